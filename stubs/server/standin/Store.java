// Stand-in servers: the shared in-memory store, seeded from stubs/data/seed.json. Accounts (sign-in), identities
// (OAP users bound to a unit), the unit with departments, year groups and classes, groups, friend groups, bind
// codes, apps and versions, sessions, uploaded files and faces, SMS records, feedback. Every service locks on the
// one Store instance while it reads or changes it.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the whole store in one pass from the seed JSON: each seeded list is indexed by its id,
 * and the uid, gid, tag-id and account counters are raised to one past the highest seeded id so
 * new records don't collide. Users and friend rows without an updatetime get a fixed default.
 * Every seeded list except verifycode must be present, or the org.json getters throw. Lookups scan
 * the maps in insertion order, and the JSON view methods build new objects from the stored
 * records. Group and friend changes edit the stored arrays in place and stamp the time from now().
 * Even a read through tagsOf creates and stores the default friend group.
 */
final class Store {
	final Map<Long, JSONObject> accounts = new LinkedHashMap<Long, JSONObject>();
	final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
	final Map<Integer, JSONObject> units = new LinkedHashMap<Integer, JSONObject>();
	final Map<Integer, JSONObject> depts = new LinkedHashMap<Integer, JSONObject>();
	final Map<Integer, JSONObject> classes = new LinkedHashMap<Integer, JSONObject>();
	final Map<Long, JSONObject> groups = new LinkedHashMap<Long, JSONObject>();
	/** Friend groups per user: [{tagid, tagname, friends:[{uid, note, updatetime}]}]. */
	final Map<Long, JSONArray> tags = new LinkedHashMap<Long, JSONArray>();
	final Map<String, Long> authcodes = new LinkedHashMap<String, Long>();
	final Map<String, JSONObject> appVersions = new LinkedHashMap<String, JSONObject>();
	final Map<String, long[]> sessions = new LinkedHashMap<String, long[]>();
	final Map<String, String> verifyCodes = new LinkedHashMap<String, String>();
	/** Pending friend requests "from:to" -> note. */
	final Map<String, String> friendRequests = new LinkedHashMap<String, String>();
	/** Pending group join requests "gid:uid" -> note. */
	final Map<String, String> joinRequests = new LinkedHashMap<String, String>();
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	final Map<Long, byte[]> faces = new LinkedHashMap<Long, byte[]>();
	final Map<Long, Long> faceTimes = new LinkedHashMap<Long, Long>();
	final Map<String, JSONObject> sms = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> smsReplies = new LinkedHashMap<String, JSONObject>();
	final List<JSONObject> bindApplies = new ArrayList<JSONObject>();
	final Map<String, JSONObject> suggests = new LinkedHashMap<String, JSONObject>();
	JSONArray grades = new JSONArray();
	JSONArray apps = new JSONArray();
	JSONObject recommend = new JSONObject();
	String verifyCode = "123456";
	long nextUapUid = 20001;
	long nextUid = 2001;
	long nextGid = 6001;
	int nextTagId = 100;
	long nextSmsId = 1;
	long nextReplyId = 1;

	/** Unix seconds (through java.time, which a Robolectric sandbox leaves on the real clock). */
	static long now() {
		return java.time.Instant.now().getEpochSecond();
	}

