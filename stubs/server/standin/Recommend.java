// Stand-in servers: the software recommend service (RECOMMENDSERVICEURL, 127.0.0.1:18084) as com.nd.rj.common
// recommend's RecommendUpdater calls it: POST uploadversoin answers {nAppVersoin, nBaseHost, arrSoftInfo:[27 keys
// each]} from the seed; the icons and previews (nBaseHost + sIcoPath / sPreviewPath) are plain PNGs and the
// packages (sSoftUrl) a few bytes.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class Recommend implements Http.Handler {
	private final Store st;
	private final String base;

	Recommend(Store st, String base) {
		this.st = st;
		this.base = base;
	}

	@Override
	public void handle(Http.Req r) throws Exception {
		String p = r.path;
		if (p.equals("/uploadversoin")) {
			JSONObject b = r.json();
			JSONArray out = new JSONArray();
			synchronized (st) {
				JSONArray soft = st.recommend.getJSONArray("soft");
				int ver = st.recommend.getInt("nAppVersoin");
				for (int i = 0; i < soft.length(); i++) {
					JSONObject s = soft.getJSONObject(i);
					int id = s.getInt("nSoftId");
					String pkg = s.getString("sPackageName");
					out.put(new JSONObject().put("nSoftId", id).put("nAppVersoin", ver).put("nAppId", b.optInt("nAppId"))
							.put("sAppName", s.optString("sAppName", "")).put("nSoftVersoin", ver).put("sTypeName", s.optString("sTypeName"))
							.put("nTypeSort", 1).put("nSoftIdVersion", 1).put("nSoftSort", i + 1).put("nOptFlag", 0)
							.put("nPreviewPathFlag", 0).put("nPreviewPathFlagTime", 0).put("nIcoPathFlag", 0).put("nIcoPathFlagTime", 0)
							.put("sShelves", "1").put("nSoftInfoId", id).put("sSoftversion", s.optString("sSoftversion"))
							.put("sSoftName", s.getString("sSoftName")).put("sScompany", s.optString("sScompany"))
							.put("sPreviewPath", "preview/soft" + id + ".png").put("sPackageName", pkg).put("sIcoPath", "icons/soft" + id + ".png")
							.put("sDsescribe", s.optString("sDsescribe")).put("sLicense", "免费").put("sSoftUrl", base + "soft/" + pkg + ".apk")
							.put("fRating", s.optDouble("fRating", 4.0)).put("nSoftInfoversion", 1));
				}
				Http.json(r, 200, new JSONObject().put("nAppVersoin", ver).put("nBaseHost", base).put("arrSoftInfo", out));
			}
			return;
		}
		if (p.startsWith("/icons/") || p.startsWith("/preview/")) {
			int size = p.startsWith("/icons/") ? 48 : 160;
			// Icons (48 px) and previews (160 px) are one generated PNG coloured from the path's
			// hash, so a path always gets the same image, never the app's own artwork.
			Http.bytes(r.ex, 200, "image/png", Http.png(size, size, Http.colour(p.hashCode())));
			return;
		}
		if (p.startsWith("/soft/")) {
			// The download is a short UTF-8 text naming the package, sent with the Android package
			// content type; it is not an installable APK.
			Http.bytes(r.ex, 200, "application/vnd.android.package-archive", ("stand-in package " + p.substring(6)).getBytes("UTF-8"));
			return;
		}
		Http.error(r, 404, "接口不存在: " + p);
	}
}
