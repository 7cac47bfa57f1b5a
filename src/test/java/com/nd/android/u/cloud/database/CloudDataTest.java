/*
 * Three Robolectric tests write rows through the services handed out by the CloudServiceLocator
 * singleton, then read back what the sync reads later: the newest update times, which staff still
 * belong to a unit, and which rows a delete removed. The static helpers at the bottom build the
 * rows. They fix the owning account to ME and the unit to 7, except where a test passes an owner,
 * so each test chooses only ids, names and update times. Setup empties every table before each
 * test, so the tests share no rows and can run in any order.
 */
package com.nd.android.u.cloud.database;

import static org.junit.Assert.assertEquals;

import com.nd.android.cloud.bean.ChatMessage;
import com.nd.android.cloud.bean.Department;
import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.u.cloud.OapApplication;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud data layer on Robolectric's SQLite, in the database OapApplication opens: the update-time
 * and delete rules the sync relies on, through CloudServiceLocator as the sync calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDataTest {

	/**
	 * The account whose rows the tests read. OTHER owns rows on the same device that must never
	 * count for ME.
	 */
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
	public void updateTimesAreZeroWhenNothingIsStoredElseTheNewest() {
		// 0 makes the sync download everything; otherwise it asks for changes since the newest time
		assertEquals(0, loc.getAvatarService().getVersion(ME));
		assertEquals(0, loc.getFileService().getVersion(ME));
		assertEquals(0, loc.getLocationService().countDepts(ME, 7));
		assertEquals(0, loc.getStatisticsService().countStaff(ME, 7));
		// getUpdateTimes returns an array, and only its first entry is checked here; it also
		// starts at 0.
		assertEquals(0, loc.getSearchService().getUpdateTimes(ME)[0]);

		// The unit times are 1700000005 and 1700000009, so getVersion must return the larger one,
		// 1700000009, whatever the save order.
		loc.getAvatarService().saveAll(Arrays.asList(unit(7, 1, 0, "实验中学", "1700000005"),
				unit(8, 2, 7, "实验中学分校", "1700000009")));
		loc.getLocationService().saveDepts(Arrays.asList(dept(3, 0, "教务处", "1700000003"),
				dept(4, 3, "语文组", "1700000004")));
		OapUser a = user(ME, 501, "李老师", "[3]");
		a.setUpdateTime("1700000011");
		OapUser b = user(ME, 502, "王老师", "[4]");
		b.setUpdateTime("1700000012");
		// The staff time comes from the rows saveAll writes for each user's dept list. Users a and
		// b give 1700000011 and 1700000012, so countStaff must answer 1700000012.
		loc.getStatisticsService().saveAll(a.getDeptList());
		loc.getStatisticsService().saveAll(b.getDeptList());
		// another account's rows on the same phone don't count
		OapUser c = user(OTHER, 503, "赵老师", "[4]");
		c.setUpdateTime("1700000099");
		loc.getStatisticsService().saveAll(c.getDeptList());

		assertEquals(1700000009, loc.getAvatarService().getVersion(ME));
		// Unit 7 has dept times 1700000003 and 1700000004, which give 1700000004.
		assertEquals(1700000004, loc.getLocationService().countDepts(ME, 7));
		// The time 1700000099 belongs to OTHER; if it were counted, the answer would be 1700000099
		// instead of 1700000012.
		assertEquals(1700000012, loc.getStatisticsService().countStaff(ME, 7));
	}

	@Test
	public void staffMarkedAsLeftComeBackOnlyWhenSavedAgain() {
		// a full staff download: the unit's stored staff are marked as left, then the fetched ones saved
		loc.getPhotoService().saveAll(Arrays.asList(user(ME, 501, "李老师", "[3]"), user(ME, 502, "王老师", "[3]")));
		// deleteByUnit keeps the rows but marks them as left. The assertions below show it sets
		// unitId to -1 and depts to "-1" instead of removing the rows.
		loc.getPhotoService().deleteByUnit(ME, 7);
		// Saving 502 again puts it back in unit 7, while 501, which is not saved again, stays
		// marked.
		loc.getPhotoService().saveAll(Arrays.asList(user(ME, 502, "王老师", "[3]")));

		List<OapUser> staff = loc.getPhotoService().queryByUnit(ME, 7);
		assertEquals(1, staff.size());
		assertEquals(502, staff.get(0).getUid());
		// getUser still finds 501 by its id, so a member that left keeps a row for lookups.
		OapUser left = loc.getPhotoService().getUser(ME, 501);
		assertEquals(-1, left.getUnitId());
		assertEquals("-1", left.getDepts());
	}

	@Test
	public void deletesTakeOnlyTheNamedRows() {
		loc.getAvatarService().saveAll(Arrays.asList(unit(7, 1, 0, "实验中学", "1"), unit(8, 2, 7, "分校", "1")));
		loc.getLocationService().saveDepts(Arrays.asList(dept(3, 0, "教务处", "1"), dept(4, 3, "语文组", "1")));
		// Class 11 gets these member rows: 501 with kinds 1 and 2, and 502 with kind 3. The kind 2
		// row carries course 5, 语文.
		loc.getRowMapper().saveMember(classMember(11, 501, 1, 0, null));
		loc.getRowMapper().saveMember(classMember(11, 502, 3, 0, null));
		loc.getRowMapper().saveMember(classMember(11, 501, 2, 5, "语文"));
		// saving a stored relation again leaves the member's other kinds as they are
		loc.getRowMapper().saveMember(classMember(11, 501, 1, 0, null));

		// Each delete names one set of rows: unit 8 only, dept 4 of unit 7 only, and the kind 3
		// members of class 11 only. Unit 7, dept 3 and both rows of 501 must remain.
		loc.getAvatarService().deleteUnit(ME, 8);
		loc.getLocationService().deleteDept(ME, 7, 4);
		loc.getRowMapper().deleteMembers(ME, 11, 3);

		assertEquals(1, loc.getAvatarService().queryByUser(ME).size());
		assertEquals(1, loc.getLocationService().queryByUnit(ME, 7).size());
		assertEquals(1, loc.getRowMapper().getMemberCount(ME, 11, 1));
		assertEquals(1, loc.getRowMapper().getMemberCount(ME, 11, 2));
		assertEquals(0, loc.getRowMapper().getMemberCount(ME, 11, 3));
		// The kind 2 row still holds its course text, so saving 501 again as kind 1 did not
		// overwrite it.
		assertEquals("语文", ((ChatMessage) loc.getRowMapper().queryByType(ME, 11, 2).get(0)).getContent());
	}

	/**
	 * Builds a unit owned by ME. The tests give the top unit parent 0 and level 1, and its child
	 * parent 7 and level 2.
	 */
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

	/**
	 * Builds a dept of unit 7 owned by ME. Dept 3 has parent 0 and is the parent of dept 4 here.
	 */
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

	/**
	 * Builds a staff row in unit 7 for the given owning account. depts is kept in its bracketed
	 * text form, such as "[3]", and the update time is 1700000001 unless a test sets another one.
	 */
	private static OapUser user(long owner, long uid, String name, String depts) {
		OapUser u = new OapUser();
		u.setOapUid(owner);
		u.setUid(uid);
		u.setUnitId(7);
		u.setUsername(name);
		u.setDepts(depts);
		// Gives each uid its own 11-digit number: uid 501 is padded to 00501, which gives
		// 13800000501.
		u.setMobilephone("138000" + String.format("%05d", uid));
		u.setUpdateTime("1700000001");
		return u;
	}

	/**
	 * Packs a class member into ChatMessage's fields: msgId holds the owner, msgType the class id,
	 * readTime the member uid, status the kind, flag the course id and content the course name.
	 */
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
