/*
 * Static helpers for the recommendation module: app version lookup, resolving and creating the
 * cache folders, unwrapping a JSON "msg" reply, and downloading a URL to a file with optional
 * progress messages. getCacheDir builds its path once and keeps it in a static field; when
 * external storage is not mounted it falls back to the parent of the app's files directory, which
 * needs ConfigDbHelper.appContext to be set first (RecommendImageLoader's constructor does this).
 * exitOrGoHome ties into SoftDownloader so the process is not killed while downloads are running.
 */
package com.nd.rj.common.recommend;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.rj.common.recommend.config.RecommendConfig;
import com.nd.rj.common.recommend.db.ConfigDbHelper;
import com.nd.rj.common.recommend.view.SoftDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RecommendFileUtils
{

	/**
	 * Returns 1 when the package manager cannot find this app's own package.
	 */
	public static int getVersionCode(Context context)
	{
		int versionCode = 1;
		PackageManager manager = context.getPackageManager();

		try
		{
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);

			versionCode = info.versionCode;
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * Computed lazily and then reused for the life of the process; empty means not yet resolved.
	 */
	private static String			cacheDir	= "";

	/**
	 * Result is the storage root plus RecommendConfig.rootFolder; only that last folder is
	 * created, with mkdir rather than mkdirs.
	 */
	public static String getCacheDir()
	{
		if (RecommendFileUtils.isEmpty(cacheDir))
		{


			boolean isSdCardExist = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED);

			if (isSdCardExist)
			{
				cacheDir += Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			}
			else
			{

				cacheDir += getAppParentDir();
			}
			cacheDir += File.separator + RecommendConfig.rootFolder;

			File fTempDir = new File(cacheDir);
			
			if (!fTempDir.exists())
			{
				fTempDir.mkdir();
			}
		}

		return cacheDir;
	}

	public static boolean isEmpty(String str)
	{
		return (str == null || str.equals("") ? true : false);
	}

	public static String decodeUnicodeEscapes(String src)
	{
		final String UNICODE_ESCAPE = "(\\\\u(\\p{XDigit}{4}))";

		Pattern p = Pattern.compile(UNICODE_ESCAPE);
		Matcher m = p.matcher(src);
		while (m.find())
		{
			// Group 2 holds the four hex digits; the whole escape in group 1 is replaced
			// everywhere in the string, not just at this match.
			char a = (char) (Integer.parseInt(m.group(2), 16));
			src = src
					.replaceAll("\\" + m.group(1), new StringBuilder().append(a).toString());
		}
		return src;
	}

	/**
	 * Rewrites msg in place: a JSON reply becomes its decoded "msg" value, or empty if that key is
	 * absent; if parsing fails the buffer is left as it was.
	 */
	public static void parseMessage(StringBuilder msg)
	{
		if (msg.length() > 0)
		{
			String temp = "";
			try
			{
				JSONObject object = new JSONObject(msg.toString());
				// Cleared only after the JSON parses, so invalid input keeps its original text.
				msg.delete(0, msg.length());
				if (object.has("msg"))
				{
					temp = object.getString("msg");

					temp = decodeUnicodeEscapes(temp);
					msg.append(temp);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	public static boolean downloadToFile(StringBuilder message, String spec,
			File file)
	{
		return downloadToFile(message, spec, file, null);
	}

	/**
	 * Returns true only after the whole body is written; on any failure the partial file is
	 * deleted and false is returned. message, when given, ends up holding the HTTP status, or 406
	 * if the connection never produced one.
	 */
	public static boolean downloadToFile(StringBuilder message, String spec,
			File file, Handler handler)
	{
		if (message != null)
		{
			message.delete(0, message.length());
			message.append(HttpURLConnection.HTTP_NOT_ACCEPTABLE);
		}
		InputStream stream = null;
		OutputStream fos = null;
		try
		{
			URL url = new URL(spec);

			HttpURLConnection http = (HttpURLConnection) url.openConnection();

			http.connect();

			if (message != null)
			{
				message.delete(0, message.length());
				message.append(http.getResponseCode());
			}

			stream = http.getInputStream();

			if (stream == null)
			{
				throw new RuntimeException("stream is null");
			}

			if (file.exists())
			{
				file.delete();
			}

			fos = new FileOutputStream(file);

			byte[] buf = new byte[1024];

			// Can be -1 when the server sends no length, and that value is passed on unchanged in
			// arg1.
			int total = http.getContentLength();
			int current = 0;
			Message msg = null;
			int curcount;

			while ((curcount = stream.read(buf)) != -1)
			{
				fos.write(buf, 0, curcount);

				current += curcount;

				// progress update: arg1 = total length, arg2 = bytes written so far
				if (handler != null)
				{
					msg = new Message();
					// Receivers recognise progress updates by what == 259; one message is sent per
					// buffer read, up to 1024 bytes each.
					msg.what = 259;
					msg.arg1 = total;
					msg.arg2 = current;
					handler.sendMessage(msg);
				}
			}

			return true;
		}
		catch (Exception ex)
		{

			String msg2 = ex.getMessage();

			Log.v("DownSaveToFile", msg2 == null ? ex.toString() : msg2);

			ex.printStackTrace();

			if (file.exists())
			{
				file.delete();
			}
		}
		finally
		{

			try
			{

				if (stream != null)
				{
					stream.close();
				}

				if (fos != null)
				{
					fos.close();
				}
			}
			catch (IOException ex)
			{

				String msg2 = ex.getMessage();

				Log.v("DownSaveToFile", msg2 == null ? ex.toString() : msg2);

				ex.printStackTrace();
			}

		}

		return false;
	}
	
	public static boolean fileExists(String path){
		File file = new File(path.toString());
		return file.exists();
	}
	/**
	 * Fills buffer with the icon cache folder path (cache root plus RecommendConfig.cacheFolder),
	 * creates the folder if missing, and always returns 0.
	 */
	public static int prepareCacheDir(
			StringBuilder buffer)
	{
		buffer.delete(0, buffer.length());
		buffer
				.append(RecommendFileUtils.getCacheDir())
				.append(File.separator)
				.append(RecommendConfig.cacheFolder);
		File file = new File(buffer.toString());
		if (!file.exists())
		{
			file.mkdir();
		}
		return 0;
	}
	

	private static String getAppParentDir()
	{
		return ConfigDbHelper.appContext.getApplicationContext().getFilesDir().getParent();
	}

	/**
	 * Pending downloads keep the process alive by sending the user to the home screen; with none
	 * left the process exits.
	 */
	public static void exitOrGoHome(Context ctx)
	{
		if (0 != SoftDownloader.getTaskCount())
		{
			RecommendImageLoader.goHome(ctx);
		}
		else
		{
			System.exit(0);
		}
	}
}
