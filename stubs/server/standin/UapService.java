// Stand-in servers: the sign-in / register service (UAPSERVICEURL, 127.0.0.1:18081) as com.nd.rj.common.login's
// UapAccountApi calls it: POST user (register, password RSA-encrypted), GET user/{uid}?sid= (nickname),
// POST ndsoap/sendcode and ndsoap/regphone (register by mobile with a verify code; the code "sent" is the seed's
// verifycode, printed to the log). Passwords are checked against the seed data; the RSA private key is
// stubs/data/rsa-private.txt (its public modulus is RSA_MODULUS in config-edu.properties). Also the plain pages of
// REGISTER_URL and GETPASS_URL.
package standin;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.json.JSONObject;

final class UapService implements Http.Handler {
	private static PrivateKey privateKey;
	private final Store st;

	UapService(Store st) {
		this.st = st;
	}

	/** Reads "modulus=<hex>" and "privateExponent=<hex>" from the key file. */
	static void loadKey(File file) throws Exception {
		BigInteger mod = null;
		BigInteger exp = null;
		for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n")) {
			line = line.trim();
			if (line.startsWith("modulus=")) {
				mod = new BigInteger(line.substring(8), 16);
			} else if (line.startsWith("privateExponent=")) {
				exp = new BigInteger(line.substring(16), 16);
			}
		}
		privateKey = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(mod, exp));
	}

	/** The password the client encrypted (RSA PKCS#1 v1.5, Base64), or null when it doesn't decrypt. */
	static String decrypt(String base64) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, privateKey);
			return new String(c.doFinal(Base64.getMimeDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			StandIn.log("uap: password does not decrypt: " + e);
			return null;
		}
	}

	@Override
	public void handle(Http.Req r) throws Exception {
		synchronized (st) {
			route(r);
		}
	}

	private void route(Http.Req r) throws Exception {
		String p = r.path;
		JSONObject b = "POST".equals(r.method) ? r.json() : new JSONObject();
		if (p.equals("/user") && "POST".equals(r.method)) {
			String name = b.optString("username").trim();
			String pw = "1".equals(b.optString("rsa")) ? decrypt(b.optString("password")) : b.optString("password");
			if (name.isEmpty() || pw == null || pw.isEmpty()) {
				Http.error(r, 400, "用户名或密码不能为空");
				return;
			}
			if (st.account(name) != null) {
				Http.error(r, 409, "该用户名已被注册");
				return;
			}
			JSONObject acc = register(name, pw, b.optString("nickname", name), "");
			Http.json(r, 201, new JSONObject().put("sid", st.newSession(acc.getLong("uap_uid"), 0)).put("uid", acc.getLong("uap_uid"))
					.put("username", name));
			return;
		}
		if (p.startsWith("/user/")) {
			if (st.session(r.p("sid")) == null) {
				Http.error(r, 401, "会话已失效");
				return;
			}
			JSONObject acc = null;
			try {
				acc = st.accounts.get(Long.parseLong(p.substring(6)));
			} catch (NumberFormatException e) {
				// not a uid
			}
			if (acc == null) {
				Http.error(r, 404, "用户不存在");
				return;
			}
			Http.json(r, 200, new JSONObject().put("uid", acc.getLong("uap_uid")).put("username", acc.optString("username"))
					.put("nickname", acc.optString("nickname")));
			return;
		}
		if (p.equals("/ndsoap/sendcode")) {
			String phone = b.optString("phone").trim();
			if (phone.isEmpty()) {
				Http.error(r, 400, "请输入手机号");
				return;
			}
			if (st.account(phone) != null) {
				Http.error(r, 206, "该手机号已注册");
				return;
			}
			st.verifyCodes.put(phone, st.verifyCode);
			StandIn.log("uap: verify code for " + phone + " is " + st.verifyCode);
			Http.ok(r);
			return;
		}
		if (p.equals("/ndsoap/regphone")) {
			String phone = b.optString("phone").trim();
			String pw = "1".equals(b.optString("rsa")) ? decrypt(b.optString("password")) : b.optString("password");
			if (st.account(phone) != null) {
				Http.json(r, 409, new JSONObject().put("msg", new JSONObject().put("binderr", "该手机号已注册").toString()));
				return;
			}
			String code = st.verifyCodes.get(phone);
			if (code == null || !code.equals(b.optString("verifycode").trim())) {
				Http.bytes(r.ex, 204, "application/json", new byte[0]);
				return;
			}
			if (pw == null || pw.isEmpty()) {
				Http.error(r, 400, "密码不能为空");
				return;
			}
			st.verifyCodes.remove(phone);
			JSONObject acc = register(phone, pw, b.optString("nickname", phone), phone);
			Http.json(r, 201, new JSONObject().put("sid", st.newSession(acc.getLong("uap_uid"), 0)).put("uid", acc.getLong("uap_uid"))
					.put("username", phone));
			return;
		}
		if (p.equals("/register")) {
			Http.html(r, "注册", "请在客户端内注册帐号。");
			return;
		}
		if (p.equals("/getpass")) {
			Http.html(r, "找回密码", "请联系单位管理员重置密码。");
			return;
		}
		Http.error(r, 404, "接口不存在: " + p);
	}

	/** A new account; it signs in at once but has no identity until it binds one (org/userbind). */
	private JSONObject register(String name, String pw, String nick, String mobile) throws Exception {
		long uap = st.nextUapUid++;
		JSONObject acc = new JSONObject().put("uap_uid", uap).put("username", name).put("password", pw).put("nickname", nick)
				.put("mobile", mobile);
		st.accounts.put(uap, acc);
		StandIn.log("uap: registered " + name + " as " + uap);
		return acc;
	}
}
