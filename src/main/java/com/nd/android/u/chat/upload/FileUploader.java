/*
 * Uploads a local file to the share file service in three HTTP steps, tied together by a file key.
 * uploadFile checks the session, then asks the create endpoint for a key using the file's name,
 * size, MD5 and SHA-1. It then posts the whole file as one multipart chunk to the update endpoint
 * and calls the end endpoint with the key. The UploadHttpClient built from the session id carries
 * the form and GET requests, while the chunk goes over a raw HttpURLConnection that sends a
 * PHPSESSID cookie.
 */
package com.nd.android.u.chat.upload;

import com.nd.android.config.AppConfig;
import com.nd.android.u.chat.util.FileDigest;
import com.nd.android.http.HttpException;
import com.nd.android.u.json.JsonUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class FileUploader {
	private final String tag = "AudioCom";
	/**
	 * Created once per uploader with the session id, and reused by requestFileKey, endUpload and
	 * checkSession.
	 */
	private UploadHttpClient client;
	public final String createUrl = "ofs/upload_c_rest.php";
	public final String updateUrl = "ofs/upload_u_rest.php";
	public final String endUrl = "ofs/upload_e_rest.php";

	final String contentType = "multipart/form-data";
	final String boundaryPrefix = "--";
	final String boundary = "****************fD4fH3gL0hK7aI6";
	final String lineSeparator = System.getProperty("line.separator");

	public FileUploader(String sId) {
		client = new UploadHttpClient(sId);
	}

	/**
	 * 请求上传文件key
	 * 
	 * 请求方式：POST参数：n：文件名称；sz：文件大小；m：md5校验值；
	 * s：文件类型；sh：sha1值；
	 * 
	 * @param fileName
	 *            文件名
	 * @param length
	 *            文件长度
	 * @return 上传文件key，失败时为 null
	 */
	public String requestFileKey(String fileName, long length) {
		String key = null;
		String url = AppConfig.getShareFileServiceUrl() + createUrl;
		Map<String, String> pairs = new HashMap<String, String>();
		String fileMD5;
		String fileSHA1;
		try {
			// A digest read failure returns an empty string, while a non-200 result or any request
			// error leaves key null; uploadFile treats both as failure.
			fileMD5 = FileDigest.md5(fileName);
			fileSHA1 = FileDigest.sha1(fileName);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		pairs.put("n", fileName);
		pairs.put("sz", length + "");
		pairs.put("m", fileMD5);
		pairs.put("s", "application/octet-stream");
		pairs.put("sh", fileSHA1);
		JSONObject obj;
		try {
			obj = client.postForm(url, pairs).getJsonObject();
			int result = JsonUtils.getInt(obj, "result");
			// Only a JSON result of 200 yields the key, which is read from "fkey".
			if (result == 200)
			{
				key = JsonUtils.getString(obj, "fkey");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	public String postMultipart(String actionUrl, File file, String k,
			String sId) throws IOException {
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINEND = "\r\n";
		String MULTIPART_FROM_DATA = "multipart/form-data";
		URL uri = new URL(actionUrl);
		HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
		conn.setReadTimeout(10000);
		conn.setDoInput(true);// 允许输入
		conn.setDoOutput(true);// 允许输出
		conn.setUseCaches(false);
		conn.setRequestProperty("Cookie", "PHPSESSID=" + sId);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("connection", "keep-alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";"
				+ "boundary=" + BOUNDARY);

		Map<String, String> params = new HashMap<String, String>();
		params.put("k", k);
		params.put("rs", "0");
		// rs and re give an inclusive byte range that covers the whole file: a 5000-byte file
		// sends rs=0 and re=4999.
		params.put("re", (file.length() - 1) + "");
		StringBuilder sb1 = new StringBuilder();
		// Each field part is the boundary line, a Content-Disposition header, a blank line, the
		// value and a CRLF; the HashMap's iteration order decides the order of the fields.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb1.append(PREFIX);
			sb1.append(BOUNDARY);
			sb1.append(LINEND);
			sb1.append("Content-Disposition: form-data; name=\""
					+ entry.getKey() + "\"" + LINEND);
			sb1.append(LINEND);
			sb1.append(entry.getValue());
			sb1.append(LINEND);
		}

		DataOutputStream outStream = new DataOutputStream(
				conn.getOutputStream());
		outStream.write(sb1.toString().getBytes());
		// 发送文件数据
		if (file != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINEND);

			String fieldName = "chunk";
			String fname = "0";
			sb.append("Content-Disposition: form-data; name=\"" + fieldName
					+ "\"; filename=\"" + fname + "\"" + LINEND);
			sb.append("Content-Type: application/octet-stream" + LINEND);
			sb.append(LINEND);
			outStream.write(new String(sb).getBytes());
			InputStream is = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			StringBuffer datas = new StringBuffer();
			while ((len = is.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				for (int i = 0; i < len; i++) {
					datas.append(buffer[i] + " ");
				}
				datas.delete(0, datas.length() - 1);
			}
			is.close();
			outStream.write(LINEND.getBytes());
		}
		// 请求结束标志
		byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
		// This closing boundary carries the trailing "--" that ends the multipart body.
		outStream.write(end_data);
		outStream.flush();
		// 得到响应码
		int res = conn.getResponseCode();
		InputStream in = conn.getInputStream();
		StringBuilder sb2 = new StringBuilder();
		// The body is read only on a 200 response, with each byte appended as one char; for other
		// codes the body is left unread.
		if (res == 200) {
			int ch;
			while ((ch = in.read()) != -1) {
				sb2.append((char) ch);
			}
		}
		outStream.close();
		conn.disconnect();
		return sb2.toString();
	}

	/**
	 * 上传文件：校验session，请求key，上传文件数据并结束上传
	 * 
	 * @param fileName
	 *            文件名
	 * @param sId
	 *            sId
	 * @return key，出错时为空串
	 */
	public String uploadFile(String fileName, String sId) {
		String Fkey = "";
		File file = new File(fileName);
		long length = file.length();
		try {
			// checkSession returns true unless get throws; an HttpException here, or an
			// IOException from the multipart post, makes the method return an empty string.
			checkSession(sId);
			Fkey = this.requestFileKey(fileName, length);
			if (Fkey == null || Fkey.length() == 0) {
				return "";
			}
			String url = AppConfig.getShareFileServiceUrl() + this.updateUrl;
			// Fkey is non-empty here; the data and end calls are made with it.
			postMultipart(url, new File(fileName), Fkey, sId);
			// endUpload catches its own errors, so the key is returned even if the end request
			// fails; the text returned by the multipart post is not inspected.
			endUpload(Fkey);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (HttpException e) {
			e.printStackTrace();
			return "";
		}
		return Fkey;
	}

	/**
	 * 结束文件上传
	 * 
	 * @param fileKey
	 */
	public void endUpload(String fileKey) {
		String url = AppConfig.getShareFileServiceUrl() + endUrl;
		Map<String, String> pairs = new HashMap<String, String>();
		pairs.put("k", fileKey);
		try {
			client.postForm(url, pairs).getStringUtf8();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 测试session
	 * 
	 * @param sId
	 */
	public boolean checkSession(String sId) throws HttpException {
		String requestUrl = AppConfig.getShareFileServiceUrl()
				+ "check.php?s="+sId;
		// The JSON body is parsed and then discarded; only an exception thrown by the request
		// signals a failure.
		client.get(requestUrl).getJsonObject();
		return true;
	}
}
