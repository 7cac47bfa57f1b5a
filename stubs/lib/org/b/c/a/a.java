// Stand-in for an obfuscated Base64 encoder object (new a(bytes).a() gives the Base64 text as bytes), handing the work on to java.util.Base64 (no line breaks).
package org.b.c.a;

import java.util.Base64;

public class a {
	private final byte[] data;

	public a(byte[] data) {
		this.data = data;
	}

	public byte[] a() {
		return Base64.getEncoder().encode(data);
	}
}
