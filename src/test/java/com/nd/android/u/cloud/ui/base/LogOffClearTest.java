/*
 * One Robolectric test fills every cloud table with one row for each of two accounts, removes the
 * first account through the login callback, and then counts each owner's rows with raw SQL. fill
 * writes its rows through the same locator services the sync uses, and count reads them back
 * through DatabaseManager. The test passes only if the removal reaches every table in TABLES and
 * leaves the other account's rows alone.
 */
package com.nd.android.u.cloud.ui.base;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.cloud.bean.ChatMessage;
import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.cloud.bean.ContactRecord;
import com.nd.android.cloud.bean.Department;
import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.ListItem;
import com.nd.android.cloud.bean.OapApp;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.cloud.bean.SmsSendRecord;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.rj.common.login.model.UserAccount;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Removing an account from the login list (LoginBaseLoginCallback.onLoginDone) drops every row the
 * cloud data layer keeps for that account, and only that account's rows, so its next login
 * downloads everything again.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOffClearTest {

	/**
	 * Each pair names a table and the column that holds the owning account's id: most tables use
	 * uid, and the two message tables use selfuid. If fill leaves a table empty, or the removal
	 * misses one, the loop below fails on that table's name.
	 */
	private static final String[][] TABLES = { { "uu_userInfo", "uid" }, { "uu_user", "uid" },
			{ "uu_unit", "uid" }, { "uu_depart", "uid" }, { "uu_unitrelation", "uid" }, { "uu_class", "uid" },
			{ "uu_classrelation", "uid" }, { "uu_group", "uid" }, { "uu_grouprelation", "uid" },
			{ "uu_friendgroup", "uid" }, { "uu_friendrelation", "uid" }, { "uu_header", "uid" },
			{ "uu_app", "uid" }, { "uu_messageinfo", "selfuid" }, { "uu_smsquerydetail", "selfuid" } };

	@Test
	public void removingAnAccountClearsItsRowsInEveryTable() {
		// The tables are emptied first, so the counts of 0 and 1 below see only this test's rows.
		OapApplication.getDbHelper().clearAll();
		fill(10001);
		fill(10002);
		UserAccount account = new UserAccount();
		account.setOapUid(10001);

		// The callback is built with null and given an account with only oapUid set, so the
		// removal has to find the rows by that id alone.
		new LoginBaseLoginCallback(null).onLoginDone(account);

		for (String[] t : TABLES) {
			assertEquals(t[0], 0, count(t, 10001));
			assertEquals(t[0], 1, count(t, 10002));
		}
		// With the account's rows gone, countStaff for unit 7 is back to 0 for it.
		assertEquals(0, CloudServiceLocator.getInstance().getStatisticsService().countStaff(10001, 7));
	}

	/**
	 * Writes one row for the given owner in each table of TABLES. The remaining account must count
	 * exactly 1 everywhere, so no call here may write a second row into the same table.
	 */
	private static void fill(long me) {
		CloudServiceLocator loc = CloudServiceLocator.getInstance();
		UserProfile profile = new UserProfile();
		profile.setUid(me);
		loc.getSearchService().saveProfile(profile);
		OapUser user = new OapUser();
		user.setOapUid(me);
		user.setUid(501);
		user.setUnitId(7);
		user.setDepts("[3]");
		user.setUpdateTime("1700000001");
		loc.getPhotoService().saveUser(user);
		loc.getStatisticsService().saveAll(user.getDeptList());
		OrgUnit unit = new OrgUnit();
		unit.setUid(me);
		unit.setUnitId(7);
		loc.getAvatarService().saveUnit(unit);
		Department dept = new Department();
		dept.setUserId(me);
		dept.setUnitId(7);
		dept.setDeptId(3);
		loc.getLocationService().saveDept(dept);
		ClassInfo cls = new ClassInfo();
		cls.setId(me);
		cls.setClassId(11);
		loc.getFileService().saveClass(cls);
		ChatMessage mate = new ChatMessage();
		mate.setMsgId(me);
		mate.setMsgType(11);
		mate.setReadTime(501);
		mate.setStatus(1);
		loc.getRowMapper().saveMember(mate);
		GroupInfo group = new GroupInfo();
		group.setCurrentUid(me);
		group.setGroupId(301);
		loc.getRequestService().saveGroup(group);
		FriendInfo member = new FriendInfo();
		member.setOwnerUid(me);
		member.setUid(501);
		member.setUpdateTime(301);
		member.setNick("m");
		loc.getCacheService().saveMember(member);
		UserTag tag = new UserTag();
		tag.setOwnerId(me);
		tag.setTagId(2);
		loc.getPreferenceService().saveTag(tag);
		loc.getAccountService().addItem(new ListItem(me, 501, 2, null));
		ContactRecord face = new ContactRecord();
		face.setId(me);
		face.setName("http://127.0.0.1/face.png");
		loc.getNotificationService().save(face);
		OapApp app = new OapApp();
		app.setUid(me);
		app.setAppId(3);
		app.setCode("sms");
		loc.getMessageService().saveApp(app);
		BatchTask sms = new BatchTask();
		sms.setTaskId(me);
		loc.getTaskService().saveTask(sms);
		// The send list takes its owner as a separate argument, while the other saves read it from
		// a field of the bean.
		loc.getContactService().saveSendList(Arrays.asList(new SmsSendRecord()), "sms77", me);
	}

	/**
	 * Counts one owner's rows in a table. The table and column come from the fixed TABLES array
	 * and are joined into the SQL text, and the owner id is bound as an argument. count(*) always
	 * returns exactly one row, so the read needs no empty check, and the finally block always
	 * closes the cursor.
	 */
	private static int count(String[] table, long owner) {
		Cursor c = DatabaseManager.getDatabase(false).rawQuery(
				"select count(*) from " + table[0] + " where " + table[1] + " = ?", new String[] { String.valueOf(owner) });
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}
}
