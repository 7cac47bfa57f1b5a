// Stand-in for an obfuscated Bouncy Castle RSAKeyParameters: an RSA key (modulus and exponent), handed on to java.security.
package org.b.a.a;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class b {
	private final boolean isPrivate;
	private final BigInteger modulus;
	private final BigInteger exponent;

	public b(boolean isPrivate, BigInteger modulus, BigInteger exponent) {
		this.isPrivate = isPrivate;
		this.modulus = modulus;
		this.exponent = exponent;
	}

	/** A javax.crypto cipher with this key, set up for the given direction. */
	public Cipher newCipher(String transformation, boolean forEncryption) {
		try {
			KeyFactory factory = KeyFactory.getInstance("RSA");
			Key key = isPrivate
					? factory.generatePrivate(new RSAPrivateKeySpec(modulus, exponent))
					: factory.generatePublic(new RSAPublicKeySpec(modulus, exponent));
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
			return cipher;
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
