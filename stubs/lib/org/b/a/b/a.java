// Stand-in for an obfuscated Bouncy Castle RSAEngine (raw RSA, no padding), handing the work on to javax.crypto.
package org.b.a.b;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import org.b.a.d_2;

public class a implements org.b.a.a_2 {
	private Cipher cipher;

	public void a(boolean forEncryption, org.b.a.a.b key) {
		cipher = key.newCipher("RSA/ECB/NoPadding", forEncryption);
	}

	public byte[] a(byte[] in, int inOff, int inLen) throws d_2 {
		try {
			return cipher.doFinal(in, inOff, inLen);
		} catch (GeneralSecurityException e) {
			throw new d_2(e.getMessage(), e);
		}
	}
}
