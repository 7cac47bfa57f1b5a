/*
 * Robolectric tests launch the host app and wait for its login activity. They then open
 * NdCommonRegist with APPID 113 and type into or tap views through Host, by id or by text. The
 * shared logsInAs step follows a successful registration to the NdLogin screen and checks that
 * logging in there makes the new account the repository's current user.
 */
package com.nd.rj.common.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nd.android.cloud.activity.LoginActivity;
import com.nd.android.host.Host;
import com.nd.rj.common.login.LoginRepository;

/**
 * The account library's register screen (two tabs: by mobile, by email) against the stand-in: a
 * new account opens the login screen filled in, and logs in from there.
 */
@RunWith(RobolectricTestRunner.class)
public class NdCommonRegistTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = Host.launch();
		assertTrue(host.waitForActivity(LoginActivity.class, 10000));
		host.start(NdCommonRegist.class.getName(), Collections.singletonMap("APPID", "113"));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Expects the success text and the NdLogin screen, then taps login and pumps the looper in 100
	 * ms steps for up to 10 s until the screen changes. If the login never finishes, the loop ends
	 * on time and the user-name check fails.
	 */
	private void logsInAs(String name) {
		assertTrue(host.waitFor("注册成功", 5000));
		assertSame(NdLogin.class, host.current().getClass());
		host.tap("login");
		long end = System.currentTimeMillis() + 10000;
		while (host.current() instanceof NdLogin && System.currentTimeMillis() < end) {
			host.pump(100);
		}
		assertEquals(name, LoginRepository.getInstance(Host.app()).getCurrentUser().getUserName());
	}

	/** A code is sent to a new number; a wrong code is refused, the sent one (seed: 123456) registers. */
	@Test
	public void registerByMobile() {
		host.type("etMobile", "13912345678");
		host.tap("getCode");
		assertTrue(host.waitFor("完成注册", 5000));
		// On the mobile tab the code goes into etAccount, and 000000 is not the code that was
		// sent.
		host.type("etAccount", "000000");
		host.type("etPassword", "abc1234");
		host.type("etNickname", "小明");
		host.tap("registFinish");
		assertTrue(host.waitFor("验证码错误", 5000));
		host.type("etAccount", "123456");
		host.tap("registFinish");
		// The mobile number becomes the user name.
		logsInAs("13912345678");
	}

	/** A number already registered goes to the login screen for that number instead. */
	@Test
	public void registeredNumberGoesToLogin() {
		host.type("etMobile", "13800000001");
		host.tap("getCode");
		assertTrue(host.waitForActivity(NdLogin.class, 5000));
		assertTrue(host.waitFor("13800000001", 1000));
	}

	@Test
	public void registerByEmail() {
		host.tap("邮箱注册");
		host.type("etAccount", "xiaohong@example.com");
		host.type("etPassword", "abc1234");
		host.type("etNickname", "小红");
		host.tap("registStart");
		logsInAs("xiaohong@example.com");
	}
}
