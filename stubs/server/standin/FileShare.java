// Stand-in servers: the file share service (SHARE_FILE_SERVICE_URL, 127.0.0.1:18082) with the paths of the
// client's u.chat.upload FileUploader / ImageAction / UploadHttpClient: check.php?s=, images ops/upload_rest.php
// (multipart "upfile" -> {result, fkey}) and ops/down.php?k=, files/voice in three steps ofs/upload_c_rest.php
// (form n, sz, m, s, sh -> fkey), ofs/upload_u_rest.php (multipart k, rs, re, chunk), ofs/upload_e_rest.php (k),
// then ofs/down.php?uid=&k=. Uploads need the session (PHPSESSID cookie or s=); downloads are open.
package standin;

import java.util.Map;

import org.json.JSONObject;

final class FileShare implements Http.Handler {
	private final Store st;

	FileShare(Store st) {
		this.st = st;
	}

	@Override
	public void handle(Http.Req r) throws Exception {
		synchronized (st) {
			route(r);
		}
	}

	private void route(Http.Req r) throws Exception {
		String p = r.path;
		if (p.equals("/ops/down.php") || p.equals("/ofs/down.php")) {
			byte[] data = st.files.get(r.p("k"));
			if (data == null) {
				Http.error(r, 404, "文件不存在");
			} else {
				Http.bytes(r.ex, 200, type(data), data);
			}
			return;
		}
		if (st.session(r.sessionIds()) == null) {
			Http.json(r, 403, new JSONObject().put("result", 403).put("msg", "会话已失效"));
			return;
		}
		switch (p) {
		case "/check.php":
			Http.json(r, 200, new JSONObject().put("result", 200));
			return;
		case "/ops/upload_rest.php": {
			Http.Part part = Http.multipart(r).get("upfile");
			if (part == null || part.data.length == 0) {
				Http.json(r, 200, new JSONObject().put("result", 400).put("msg", "没有文件"));
				return;
			}
			String key = st.putFile(part.data);
			StandIn.log("share: image " + key + " (" + part.data.length + " bytes)");
			Http.json(r, 200, new JSONObject().put("result", 200).put("fkey", key));
			return;
		}
		case "/ofs/upload_c_rest.php": {
			String key = st.putFile(new byte[0]);
			Http.json(r, 200, new JSONObject().put("result", 200).put("fkey", key).put("n", String.valueOf(r.form().get("n"))));
			return;
		}
		case "/ofs/upload_u_rest.php": {
			Map<String, Http.Part> parts = Http.multipart(r);
			String key = parts.containsKey("k") ? new String(parts.get("k").data, "UTF-8").trim() : "";
			Http.Part chunk = parts.get("chunk");
			byte[] old = st.files.get(key);
			if (old == null || chunk == null) {
				Http.json(r, 200, new JSONObject().put("result", 404).put("msg", "没有这个上传"));
				return;
			}
			int start = parts.containsKey("rs") ? Integer.parseInt(new String(parts.get("rs").data, "UTF-8").trim()) : old.length;
			byte[] data = new byte[Math.max(old.length, start + chunk.data.length)];
			System.arraycopy(old, 0, data, 0, old.length);
			System.arraycopy(chunk.data, 0, data, start, chunk.data.length);
			st.files.put(key, data);
			Http.json(r, 200, new JSONObject().put("result", 200));
			return;
		}
		case "/ofs/upload_e_rest.php": {
			String key = String.valueOf(r.form().get("k"));
			byte[] data = st.files.get(key);
			StandIn.log("share: file " + key + " done (" + (data == null ? -1 : data.length) + " bytes)");
			Http.json(r, 200, new JSONObject().put("result", data == null ? 404 : 200));
			return;
		}
		default:
			Http.error(r, 404, "接口不存在: " + p);
		}
	}

	private static String type(byte[] d) {
		if (d.length > 3 && (d[0] & 255) == 0x89 && d[1] == 'P') {
			return "image/png";
		}
		if (d.length > 2 && (d[0] & 255) == 0xFF && (d[1] & 255) == 0xD8) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}
}
