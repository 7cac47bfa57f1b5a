// Stand-in for an obfuscated Bouncy Castle PKCS1Encoding (PKCS#1 v1.5 padding around an RSA engine), handing the work on to javax.crypto's RSA/ECB/PKCS1Padding.
package org.b.a.e;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import org.b.a.a_2;
import org.b.a.d_2;

public class a implements a_2 {
	private Cipher cipher;

	/** The wrapped RSA engine goes unused: javax.crypto's PKCS1Padding cipher does its raw RSA step too. */
	public a(a_2 engine) {
	}

	public void a(boolean forEncryption, org.b.a.a.b key) {
		cipher = key.newCipher("RSA/ECB/PKCS1Padding", forEncryption);
	}

	public byte[] a(byte[] in, int inOff, int inLen) throws d_2 {
		try {
			return cipher.doFinal(in, inOff, inLen);
		} catch (GeneralSecurityException e) {
			throw new d_2(e.getMessage(), e);
		}
	}
}
