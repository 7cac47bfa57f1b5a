/*
 * Wraps one Apache HttpResponse and reads its body as a stream, text, JSON or a bitmap.
 * getContentStream opens the entity, adds gzip decoding when the entity asks for it, and then
 * drops the response, so the body can be taken only once; later text or JSON reads return null.
 * getString builds on that stream and the JSON readers build on getStringUtf8, turning read and
 * parse errors into ResponseParseException.
 */
package com.nd.android.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponseData {
	private HttpResponse response = null;
	private boolean consumed = false;

	public HttpResponseData(HttpResponse response) {
		this.response = response;
	}

	private void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}

	/**
	 * Returns null when no response is held or it has no entity, which includes any call after the
	 * first successful one.
	 */
	public InputStream getContentStream() {

		if (response == null) {
			return null;
		}

		InputStream contentStream = null;
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return null;
		}
		try {
			contentStream = entity.getContent();
			Header contentEncoding = entity.getContentEncoding();

			if (contentEncoding != null) {
				String encoding = contentEncoding.getValue();
				if (encoding.equalsIgnoreCase("gzip")) {
					contentStream = new GZIPInputStream(contentStream);
				}
			}
		} catch (IllegalStateException ex) {
			// getContent fails with IllegalStateException when a one-shot entity stream was
			// already taken; both failures surface unchecked as ResponseParseException.
			throw sneakyThrow(new ResponseParseException(ex.getMessage(), ex));
		} catch (IOException ex) {
			throw sneakyThrow(new ResponseParseException(ex.getMessage(), ex));
		}
		response = null;
		return contentStream;
	}

	public String getString(String encoding) throws ResponseParseException {
		InputStream inputStream = getContentStream();
		if (inputStream == null) {
			return null;
		}

		BufferedReader bufferedReader = null;
		String str = null;
		final String LINE_SEPARATOR = System
				.getProperty("line.separator");
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(
					inputStream, encoding));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// Each line gets the platform line separator, so a body "{}" comes back as "{}"
				// plus a trailing separator even if the body had none.
				sb.append(line + LINE_SEPARATOR);
			}
			str = sb.toString();
		} catch (NullPointerException ex) {
			throw new ResponseParseException(ex.getMessage(), ex);
		} catch (IOException ex) {
			throw new ResponseParseException(ex.getMessage(), ex);
		} finally {
			if (bufferedReader != null) {
				try {
					setConsumed(true);
					inputStream.close();
					bufferedReader.close();
				} catch (IOException e) {
					throw new ResponseParseException(e.getMessage(), e);
				}
			}
		}
		return str;
	}

	public String getStringUtf8() throws ResponseParseException {
		return this.getString("UTF-8");
	}

	/**
	 * Reads the entity directly without gzip handling, so it must be called before any text or
	 * JSON read, which clears response. A non-200 status raises an IOException that is rethrown
	 * unchecked, and BitmapFactory returns null for data it cannot decode.
	 */
	public Bitmap getBitmap() {
		try {
			if (response.getStatusLine().getStatusCode() != org.apache.http.HttpStatus.SC_OK) {
				throw new IOException("Non OK response: "  + response.getStatusLine().getStatusCode());
			}
			Bitmap b = null;
			HttpEntity entity = response.getEntity();
			BufferedInputStream bis = new BufferedInputStream(entity.getContent());   
			b = BitmapFactory.decodeStream(bis);
			bis.close();
			return b;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Declares no checked exception, yet a ResponseParseException still escapes through
	 * sneakyThrow; its message joins the parser error and the raw body with a colon.
	 */
	public JSONObject getJsonObject() {
		try {
			JSONObject json = null;
			String rawJson = this.getStringUtf8();
			if (rawJson == null) {
				return null;
			}
			try {
				json = new JSONObject(rawJson);
			} catch (JSONException ex) {
				throw new ResponseParseException(ex.getMessage() + ":"
						+ rawJson, ex);
			} catch (RuntimeException ex) {
				throw new ResponseParseException(ex.getMessage() + ":"
						+ rawJson, ex);
			}
			return json;
		} catch (ResponseParseException e) {
			throw sneakyThrow(e);
		}
	}

	public JSONArray getJsonArray() throws ResponseParseException {
		JSONArray jsonArray = null;
		String rawJson = this.getStringUtf8();
		if (rawJson == null) {
			return null;
		}
		try {
			jsonArray = new JSONArray(rawJson);
		} catch (RuntimeException rex) {
			throw new ResponseParseException(rex.getMessage() + ":"
					+ rawJson, rex);
		} catch (Exception ex) {
			throw new ResponseParseException(ex.getMessage() + ":"
					+ rawJson, ex);
		}
		return jsonArray;
	}

	/** Same as getJsonObject. */
	public JSONObject asJSONObject() {
		return getJsonObject();
	}

	/** Same as getJsonArray. */
	public JSONArray asJSONArray() throws ResponseParseException {
		return getJsonArray();
	}

	/** Same as getBitmap. */
	public Bitmap toBitmap() {
		return getBitmap();
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
