/*
 * Robolectric tests open NdLogin from the launched host app with an empty extras map and drive it
 * through Host by view id or text. Setup deletes every stored account first, so the drop-down
 * starts empty. loggedIn waits for the screen to close, and text reads a field back.
 */
package com.nd.rj.common.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nd.android.cloud.activity.LoginActivity;
import com.nd.android.host.Host;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.db.UserDao;
import com.nd.rj.common.login.model.UserAccount;

/** The account library's login screen, started by the host app with no extras, against the stand-in sign-in. */
@RunWith(RobolectricTestRunner.class)
public class NdLoginTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = Host.launch();
		assertTrue(host.waitForActivity(LoginActivity.class, 10000));
		// no accounts kept from earlier tests (the library's store lives as long as the process)
		LoginRepository.getInstance(Host.app());
		UserDao.getInstance().deleteAllUsers();
		openLogin();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void openLogin() {
		host.start(NdLogin.class.getName(), new HashMap<String, String>());
		assertSame(NdLogin.class, host.current().getClass());
	}

	private void loggedIn() {
		long end = System.currentTimeMillis() + 10000;
		// Pumps in 100 ms steps for at most 10 s. If the login never completes, the assertion
		// after the loop is what fails.
		while (host.current() instanceof NdLogin && System.currentTimeMillis() < end) {
			host.pump(100);
		}
		assertTrue("the login screen closes", !(host.current() instanceof NdLogin));
	}

	private String text(String id) {
		// The found view is cast, so the id must name a TextView or a subclass of it.
		return ((TextView) host.find(id)).getText().toString();
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		host.type("etAccount", "teacher1");
		// 654321 is not teacher1's password; the test below logs in with 123456.
		host.type("etPassword", "654321");
		host.tap("login");
		assertTrue(host.waitFor("帐号或密码错误", 5000));
		assertSame(NdLogin.class, host.current().getClass());
	}

	/** Register, on a login screen started with no extras, opens the register screens. */
	@Test
	public void registerOpensWithNoExtras() {
		host.tap("regist");
		assertSame(NdCommonRegist.class, host.current().getClass());
	}

	/**
	 * A seeded account logs in and is kept; picked from the drop-down it logs in again with its
	 * stored (encrypted) password; deleted there, the list is empty and the fields are cleared.
	 */
	@Test
	public void seededAccountIsKeptInTheDropDown() {
		host.type("etAccount", "teacher1");
		host.type("etPassword", "123456");
		host.tap("cbSavePassword");
		host.tap("login");
		loggedIn();
		UserAccount saved = LoginRepository.getInstance(Host.app()).getCurrentUser();
		assertEquals("teacher1", saved.getUserName());
		// oapUid 1001 and unitId 1 come back from the sign-in for teacher1; nothing typed sets
		// them.
		assertEquals(1001, saved.getOapUid());
		assertEquals(1, saved.getUnitId());
		assertTrue(saved.isSaveAccount());

		openLogin();
		host.tap("btn_drop_down");
		host.tap("teacher1");
		assertEquals("teacher1", text("etAccount"));
		// The field shows seven asterisks for the six-character password, so the mask does not
		// give away the password's length.
		assertEquals("*******", text("etPassword"));
		assertTrue(((CheckBox) host.find("cbSavePassword")).isChecked());
		host.tap("login");
		loggedIn();

		openLogin();
		host.tap("btn_drop_down");
		host.tap("btnDel");
		assertTrue(host.waitFor("您确定从列表删除该帐号", 1000));
		// Confirming removes the only kept account, which empties the list and clears both fields.
		host.tap("确定");
		assertEquals(0, LoginRepository.getInstance(Host.app()).loadAllUsers().size());
		assertEquals("", text("etAccount"));
		assertEquals("", text("etPassword"));
	}
}
