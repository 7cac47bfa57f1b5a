package com.nd.android.u.cloud.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.cloud.bean.ChatMessage;
import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.cloud.bean.CommonSetting;
import com.nd.android.cloud.bean.Department;
import com.nd.android.cloud.bean.FriendInfo;
import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.cloud.bean.ListItem;
import com.nd.android.cloud.bean.MemberInfo;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.cloud.bean.SmsSendRecord;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.classes.ReadReceiptManager;
import com.nd.android.u.cloud.sync.GroupManager;
import com.nd.android.u.datadecoup.TrafficStats;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud data layer on Robolectric's SQLite, in the database OapApplication opens: each kind of
 * record saved and read back through CloudServiceLocator as the app's sync and screens call it,
 * then the update-time and delete rules the sync relies on.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDataTest {

	private static final long ME = 10001;
	private static final long OTHER = 10002;
	private CloudServiceLocator loc;

	@Before
	public void setUp() {
		// The database outlives one test in this process: start each test from empty tables.
		OapApplication.getDbHelper().clearAll();
		loc = CloudServiceLocator.getInstance();
	}

	@Test
	public void unitTreeWithDepartmentsStaffAndClassesIsStoredAndReadBack() {
		// as CloudTreeSync / DeptManager / StaffManager / ClassManager store a fetched tree
		loc.getAvatarService().saveAll(Arrays.asList(unit(7, 1, 0, "实验中学", "1700000005"),
				unit(8, 2, 7, "实验中学分校", "1700000009")));
		loc.getLocationService().saveDepts(Arrays.asList(dept(3, 0, "教务处", "1700000003"),
				dept(4, 3, "语文组", "1700000004")));
		OapUser teacher = user(ME, 501, "李老师", "[3],[4]");
		loc.getPhotoService().saveAll(Arrays.asList(teacher));
		loc.getStatisticsService().saveAll(teacher.getDeptList());
		ClassInfo cls = new ClassInfo();
		cls.setId(ME);
		cls.setClassId(11);
		cls.setClassName("一年级1班");
		cls.setUnitId(7);
		cls.setUpdateTime("1700000007");
		loc.getFileService().saveClasses(Arrays.asList(cls));
		loc.getRowMapper().saveMember(classMember(11, 501, 1, 0, null));
		loc.getRowMapper().saveMember(classMember(11, ME, 2, 5, "语文"));

		// as TreeSyncer / NodeWorker / the contact screens read it
		assertEquals("实验中学", ((OrgUnit) loc.getAvatarService().queryByType(ME, 1).get(0)).getDisplayName());
		assertEquals("实验中学分校", ((OrgUnit) loc.getAvatarService().queryChildren(ME, 7).get(0)).getDisplayName());
		assertEquals(2, loc.getLocationService().queryByUnit(ME, 7).size());
		Department child = (Department) loc.getLocationService().listChildDepartments(ME, 3).get(0);
		assertEquals("语文组", child.getDeptName());
		assertEquals(7, child.getUnitId());
		assertEquals("教务处", loc.getLocationService().getDepartment(ME, 3).getDeptName());
		List<MemberInfo> inDept = loc.getStatisticsService().getMembers(ME, 7, 4);
		assertEquals(1, inDept.size());
		assertEquals(501, inDept.get(0).getSessionId());
		OapUser back = (OapUser) loc.getPhotoService().queryByUnit(ME, 7).get(0);
		assertEquals("李老师", back.getUsername());
		assertEquals("13800000501", back.getMobilephone());
		assertEquals("[3],[4]", back.getDepts());
		assertEquals(ME, back.getOapUid());
		assertEquals("一年级1班", ((ClassInfo) loc.getFileService().getClasses(ME).get(0)).getClassName());
		List<ChatMessage> mates = loc.getRowMapper().queryByType(ME, 11, 1);
		assertEquals(501, mates.get(0).getReadTime());
		assertEquals("语文", loc.getRowMapper().queryName(ME, ME, 11));
		assertEquals(Arrays.asList("一年级1班-语文老师"), loc.getFileService().getRoles(ME));

		// a second sync saves the same rows again: they are updated, not doubled
		teacher.setUsername("李明");
		loc.getPhotoService().saveAll(Arrays.asList(teacher));
		assertEquals(1, loc.getPhotoService().queryByUnit(ME, 7).size());
		assertEquals("李明", loc.getPhotoService().getUser(ME, 501).getUsername());
	}

	@Test
	public void groupsWithMembersAreStoredAndReadBack() {
		GroupInfo group = new GroupInfo();
		group.setCurrentUid(ME);
		group.setGroupId(301);
		group.setGroupName("教研群");
		group.setCreatorId(501);
		group.setJoinPerm(1);
		loc.getRequestService().saveGroup(group);
		FriendInfo member = new FriendInfo();
		member.setOwnerUid(ME);
		member.setUid(501);
		member.setUpdateTime(301);
		member.setNick("李老师");
		member.setGrade(3);
		loc.getCacheService().saveMember(member);
		group.setNotice("周五教研");
		loc.getRequestService().updateGroup(group);

		GroupInfo back = (GroupInfo) loc.getRequestService().getGroupList(ME).get(0);
		assertEquals("教研群", back.getDisplayName());
		assertEquals("周五教研", back.getNotice());
		assertEquals(501, back.getCreatorId());
		assertEquals(1, loc.getRequestService().findGroup(301).getJoinPerm());
		List<FriendInfo> members = loc.getCacheService().getGroupContact(ME, 301);
		assertEquals(1, members.size());
		assertEquals(501, members.get(0).getUid());
		assertEquals(3, members.get(0).getGrade());
		assertEquals(301, members.get(0).getUpdateTime());
	}

	@Test
	public void friendsInFriendGroupsComeBackThroughGroupManager() {
		// as SyncManager.syncAll stores each tag's friends, then the tags
		UserTag tag = new UserTag();
		tag.setOwnerId(ME);
		tag.setTagId(2);
		tag.setTagName("同事");
		OapUser friend = user(ME, 502, "王老师", "");
		loc.getAccountService().clearTagItems(ME, 2);
		loc.getPhotoService().saveUser(friend);
		loc.getAccountService().addItem(new ListItem(friend.getOapUid(), friend.getUid(), 2, "小王"));
		loc.getPreferenceService().clearUserData(ME);
		ReadReceiptManager.getInstance().sendReadReceipts(Arrays.asList(tag));

		List<UserTag> tags = GroupManager.getInstance().loadGroupsWithMembers(ME);
		assertEquals(1, tags.size());
		assertEquals("同事", tags.get(0).getTagName());
		assertEquals(Arrays.asList(502L), tags.get(0).getMemberIds());
		assertEquals("小王", ((ListItem) loc.getAccountService().getTagItems(ME, 2).get(0)).getTitle());
		assertEquals(1, loc.getPhotoService().getFriendCount(ME));
	}

	@Test
	public void smsRecordsAndTheirRecipientsAreStoredUpdatedAndDeleted() {
		// as PersonalMessageSendListener records a sent SMS
		BatchTask sent = new BatchTask();
		sent.setSize(2);
		sent.setOffset(100);
		sent.setTaskName("501,502");
		sent.setFileName("李老师,王老师");
		sent.setFilePath("明天上午开会");
		sent.setTaskId(ME);
		sent.setRemoteUrl("sms77");
		loc.getTaskService().saveTask(sent);
		SmsSendRecord to = new SmsSendRecord();
		to.setUsername("李老师");
		to.setPhone("13800000501");
		to.setStatus(1);
		loc.getContactService().saveSendList(Arrays.asList(to), "sms77", ME);

		BatchTask back = (BatchTask) loc.getTaskService().getTasks(ME).get(0);
		assertEquals("明天上午开会", back.getFilePath());
		assertEquals("501,502", back.getReceiverIds());
		assertEquals(100, back.getOffset());
		assertEquals("sms77", back.getRemoteUrl());
		assertTrue(back.getDate() != null);
		// MessageDetailActivity stores the counters the server reports
		back.setSuccess(2);
		back.setTotal(2);
		loc.getTaskService().updateTask(back);
		assertEquals(2, ((BatchTask) loc.getTaskService().getTasks(ME).get(0)).getSuccess());
		assertEquals("13800000501", ((SmsSendRecord) loc.getContactService().getSendList(ME, "sms77").get(0)).getPhone());

		// as DeleteRecordClickListener removes the selected records
		assertTrue(loc.getTaskService().deleteRecord(String.valueOf(back.getIndex())));
		assertTrue(loc.getContactService().deleteRecordByKey("sms77", ME));
		assertEquals(0, loc.getTaskService().getTasks(ME).size());
		assertEquals(0, loc.getContactService().getSendList(ME, "sms77").size());
	}

	@Test
	public void settingsRowIsCreatedOnFirstReadAndKeepsChanges() {
		CommonSetting current = loc.getGroupService().getCurrent();
		assertEquals(8, current.getReceiveStartHour());
		// CommonSettingClickListener saves a switch with update(), TimeSetListener a time with insert()
		current.setSound(0);
		current.setLandscapeMode(1);
		loc.getGroupService().update(current);
		assertEquals(0, loc.getGroupService().getCurrent().getSound());
		current.setReceiveEndHour(21);
		current.setReceiveEndMinute(30);
		loc.getGroupService().insert(current);

		CommonSetting back = loc.getGroupService().getCurrent();
		assertEquals(0, back.getSound());
		assertEquals(1, back.getLandscapeMode());
		assertEquals(21, back.getReceiveEndHour());
		assertEquals(30, back.getReceiveEndMinute());
		assertEquals(1, back.getPopupReminder());
	}

	@Test
	public void trafficStatsAreSavedAndLoadedAgain() {
		TrafficStats stats = TrafficStats.getInstance();
		stats.reset();
		stats.setNetworkType("wifi");
		stats.networkTypeCode = 1;
		stats.wifiUpFlow = 1500;
		stats.wifiDownFlow = 4000;
		stats.saveTrafficStats();
		stats.wifiUpFlow = 1700;
		stats.saveTrafficStats();

		stats.reset();
		stats.loadTrafficStats();
		assertEquals(1700, stats.wifiUpBytes);
		assertEquals(4000, stats.wifiDownBytes);
		assertEquals(0, stats.mobileUpBytes);
		assertTrue(stats.lastCheckTime != null);
		assertTrue(loc.getDeviceService().clearTrafficStats());
		stats.loadTrafficStats();
		assertEquals(0, stats.wifiUpBytes);
	}

	@Test
	public void profileAndItsUpdateTimesAreStoredAndReadBack() {
		UserProfile profile = new UserProfile();
		profile.setUid(ME);
		profile.setUsername("张老师");
		profile.setUnitId(7);
		profile.setUpdateTime(1700000100L);
		profile.setFriendUpdateTime(1700000200L);
		profile.setReceiveGroupMsg(1);
		loc.getSearchService().saveProfile(profile);
		profile.setUpdateTime(1700000300L);
		loc.getSearchService().updateProfile(profile);

		UserProfile back = loc.getSearchService().findProfile(ME);
		assertEquals("张老师", back.getUsername());
		assertEquals(7, back.getUnitId());
		long[] times = loc.getSearchService().getUpdateTimes(ME);
		assertEquals(1700000300L, times[0]);
		assertEquals(1700000200L, times[1]);
		assertEquals(1, loc.getSearchService().getAccountCount(ME));
		assertNull(loc.getSearchService().findProfile(OTHER));
	}

	@Test
	public void updateTimesAreZeroWhenNothingIsStoredElseTheNewest() {
		// 0 makes the sync download everything; otherwise it asks for changes since the newest time
		assertEquals(0, loc.getAvatarService().getVersion(ME));
		assertEquals(0, loc.getFileService().getVersion(ME));
		assertEquals(0, loc.getLocationService().countDepts(ME, 7));
		assertEquals(0, loc.getStatisticsService().countStaff(ME, 7));
		assertEquals(0, loc.getSearchService().getUpdateTimes(ME)[0]);

		loc.getAvatarService().saveAll(Arrays.asList(unit(7, 1, 0, "实验中学", "1700000005"),
				unit(8, 2, 7, "实验中学分校", "1700000009")));
		loc.getLocationService().saveDepts(Arrays.asList(dept(3, 0, "教务处", "1700000003"),
				dept(4, 3, "语文组", "1700000004")));
		OapUser a = user(ME, 501, "李老师", "[3]");
		a.setUpdateTime("1700000011");
		OapUser b = user(ME, 502, "王老师", "[4]");
		b.setUpdateTime("1700000012");
		loc.getStatisticsService().saveAll(a.getDeptList());
		loc.getStatisticsService().saveAll(b.getDeptList());
		// another account's rows on the same phone don't count
		OapUser c = user(OTHER, 503, "赵老师", "[4]");
		c.setUpdateTime("1700000099");
		loc.getStatisticsService().saveAll(c.getDeptList());

		assertEquals(1700000009, loc.getAvatarService().getVersion(ME));
		assertEquals(1700000004, loc.getLocationService().countDepts(ME, 7));
		assertEquals(1700000012, loc.getStatisticsService().countStaff(ME, 7));
	}

	@Test
	public void staffMarkedAsLeftComeBackOnlyWhenSavedAgain() {
		// a full staff download: the unit's stored staff are marked as left, then the fetched ones saved
		loc.getPhotoService().saveAll(Arrays.asList(user(ME, 501, "李老师", "[3]"), user(ME, 502, "王老师", "[3]")));
		loc.getPhotoService().deleteByUnit(ME, 7);
		loc.getPhotoService().saveAll(Arrays.asList(user(ME, 502, "王老师", "[3]")));

		List<OapUser> staff = loc.getPhotoService().queryByUnit(ME, 7);
		assertEquals(1, staff.size());
		assertEquals(502, staff.get(0).getUid());
		OapUser left = loc.getPhotoService().getUser(ME, 501);
		assertEquals(-1, left.getUnitId());
		assertEquals("-1", left.getDepts());
	}

	@Test
	public void deletesTakeOnlyTheNamedRows() {
		loc.getAvatarService().saveAll(Arrays.asList(unit(7, 1, 0, "实验中学", "1"), unit(8, 2, 7, "分校", "1")));
		loc.getLocationService().saveDepts(Arrays.asList(dept(3, 0, "教务处", "1"), dept(4, 3, "语文组", "1")));
		loc.getRowMapper().saveMember(classMember(11, 501, 1, 0, null));
		loc.getRowMapper().saveMember(classMember(11, 502, 3, 0, null));
		loc.getRowMapper().saveMember(classMember(11, 501, 2, 5, "语文"));
		// saving a stored relation again leaves the member's other kinds as they are
		loc.getRowMapper().saveMember(classMember(11, 501, 1, 0, null));

		loc.getAvatarService().deleteUnit(ME, 8);
		loc.getLocationService().deleteDept(ME, 7, 4);
		loc.getRowMapper().deleteMembers(ME, 11, 3);

		assertEquals(1, loc.getAvatarService().queryByUser(ME).size());
		assertEquals(1, loc.getLocationService().queryByUnit(ME, 7).size());
		assertEquals(1, loc.getRowMapper().getMemberCount(ME, 11, 1));
		assertEquals(1, loc.getRowMapper().getMemberCount(ME, 11, 2));
		assertEquals(0, loc.getRowMapper().getMemberCount(ME, 11, 3));
		assertEquals("语文", ((ChatMessage) loc.getRowMapper().queryByType(ME, 11, 2).get(0)).getContent());
	}

	private static OrgUnit unit(int id, int level, int parent, String name, String updateTime) {
		OrgUnit u = new OrgUnit();
		u.setUid(ME);
		u.setUnitId(id);
		u.setLevel(level);
		u.setParentId(parent);
		u.setDisplayName(name);
		u.setUpdateTime(updateTime);
		return u;
	}

	private static Department dept(int id, int parent, String name, String updateTime) {
		Department d = new Department();
		d.setUserId(ME);
		d.setUnitId(7);
		d.setDeptId(id);
		d.setParentId(parent);
		d.setDeptName(name);
		d.setUpdateTime(updateTime);
		return d;
	}

	private static OapUser user(long owner, long uid, String name, String depts) {
		OapUser u = new OapUser();
		u.setOapUid(owner);
		u.setUid(uid);
		u.setUnitId(7);
		u.setUsername(name);
		u.setDepts(depts);
		u.setMobilephone("138000" + String.format("%05d", uid));
		u.setUpdateTime("1700000001");
		return u;
	}

	private static ChatMessage classMember(int classId, long fid, int kind, int courseId, String course) {
		ChatMessage m = new ChatMessage();
		m.setMsgId(ME);
		m.setMsgType(classId);
		m.setReadTime(fid);
		m.setStatus(kind);
		m.setFlag(courseId);
		m.setContent(course);
		return m;
	}
}