	static Store load(File seedFile) throws Exception {
		Store s = new Store();
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		s.verifyCode = seed.optString("verifycode", s.verifyCode);
		JSONArray a = seed.getJSONArray("accounts");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			s.accounts.put(o.getLong("uap_uid"), o);
			s.nextUapUid = Math.max(s.nextUapUid, o.getLong("uap_uid") + 1);
		}
		a = seed.getJSONArray("units");
		for (int i = 0; i < a.length(); i++) {
			s.units.put(a.getJSONObject(i).getInt("unitid"), a.getJSONObject(i));
		}
		a = seed.getJSONArray("depts");
		for (int i = 0; i < a.length(); i++) {
			s.depts.put(a.getJSONObject(i).getInt("deptid"), a.getJSONObject(i));
		}
		s.grades = seed.getJSONArray("grades");
		a = seed.getJSONArray("classes");
		for (int i = 0; i < a.length(); i++) {
			s.classes.put(a.getJSONObject(i).getInt("classid"), a.getJSONObject(i));
		}
		a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			if (!o.has("updatetime")) {
				o.put("updatetime", 1700000000L);
			}
			s.users.put(o.getLong("uid"), o);
			s.nextUid = Math.max(s.nextUid, o.getLong("uid") + 1);
		}
		a = seed.getJSONArray("authcodes");
		for (int i = 0; i < a.length(); i++) {
			s.authcodes.put(a.getJSONObject(i).getString("authcode"), a.getJSONObject(i).getLong("uid"));
		}
		a = seed.getJSONArray("groups");
		for (int i = 0; i < a.length(); i++) {
			JSONObject g = a.getJSONObject(i);
			s.groups.put(g.getLong("gid"), g);
			s.nextGid = Math.max(s.nextGid, g.getLong("gid") + 1);
		}
		a = seed.getJSONArray("friendtags");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			JSONArray t = o.getJSONArray("tags");
			for (int j = 0; j < t.length(); j++) {
				s.nextTagId = Math.max(s.nextTagId, t.getJSONObject(j).getInt("tagid") + 1);
				JSONArray f = t.getJSONObject(j).getJSONArray("friends");
				for (int k = 0; k < f.length(); k++) {
					if (!f.getJSONObject(k).has("updatetime")) {
						f.getJSONObject(k).put("updatetime", 1700000000L);
					}
				}
			}
			s.tags.put(o.getLong("uid"), t);
		}
		s.apps = seed.getJSONArray("apps");
		a = seed.getJSONArray("appversions");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			s.appVersions.put(o.getInt("appid") + "|" + o.getString("product"), o);
		}
		s.recommend = seed.getJSONObject("recommend");
		return s;
	}

	// ---------------------------------------------------------------- accounts and sessions

	/** The account signed in as `login`: its user name or its mobile number. */
	JSONObject account(String login) throws JSONException {
		if (login == null) {
			return null;
		}
		for (JSONObject a : accounts.values()) {
			if (login.equals(a.optString("username")) || login.equals(a.optString("mobile"))) {
				return a;
			}
		}
		return null;
	}

	/** The identities (OAP users) bound to an account, in uid order. */
	List<JSONObject> identities(long uapUid) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : users.values()) {
			if (uapUid != 0 && u.optLong("uap_uid") == uapUid) {
				list.add(u);
			}
		}
		return list;
	}

	String newSession(long uapUid, long uid) throws JSONException {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, new long[] { uapUid, uid });
		return sid;
	}

	/** The session {uapUid, uid} of the first known id among those given, or null. */
	long[] session(String... ids) throws JSONException {
		for (String id : ids) {
			if (id != null && sessions.containsKey(id)) {
				return sessions.get(id);
			}
		}
		return null;
	}

	/** Finds an identity by account user name, identity user name or uid text (for peer steps). */
	long uidOf(String who) throws JSONException {
		JSONObject a = account(who);
		if (a != null) {
			List<JSONObject> ids = identities(a.getLong("uap_uid"));
			if (!ids.isEmpty()) {
				return ids.get(0).getLong("uid");
			}
		}
		for (JSONObject u : users.values()) {
			if (who.equals(u.optString("username"))) {
				return u.getLong("uid");
			}
		}
		try {
			long uid = Long.parseLong(who);
			if (users.containsKey(uid)) {
				return uid;
			}
		} catch (NumberFormatException e) {
			// not a number
		}
		throw new IllegalArgumentException("no such user: " + who);
	}

	String nick(long uid) throws JSONException {
		JSONObject u = users.get(uid);
		return u == null ? String.valueOf(uid) : u.optString("nickname");
	}

	// ---------------------------------------------------------------- JSON views the client reads

	static String deptText(JSONArray ids) throws JSONException {
		StringBuilder b = new StringBuilder();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (b.length() > 0) {
				b.append(',');
			}
			b.append('[').append(ids.optInt(i)).append(']');
		}
		return b.toString();
	}

	/** The "user" object of the API: {uid, uap_uid, username, nickname, ..., depts:"[1],[2]", unitid, unitname, ...}. */
	JSONObject userJson(long uid) throws JSONException {
		JSONObject u = users.get(uid);
		if (u == null) {
			return null;
		}
		JSONObject unit = units.get(u.optInt("unitid"));
		JSONObject o = new JSONObject();
		o.put("uid", uid);
		o.put("uap_uid", u.optLong("uap_uid"));
		o.put("username", u.optString("username"));
		o.put("nickname", u.optString("nickname"));
		o.put("signature", u.optString("signature"));
		o.put("joindate", u.optString("joindate"));
		o.put("gender", u.optInt("gender"));
		o.put("telephone", u.optString("telephone"));
		o.put("mobilephone", u.optString("mobilephone"));
		o.put("email", u.optString("email"));
		o.put("updatetime", u.optLong("updatetime"));
		o.put("workid", u.optString("workid"));
		o.put("studentid", u.optString("studentid"));
		o.put("depts", deptText(u.optJSONArray("depts")));
		o.put("type", u.optInt("type"));
		o.put("duty", u.optString("duty"));
		o.put("isactive", u.optLong("uap_uid") != 0 ? 1 : 0);
		o.put("sysavatar", u.optInt("sysavatar"));
		o.put("spell1", u.optString("spell1"));
		o.put("spell2", u.optString("spell2"));
		o.put("unitid", u.optInt("unitid"));
		o.put("unitname", unit == null ? "" : unit.optString("unitname"));
		o.put("unitshortname", unit == null ? "" : unit.optString("shortname"));
		o.put("unittype", unit == null ? 0 : unit.optInt("unittype"));
		return o;
	}

	/** The extended profile of /user/infoext. */
	JSONObject userExt(long uid) throws JSONException {
		JSONObject u = users.get(uid);
		JSONObject o = new JSONObject();
		for (String k : new String[] { "fax", "birthday", "blood", "site", "description", "postcode", "addr" }) {
			o.put(k, u.optString(k));
		}
		o.put("gender", u.optInt("gender"));
		o.put("emails", new JSONArray().put(u.optString("email")));
		return o;
	}

	/** A friend row of /friend/listmember. */
	JSONObject friendJson(JSONObject f) throws JSONException {
		long fid = f.getLong("uid");
		JSONObject u = userJson(fid);
		JSONObject o = new JSONObject();
		for (String k : new String[] { "uid", "uap_uid", "username", "nickname", "signature", "sysavatar", "isactive", "spell1", "spell2" }) {
			o.put(k, u.get(k));
		}
		o.put("note", f.optString("note"));
		o.put("updatetime", Math.max(f.optLong("updatetime"), u.optLong("updatetime")));
		return o;
	}

	JSONObject unitJson(JSONObject u) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("unitid", u.getInt("unitid"));
		o.put("unitname", u.optString("unitname"));
		o.put("name", u.optString("unitname"));
		o.put("shortname", u.optString("shortname"));
		o.put("code", u.optString("code"));
		o.put("unitcode", u.optString("code"));
		o.put("unittype", u.optInt("unittype"));
		o.put("updatetime", u.optLong("updatetime"));
		o.put("seq", u.optInt("seq"));
		o.put("usercount", unitUsers(u.getInt("unitid")).size());
		o.put("parentId", 0);
		o.put("units", new JSONArray());
		return o;
	}

	JSONObject deptJson(JSONObject d, boolean withSub) throws JSONException {
		JSONObject o = new JSONObject();
		int id = d.getInt("deptid");
		o.put("deptid", id);
		o.put("unitid", d.optInt("unitid"));
		o.put("uid", d.optLong("manager_uid"));
		o.put("parentid", d.optInt("parentid"));
		o.put("manager_uid", d.optLong("manager_uid"));
		o.put("manager_username", nick(d.optLong("manager_uid")));
		o.put("updatetime", d.optLong("updatetime"));
		o.put("deptname", d.optString("deptname"));
		o.put("shortname", d.optString("shortname"));
		o.put("seq", d.optInt("seq"));
		o.put("usercount", deptUsers(id, false).size());
		o.put("allow_group", d.optInt("allow_group"));
		if (withSub) {
			JSONArray sub = new JSONArray();
			for (JSONObject c : deptChildren(d.optInt("unitid"), id)) {
				sub.put(deptJson(c, true));
			}
			o.put("depts", sub);
		}
		return o;
	}

	JSONObject classJson(JSONObject c) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "classid", "classname", "shortname", "gid", "updatetime", "unitid", "typeid" }) {
			o.put(k, c.opt(k));
		}
		o.put("usercount", classStudents(c.getInt("classid")).size());
		return o;
	}

	JSONObject groupJson(JSONObject g) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "gid", "gname", "category", "avatar", "level", "introduction", "notice", "updatetime", "creatorid", "joinperm" }) {
			o.put(k, g.opt(k));
		}
		o.put("membernum", g.getJSONArray("members").length());
		return o;
	}

	// ---------------------------------------------------------------- unit, departments, classes

	List<Long> unitUsers(int unitId) throws JSONException {
		List<Long> list = new ArrayList<Long>();
		for (JSONObject u : users.values()) {
			if (u.optInt("unitid") == unitId) {
				list.add(u.getLong("uid"));
			}
		}
		return list;
	}

	/** Staff of a unit: its users that belong to a department. */
	List<Long> unitStaff(int unitId) throws JSONException {
		List<Long> list = new ArrayList<Long>();
		for (JSONObject u : users.values()) {
			if (u.optInt("unitid") == unitId && u.optJSONArray("depts") != null && u.getJSONArray("depts").length() > 0) {
				list.add(u.getLong("uid"));
			}
		}
		return list;
	}

	List<JSONObject> deptChildren(int unitId, int parentId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject d : depts.values()) {
			if (d.optInt("parentid") == parentId && (unitId < 0 || d.optInt("unitid") == unitId)) {
				list.add(d);
			}
		}
		return list;
	}

	/** Users of a department (and of its sub-departments when deep). */
	List<Long> deptUsers(int deptId, boolean deep) throws JSONException {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		ids.add(deptId);
		if (deep) {
			boolean grew = true;
			while (grew) {
				grew = false;
				for (JSONObject d : depts.values()) {
					if (ids.contains(d.optInt("parentid")) && ids.add(d.getInt("deptid"))) {
						grew = true;
					}
				}
			}
		}
		List<Long> list = new ArrayList<Long>();
		for (JSONObject u : users.values()) {
			JSONArray ud = u.optJSONArray("depts");
			for (int i = 0; ud != null && i < ud.length(); i++) {
				if (ids.contains(ud.optInt(i))) {
					list.add(u.getLong("uid"));
					break;
				}
			}
		}
		return list;
	}

	List<Long> classStudents(int classId) throws JSONException {
		List<Long> list = new ArrayList<Long>();
		for (JSONObject u : users.values()) {
			if (u.optInt("type") == 2 && u.optInt("classid") == classId) {
				list.add(u.getLong("uid"));
			}
		}
		return list;
	}

	List<Long> classGuardians(int classId) throws JSONException {
		List<Long> list = new ArrayList<Long>();
		for (long s : classStudents(classId)) {
			JSONArray g = users.get(s).optJSONArray("guardians");
			for (int i = 0; g != null && i < g.length(); i++) {
				if (!list.contains(g.getLong(i))) {
					list.add(g.getLong(i));
				}
			}
		}
		return list;
	}

	List<Long> classTeachers(int classId) throws JSONException {
		List<Long> list = new ArrayList<Long>();
		JSONObject c = classes.get(classId);
		JSONArray courses = c == null ? null : c.optJSONArray("courses");
		for (int i = 0; courses != null && i < courses.length(); i++) {
			long t = courses.getJSONObject(i).getLong("teacher");
			if (!list.contains(t)) {
				list.add(t);
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- groups

	List<Long> groupMembers(long gid) throws JSONException {
		List<Long> list = new ArrayList<Long>();
		JSONObject g = groups.get(gid);
		if (g != null) {
			JSONArray m = g.getJSONArray("members");
			for (int i = 0; i < m.length(); i++) {
				list.add(m.getJSONObject(i).getLong("uid"));
			}
		}
		return list;
	}

	int grade(long gid, long uid) throws JSONException {
		JSONArray m = groups.get(gid).getJSONArray("members");
		for (int i = 0; i < m.length(); i++) {
			if (m.getJSONObject(i).getLong("uid") == uid) {
				return m.getJSONObject(i).optInt("grade");
			}
		}
		return -1;
	}

	void setGrade(long gid, long uid, int grade) throws JSONException {
		JSONArray m = groups.get(gid).getJSONArray("members");
		for (int i = 0; i < m.length(); i++) {
			if (m.getJSONObject(i).getLong("uid") == uid) {
				m.getJSONObject(i).put("grade", grade);
			}
		}
	}

	boolean addMember(long gid, long uid) throws JSONException {
		JSONObject g = groups.get(gid);
		if (g == null || groupMembers(gid).contains(uid)) {
			return false;
		}
		g.getJSONArray("members").put(new JSONObject().put("uid", uid).put("grade", 0));
		g.put("updatetime", now());
		return true;
	}

	boolean removeMember(long gid, long uid) throws JSONException {
		JSONObject g = groups.get(gid);
		if (g == null) {
			return false;
		}
		JSONArray m = g.getJSONArray("members");
		for (int i = 0; i < m.length(); i++) {
			if (m.getJSONObject(i).getLong("uid") == uid) {
				m.remove(i);
				g.put("updatetime", now());
				return true;
			}
		}
		return false;
	}

	List<Long> groupsOf(long uid) throws JSONException {
		List<Long> list = new ArrayList<Long>();
		for (long gid : groups.keySet()) {
			if (groupMembers(gid).contains(uid)) {
				list.add(gid);
			}
		}
		return list;
	}

	/**
	 * The members reached by an IMS group key: "gid" (a group), "deptid-d-unitid-u" (a department and its
	 * sub-departments), "classid-c-unitid-s" (a class: students, guardians and teachers) or
	 * "role-mt-classid-c-unitid-s" (role 1 the class's teachers, 2 its students, 3 their guardians).
	 */
	List<Long> keyMembers(String key) throws JSONException {
		String[] p = key.split("-");
		try {
			if (p.length == 1) {
				return groupMembers(Long.parseLong(p[0]));
			}
			if (p.length == 4 && p[1].equals("d")) {
				return deptUsers(Integer.parseInt(p[0]), true);
			}
			if (p.length == 4 && p[1].equals("c")) {
				int cid = Integer.parseInt(p[0]);
				List<Long> all = new ArrayList<Long>(classStudents(cid));
				all.addAll(classGuardians(cid));
				for (long t : classTeachers(cid)) {
					if (!all.contains(t)) {
						all.add(t);
					}
				}
				return all;
			}
			if (p.length == 6 && p[1].equals("mt")) {
				int cid = Integer.parseInt(p[2]);
				switch (Integer.parseInt(p[0])) {
				case 1:
					return classTeachers(cid);
				case 2:
					return classStudents(cid);
				case 3:
					return classGuardians(cid);
				default:
					return keyMembers(p[2] + "-c-" + p[4] + "-s");
				}
			}
		} catch (NumberFormatException e) {
			// not a key of ours
		}
		return new ArrayList<Long>();
	}

	// ---------------------------------------------------------------- friends

	/** The user's friend groups, with a default "我的好友" (tag 0, the group the client adds accepted friends to) made on first use. */
	JSONArray tagsOf(long uid) throws JSONException {
		JSONArray t = tags.get(uid);
		if (t == null) {
			t = new JSONArray();
			t.put(new JSONObject().put("tagid", 0).put("tagname", "我的好友").put("friends", new JSONArray()));
			tags.put(uid, t);
		}
		return t;
	}

	JSONObject tag(long uid, int tagId) throws JSONException {
		JSONArray t = tagsOf(uid);
		for (int i = 0; i < t.length(); i++) {
			if (t.getJSONObject(i).getInt("tagid") == tagId) {
				return t.getJSONObject(i);
			}
		}
		return null;
	}

	/** The friend row of fid in uid's friend groups, or null. */
	JSONObject friendRow(long uid, long fid) throws JSONException {
		JSONArray t = tagsOf(uid);
		for (int i = 0; i < t.length(); i++) {
			JSONArray f = t.getJSONObject(i).getJSONArray("friends");
			for (int j = 0; j < f.length(); j++) {
				if (f.getJSONObject(j).getLong("uid") == fid) {
					return f.getJSONObject(j);
				}
			}
		}
		return null;
	}

	List<Long> friendsOf(long uid) throws JSONException {
		List<Long> list = new ArrayList<Long>();
		JSONArray t = tagsOf(uid);
		for (int i = 0; i < t.length(); i++) {
			JSONArray f = t.getJSONObject(i).getJSONArray("friends");
			for (int j = 0; j < f.length(); j++) {
				list.add(f.getJSONObject(j).getLong("uid"));
			}
		}
		return list;
	}

	/** Puts fid into uid's friend group tagId (the first group when tagId is unknown), moving it if already there. */
	void putFriend(long uid, long fid, int tagId, String note) throws JSONException {
		JSONObject old = friendRow(uid, fid);
		if (old != null && note == null) {
			note = old.optString("note");
		}
		removeFriend(uid, fid);
		JSONObject tag = tag(uid, tagId);
		if (tag == null) {
			tag = tagsOf(uid).getJSONObject(0);
		}
		tag.getJSONArray("friends").put(new JSONObject().put("uid", fid).put("note", note == null ? "" : note).put("updatetime", now()));
		touchFriends(uid);
	}

	boolean removeFriend(long uid, long fid) throws JSONException {
		boolean removed = false;
		JSONArray t = tagsOf(uid);
		for (int i = 0; i < t.length(); i++) {
			JSONArray f = t.getJSONObject(i).getJSONArray("friends");
			for (int j = f.length() - 1; j >= 0; j--) {
				if (f.getJSONObject(j).getLong("uid") == fid) {
					f.remove(j);
					removed = true;
				}
			}
		}
		if (removed) {
			touchFriends(uid);
		}
		return removed;
	}

	void touchFriends(long uid) throws JSONException {
		JSONObject u = users.get(uid);
		if (u != null) {
			u.put("friend_updatetime", now());
		}
	}

	// ---------------------------------------------------------------- files

	String putFile(byte[] data) throws JSONException {
		String key = UUID.randomUUID().toString().replace("-", "");
		files.put(key, data);
		return key;
	}
}
