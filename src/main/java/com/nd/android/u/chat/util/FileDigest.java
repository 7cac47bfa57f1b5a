/*
 * Hashes a file by streaming its bytes through a MessageDigest in 8 KB chunks, then renders the
 * digest as hex. md5 and sha1 only choose the algorithm.
 */
package com.nd.android.u.chat.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件摘要（上传时的校验值），结果为小写十六进制串。
 */
public class FileDigest {

	public static String md5(String path) throws IOException {
		return digest(path, "MD5");
	}

	public static String sha1(String path) throws IOException {
		return digest(path, "SHA-1");
	}

	private static String digest(String path, String algorithm) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			// Wrapping the lookup failure means callers handle every failure as one IOException.
			throw new IOException(e.getMessage());
		}
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
		} finally {
			// Closes the file even when a read throws.
			in.close();
		}
		return toHex(md.digest());
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask removes sign extension, so byte 0xAB gives 'a' then 'b'. forDigit yields
			// lowercase letters.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
