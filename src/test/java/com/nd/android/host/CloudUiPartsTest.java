/*
 * Drives two screens of the app through Host as a user would, after a fresh launch and a login as
 * teacher1 in setUp. The first test walks the unit tree in SelectMemberActivity and compares each
 * row's check box with SelectedIdCache.selectedIds. The second removes a member in
 * GroupMemberActivity, then reloads the list to see that the removal held. The helpers walk up
 * from a text to the child of its AdapterView, so the row's own check box or button can be clicked
 * directly.
 */
package com.nd.android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.nd.android.cloud.activity.GroupMemberActivity;
import com.nd.android.cloud.activity.MainActivity;
import com.nd.android.cloud.activity.PersonalMessageActivity;
import com.nd.android.cloud.activity.SelectMemberActivity;
import com.nd.android.u.cloud.ui.action.SelectedIdCache;
import com.nd.android.u.oap.R;

/**
 * Rules the cloud UI parts hold on their own, through the screens that use them: the unit tree's
 * expand, collapse and check state in a select screen (TreeNodeView, RadioListAdapter, the tree's
 * check state and SelectedIdCache), and a group member removed through its row's delete button and
 * confirm dialog (DeleteMemberClickListener). The seed's unit: 教务处 holds 语文教研组 (teacher1)
 * and teacher1, teacher2; 校长室 holds teacher2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudUiPartsTest {
	/**
	 * One Host per test. setUp launches it and tearDown stops it, and stopping also stops StandIn,
	 * so each test starts from its own launch.
	 */
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = Host.launch();
		// login returns false if the login screen never shows or home never opens, so a failure
		// stops the test here, before any step.
		assertTrue(host.login("teacher1"));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Checking a department checks its members and sub-groups, survives collapse and expand, and a member unchecked undoes the department only. */
	@Test
	public void unitTreeExpandCollapseAndCheckState() {
		host.tap("家校短信");
		host.tap("新建通知");
		host.tap("person_layout");
		assertSame(SelectMemberActivity.class, host.current().getClass());
		assertTrue(host.waitFor("第一实验学校", 5000));
		assertFalse("roots start collapsed", host.texts().contains("教务处"));
		host.tap("第一实验学校");
		host.tap("教务处");
		assertTrue(host.texts().containsAll(Arrays.asList("语文教研组", "teacher1", "teacher2")));

		check("教务处", R.id.treenode_group_item_cb);
		// Compared as sets, so the order in which the ids were added doesn't matter.
		assertEquals(new HashSet<Object>(Arrays.asList(1001L, 1002L)), new HashSet<Object>(SelectedIdCache.selectedIds));
		assertTrue(checked("语文教研组", R.id.treenode_group_item_cb) && checked("teacher2", R.id.treenode_user_item_cb));
		assertTrue("teacher2 is all of 校长室", checked("校长室", R.id.treenode_group_item_cb));
		assertFalse("行政办公室 is not in it", checked("第一实验学校", R.id.treenode_group_item_cb));

		host.tap("教务处");
		assertFalse("collapsed", host.texts().contains("teacher2"));
		host.tap("教务处");
		assertTrue("expanded again, still checked", checked("teacher2", R.id.treenode_user_item_cb) && checked("teacher1", R.id.treenode_user_item_cb));

		check("teacher2", R.id.treenode_user_item_cb);
		// Here the list itself is compared, so exactly one id must be left after teacher2 is
		// unchecked.
		assertEquals(Arrays.asList((Object) 1001L), SelectedIdCache.selectedIds);
		assertFalse(checked("教务处", R.id.treenode_group_item_cb) || checked("校长室", R.id.treenode_group_item_cb));
		assertTrue(checked("语文教研组", R.id.treenode_group_item_cb));

		// 完成 hands the choice back to the compose screen, which must list only the member still
		// checked.
		host.tap("完成");
		assertSame(PersonalMessageActivity.class, host.current().getClass());
		assertTrue("the one chosen is the recipient", host.texts().contains("teacher1") && !host.texts().contains("teacher2"));
	}

	/** The group owner removes a member from the members screen: confirmed, gone from the list and from the server's group. */
	@Test
	public void groupMemberRemovedAfterConfirm() {
		host.tap("通讯录");
		assertTrue(host.waitForActivity(MainActivity.class, 5000));
		host.tap("群组");
		host.tap("我的群组");
		host.longPress("教研交流群");
		host.tap("查看群资料");
		host.tap("群成员");
		assertSame(GroupMemberActivity.class, host.current().getClass());
		assertTrue(host.waitFor("staff1", 5000));
		host.tap("删除"); // the header's edit mode shows the delete buttons
		// The button is looked up inside the staff1 row, so the delete button of another row can't
		// be clicked by mistake.
		row("staff1").findViewById(R.id.friendgroup_item_btn_delete).performClick();
		host.pump(300);
		assertTrue(host.texts().contains("确认删除该群成员?"));
		host.tap("确定");
		// waitFor also matches toasts shown since the last texts() call, so a success message
		// shown only as a toast is still caught.
		assertTrue(host.waitFor("删除群成员成功", 5000));
		assertFalse(host.texts().contains("staff1"));

		host.back();
		host.tap("群成员"); // loads the members from the server again
		host.pump(1500);
		// teacher2 must still be listed, so an empty reload can't pass for a removal.
		assertTrue(host.texts().contains("teacher2"));
		assertFalse(host.texts().contains("staff1"));
	}

	// ------------------------------------------------------------------ helpers

	/** The list row showing this text. */
	private View row(String text) {
		// Walks up from the text's view until the parent is the AdapterView. That view is the row
		// the adapter made, and its findViewById reaches the row's own controls.
		View v = host.find(text);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private void check(String text, int box) {
		// performClick runs the box's listener directly, and pump runs the main looper so the
		// adapter's posted updates land before the next checked() read.
		row(text).findViewById(box).performClick();
		host.pump(300);
	}

	private boolean checked(String text, int box) {
		// The row is looked up again on every call, so after a collapse and expand the rebuilt row
		// is read, not a view from before.
		CheckBox cb = (CheckBox) row(text).findViewById(box);
		return cb.isChecked();
	}
}
