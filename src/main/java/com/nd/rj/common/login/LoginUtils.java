/*
 * Static helpers for the login screens: MD5 and RSA encoding of strings, centered toasts from
 * string resources, switching an EditText between editable and read-only, and a mobile-number
 * check.
 */
package com.nd.rj.common.login;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.android.u.oap.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.util.encoders.Base64;

public class LoginUtils {

	public static String md5Upper(String value) {
		return md5(value, true);
	}

	/**
	 * Encrypts with a public key given as a hex modulus and hex exponent, using PKCS#1 padding,
	 * and returns Base64 text, or an empty string on InvalidCipherTextException. The data's
	 * default-charset bytes must fit in one block, which is the modulus length in bytes minus 11.
	 */
	public static String rsaEncrypt(String data, String modulusHex, String exponentHex) {
		BigInteger bigIntegerModulus = new BigInteger(modulusHex, 16);
		BigInteger bigIntegerExponent = new BigInteger(exponentHex, 16);
		RSAKeyParameters rsaKeyParameters = new RSAKeyParameters(false, bigIntegerModulus, bigIntegerExponent);
		AsymmetricBlockCipher asymmetricBlockCipherEngine = new PKCS1Encoding(new RSAEngine());
		asymmetricBlockCipherEngine.init(true, rsaKeyParameters);
		String encrypedData = "";
		try {
			byte[] bts = asymmetricBlockCipherEngine.processBlock(data.getBytes(), 0, data.getBytes().length);
			encrypedData = new String(Base64.encode(bts));
		} catch (InvalidCipherTextException e) {
			e.printStackTrace();
		}
		return encrypedData;
	}

	/**
	 * Hashes the default-charset bytes of password; the result is empty if MD5 is unavailable.
	 */
	public static String md5(String password, boolean isUpperCase) {
	    String md5password="";
	    try
	    {
	      MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
	      localMessageDigest.update(password.getBytes());
	      byte[] byArray = localMessageDigest.digest();
	      StringBuffer localStringBuffer = new StringBuffer("");
	      for (int i = 0; i < byArray.length; i++)
	      {
	        // Java bytes are signed, so 0xAB arrives as -85 and adding 256 gives 171, printed
	        // "ab". Values below 16 get a leading 0, so each byte takes two digits and the hash is
	        // 32 characters.
	        int j = byArray[i];
	        if (j < 0)
	          j += 256;
	        if (j < 16)
	          localStringBuffer.append("0");
	        localStringBuffer.append(Integer.toHexString(j));
	      }
	      md5password = localStringBuffer.toString();
	      if (isUpperCase)
			  md5password =md5password.toUpperCase();
	    }
	    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
	    {
	      localNoSuchAlgorithmException.printStackTrace();
	    }
	    return md5password;
	  }

	public static void showToast(Context context, int stringid) {
		try {
			showToastAt(context,stringid,0,0);
		}
		catch(Exception e) {
			e.printStackTrace();
			// If showing the requested string fails, the generic unknown-error string is shown
			// instead.
			showToastAt(context,R.string.nd_unknow_error,0,0);
		}
	}
	public static void showToastAt(Context context, int stringid, int x, int y) {
		try {
			String msg = context.getResources().getString(stringid);
			Toast toast = Toast.makeText(context,msg,Toast.LENGTH_SHORT);
			// With CENTER gravity, x and y are offsets from the middle of the screen.
			toast.setGravity(Gravity.CENTER, x, y);
			toast.show();
		}
		catch(Exception e) {
			e.printStackTrace();
			showToastAt(context,R.string.nd_unknow_error,0,0);
		}
	}

	/**
	 * allow must not be null, since it is unboxed. Disabling also stops focus by touch and
	 * installs BlockInputFilter, which drops typed or pasted text; enabling installs
	 * AllowInputFilter, which accepts everything.
	 */
	public static void applyInputFilter(EditText editText, Boolean allow) {
		if (allow) {
			editText.setFocusableInTouchMode(true);
			editText.setFilters(new InputFilter[] { new AllowInputFilter()});
		} else {
			editText.setFocusableInTouchMode(false);
			editText.setFilters(new InputFilter[] { new BlockInputFilter() });
		}
	}
	
    public static boolean isPhoneNumber(String number) {
        // Accepts exactly 11 digits starting with 13, with 18, or with 15 followed by any digit
        // except 4; a number starting 154, or any 12-digit string, fails.
        String regex = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";      
      
        Pattern pattern = Pattern.compile(regex);     
        Matcher m = pattern.matcher(number);     
        return m.matches();        
    }
}
