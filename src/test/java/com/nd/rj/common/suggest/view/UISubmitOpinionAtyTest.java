/*
 * One Robolectric test logs teacher1 in and submits feedback on UISubmitOpinionAty. It has the
 * other side answer through Host.step, then reopens the screen to find the answer.
 */
package com.nd.rj.common.suggest.view;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nd.android.cloud.activity.LoginActivity;
import com.nd.android.host.Host;

/** The account library's feedback screen, started with its extras, against the stand-in feedback service. */
@RunWith(RobolectricTestRunner.class)
public class UISubmitOpinionAtyTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = Host.launch();
		assertTrue(host.waitForActivity(LoginActivity.class, 10000));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void submitFeedbackAndSeeTheAnswer() throws Exception {
		assertTrue(host.login("teacher1"));
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("PROD_ID", "1131");
		extras.put("PROD_NAME", "oap");
		host.start(UISubmitOpinionAty.class.getName(), extras);
		host.type("edtBlogId", "通讯录打开太慢了");
		// The typed text is 8 characters, so the counter shows 140 minus 8, which is 132.
		assertTrue(host.waitFor("还可以输入132字", 1000));
		host.tap("tvDo");
		assertTrue(host.waitFor("提交成功，感谢您的反馈", 5000));
		assertTrue(host.waitFor("等待回复中", 5000));
		assertTrue(host.waitFor("通讯录打开太慢了 [", 1000));
		// The answer is posted while the screen is open. It is checked only after going back and
		// starting the screen again with the same extras.
		host.step("peer teacher1 answer 下个版本会加快通讯录");
		host.back();
		host.start(UISubmitOpinionAty.class.getName(), extras);
		assertTrue(host.waitFor("下个版本会加快通讯录", 5000));
	}
}
