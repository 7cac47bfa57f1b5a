package com.nd.rj.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nd.android.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

	/** The password the login and register screens send: RSA PKCS#1 with the settings' modulus, Base64. */
	@Test
	public void rsaEncryptDecryptsWithTheStandInsPrivateKey() throws Exception {
		String a = LoginUtils.rsaEncrypt("123456", AppConfig.rsaModulus, "10001");
		String b = LoginUtils.rsaEncrypt("123456", AppConfig.rsaModulus, "10001");
		assertNotEquals("random padding", a, b);

		BigInteger mod = null;
		BigInteger exp = null;
		for (String line : Files.readAllLines(Paths.get("stubs/data/rsa-private.txt"))) {
			if (line.startsWith("modulus=")) {
				mod = new BigInteger(line.substring(8).trim(), 16);
			} else if (line.startsWith("privateExponent=")) {
				exp = new BigInteger(line.substring(16).trim(), 16);
			}
		}
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(mod, exp)));
		assertEquals("123456", new String(c.doFinal(Base64.getDecoder().decode(a)), "UTF-8"));
		assertEquals("123456", new String(c.doFinal(Base64.getDecoder().decode(b)), "UTF-8"));
	}
}
