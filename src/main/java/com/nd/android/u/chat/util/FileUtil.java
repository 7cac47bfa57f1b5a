/*
 * Writes a string to a file as UTF-8 text.
 */
package com.nd.android.u.chat.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtil {

	/**
	 * 以 UTF-8 写入文本，覆盖原有内容
	 */
	public static void writeFile(File file, String content) throws IOException {
		// FileOutputStream truncates an existing file, which is why content is overwritten.
		// Closing in finally releases the file even if writing throws.
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			writer.write(content);
			writer.flush();
		} finally {
			writer.close();
		}
	}
}
