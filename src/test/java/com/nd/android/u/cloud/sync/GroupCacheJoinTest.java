package com.nd.android.u.cloud.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.contact.ChatSessionManager;

/** The answers to my own join request (IMS 65060 and the admin's 10008) as GroupCache turns them into the group list and the screens' notices. */
@RunWith(RobolectricTestRunner.class)
public class GroupCacheJoinTest {

	@Before
	public void setUp() {
		UserProfile me = new UserProfile();
		me.setUid(1001);
		me.setUnitId(1);
		ChatSessionManager.getInstance().setCurrentConversation(me);
		ChatSessionManager.getInstance().clearGroupItems();
	}

	/** An approved join arrives as the stored group (kept with owner -1 since I left it) and again as a fresh copy: listed once, as mine. */
	@Test
	public void anApprovedGroupIsListedOnceAsMine() {
		GroupCache.getInstance().addGroupAndNotify(group(-1));
		GroupCache.getInstance().addGroupAndNotify(group(-1));

		List<GroupInfo> list = GroupCache.getInstance().getGroupList();
		assertEquals(1, list.size());
		assertEquals(1001, list.get(0).getCurrentUid());
	}

	/** Only a 201 (joined) is resolved into a group; a 200 (waiting for the admin) or a refusal still reaches the screens' onJoinGroupResult. */
	@Test
	public void aRequestWaitingForApprovalOrRefusedIsAnnounced() {
		GroupCache.getInstance().requestGroupInfo("5001", 0, 200);
		assertEquals(200, lastJoinCode());
		GroupCache.getInstance().requestGroupInfo("5001", 0, 403);
		assertEquals(403, lastJoinCode());
	}

	private static GroupInfo group(long owner) {
		GroupInfo g = new GroupInfo();
		g.setGroupId(5001);
		g.setGroupName("教研交流群");
		g.setCurrentUid(owner);
		return g;
	}

	private static int lastJoinCode() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertFalse("nothing was broadcast", sent.isEmpty());
		Intent last = sent.get(sent.size() - 1);
		assertEquals(65060, last.getIntExtra("cmd", 0));
		return last.getIntExtra("code", 0);
	}
}
