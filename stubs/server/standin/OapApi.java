// Stand-in servers: the OAP HTTP JSON API (OUTOAPSERVICEURL, 127.0.0.1:18080) with the paths the client's
// u.cloud.api.endpoint.* classes and rj.common OapAccountApi append: passport, user, unit, class, group, friend,
// org (identity binding), face, app (home grid, permissions, message counts, icons, update check /app/ver) and
// msg (SMS). Every call but the sign-in, the update check and the image/download GETs needs the session that
// passport/login hands out (uap_sid), sent as the PHPSESSID cookie or the sid= query; a bad session gets 401.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class OapApi implements Http.Handler {
	private final Store st;
	private final ImsServer ims;
	private final String base;

	OapApi(Store st, ImsServer ims, String base) {
		this.st = st;
		this.ims = ims;
		this.base = base;
	}

	@Override
	public void handle(Http.Req r) throws Exception {
		synchronized (st) {
			route(r);
		}
	}

	private void route(Http.Req r) throws Exception {
		String p = r.path;
		// open paths: sign-in, images, downloads (the image loaders send no session) and the update check
		if (p.equals("/passport/login")) {
			login(r);
			return;
		}
		if (p.equals("/face")) {
			long uid = r.l("uid", 0);
			byte[] img = st.faces.get(uid);
			int size = "f100".equals(r.p("size")) ? 100 : 40;
			Http.bytes(r.ex, 200, "image/png", img != null ? img : Http.png(size, size, Http.colour(uid)));
			return;
		}
		if (p.equals("/app/menuicon")) {
			Http.bytes(r.ex, 200, "image/png", Http.png(48, 48, Http.colour(r.l("appid", 0))));
			return;
		}
		if (p.startsWith("/download/")) {
			Http.bytes(r.ex, 200, "application/vnd.android.package-archive",
					("stand-in download " + p.substring(10)).getBytes("UTF-8"));
			return;
		}
		if (p.equals("/app/ver")) { // the update check: open, it may run before sign-in
			JSONObject v = st.appVersions.get(r.i("appid", 0) + "|" + r.p("product"));
			if (v == null) {
				Http.error(r, 404, "没有版本信息");
				return;
			}
			Http.json(r, 200, new JSONObject().put("ver", v.getInt("ver")).put("vername", v.getString("vername"))
					.put("url", v.getString("url")).put("md5", v.optString("md5")).put("notes", v.optString("notes")));
			return;
		}
		if (p.equals("/") || p.equals("/help")) {
			Http.html(r, "帮助", "这是本地替身服务器的帮助页。");
			return;
		}
		long[] s = st.session(r.sessionIds());
		if (s == null) {
			Http.error(r, 401, "会话已失效，请重新登录");
			return;
		}
		long me = s[1];
		JSONObject b = "POST".equals(r.method) ? r.json() : new JSONObject();
		switch (p) {
		// ------------------------------------------------------------ passport
		case "/passport/currentuser": {
			JSONObject u = me == 0 ? new JSONObject().put("uid", 0).put("uap_uid", s[0]) : st.userJson(me);
			u.put("isadmin", me == 0 ? 0 : st.users.get(me).optInt("isadmin"));
			Http.json(r, 200, u);
			return;
		}
		case "/passport/check":
			if (st.session(b.optString("uap_sid")) != null) {
				Http.ok(r);
			} else {
				Http.error(r, 401, "会话已失效");
			}
			return;
		// ------------------------------------------------------------ user
		case "/user/info": {
			JSONObject u = st.userJson(r.l("uid", me));
			if (u == null) {
				Http.error(r, 404, "用户不存在");
			} else {
				Http.json(r, 200, u);
			}
			return;
		}
		case "/user/infoext": {
			long uid = r.l("uid", me);
			if (!st.users.containsKey(uid)) {
				Http.error(r, 404, "用户不存在");
			} else {
				Http.json(r, 200, new JSONArray().put(st.userExt(uid)));
			}
			return;
		}
		case "/user/infoupdate": {
			JSONObject u = st.users.get(me);
			long groupTime = 0;
			for (long gid : st.groupsOf(me)) {
				groupTime = Math.max(groupTime, st.groups.get(gid).optLong("updatetime"));
			}
			Http.json(r, 200, new JSONObject().put("updatetime", u == null ? 0 : u.optLong("updatetime"))
					.put("friend_updatetime", u == null ? 0 : u.optLong("friend_updatetime", u.optLong("updatetime")))
					.put("group_updatetime", groupTime));
			return;
		}
		case "/user/modi": {
			JSONObject u = st.users.get(me);
			if (u == null) {
				Http.error(r, 404, "用户不存在");
				return;
			}
			for (java.util.Iterator<String> it = b.keys(); it.hasNext();) {
				String k = it.next();
				if (!k.equals("uid") && !k.equals("uap_uid") && !k.equals("unitid") && !k.equals("type")) {
					u.put(k, k.equals("gender") ? (Object) b.optInt(k) : b.get(k));
				}
			}
			u.put("updatetime", Store.now());
			Http.ok(r);
			return;
		}
		case "/user/search": {
			JSONArray users = new JSONArray();
			for (JSONObject u : st.users.values()) {
				if (matches(u, "username", r.p("username")) || matches(u, "nickname", r.p("username"))
						|| matches(u, "workid", r.p("workid")) || matches(u, "studentid", r.p("studentid"))
						|| matches(u, "mobilephone", r.p("mobilephone")) || matches(u, "email", r.p("email"))) {
					users.put(st.userJson(u.getLong("uid")));
				}
			}
			Http.json(r, 200, new JSONObject().put("total", users.length()).put("users", users));
			return;
		}
		case "/user/list": {
			JSONArray list = new JSONArray();
			int unitId = r.i("unitid", -1);
			for (JSONObject u : st.identities(s[0])) {
				if (unitId == -1 || u.optInt("unitid") == unitId) {
					list.put(st.userJson(u.getLong("uid")));
				}
			}
			Http.json(r, 200, new JSONObject().put("bind_users", list));
			return;
		}
		case "/user/unitlist": { // the unit of the signed-in identity
			JSONArray units = new JSONArray();
			int unitId = r.i("unitid", -1);
			JSONObject unit = st.units.get(unitOf(me));
			if (unit != null && (unitId == -1 || unitId == unit.getInt("unitid"))) {
				units.put(st.unitJson(unit));
			}
			Http.json(r, 200, new JSONObject().put("uid", me).put("units", units));
			return;
		}
		case "/user/unitlistupdate": {
			List<Object> rows = new ArrayList<Object>();
			for (JSONObject u : st.units.values()) {
				if (u.optLong("updatetime") > r.l("updatetime", 0)) {
					rows.add(new JSONObject().put("type", 0).put("id", u.getInt("unitid")));
				}
			}
			page(r, rows, "units", new JSONObject());
			return;
		}
		case "/user/userlistupdate": {
			List<Object> rows = new ArrayList<Object>();
			int deptId = r.i("deptid", -1);
			List<Long> uids = deptId != -1 ? st.deptUsers(deptId, false) : st.unitStaff(r.i("unitid", unitOf(me)));
			for (long uid : uids) {
				JSONObject u = st.users.get(uid);
				if (u.optLong("updatetime") > r.l("updatetime", 0)) {
					JSONArray ds = u.optJSONArray("depts");
					for (int i = 0; ds != null && i < ds.length(); i++) {
						if (deptId == -1 || ds.getInt(i) == deptId) {
							rows.add(new JSONObject().put("type", 0).put("id", uid).put("deptid", ds.getInt(i))
									.put("updatetime", String.valueOf(u.optLong("updatetime"))));
						}
					}
				}
			}
			page(r, rows, "users", new JSONObject());
			return;
		}
		case "/user/classlistupdate": {
			List<Object> rows = new ArrayList<Object>();
			int unitId = r.i("unitid", unitOf(me));
			for (JSONObject c : st.classes.values()) {
				if (c.optInt("unitid") == unitId && c.optLong("updatetime") > r.l("updatetime", 0)) {
					rows.add(new JSONObject().put("type", 0).put("id", c.getInt("classid")));
				}
			}
			page(r, rows, "classes", new JSONObject());
			return;
		}
		// ------------------------------------------------------------ unit and departments
		case "/unit/info": {
			JSONArray units = new JSONArray();
			for (String id : String.valueOf(r.p("unitid")).split(",")) {
				JSONObject u = st.units.get(toInt(id));
				if (u != null) {
					units.put(st.unitJson(u));
				}
			}
			Http.json(r, 200, new JSONObject().put("units", units));
			return;
		}
		case "/unit/search": {
			List<Object> rows = new ArrayList<Object>();
			String key = r.p("keyword");
			int unitId = r.i("unitid", -1);
			for (JSONObject u : st.units.values()) {
				boolean hit = key == null || key.isEmpty() || u.optString("unitname").contains(key)
						|| u.optString("shortname").contains(key) || u.optString("code").contains(key);
				if (hit && (unitId == -1 || u.getInt("unitid") == unitId)) {
					rows.add(st.unitJson(u));
				}
			}
			page(r, rows, "units", new JSONObject());
			return;
		}
		case "/unit/depts": {
			JSONArray list = new JSONArray();
			boolean sub = r.i("issub", 0) == 1;
			List<JSONObject> ds = r.p("unitid") != null ? st.deptChildren(r.i("unitid", 0), 0) : st.deptChildren(-1, r.i("deptid", 0));
			for (JSONObject d : ds) {
				list.put(st.deptJson(d, sub));
			}
			Http.json(r, 200, new JSONObject().put("depts", list));
			return;
		}
		case "/unit/deptlistupdate": {
			List<Object> rows = new ArrayList<Object>();
			int unitId = r.i("unitid", -1);
			int under = r.i("deptid", -1);
			for (JSONObject d : st.depts.values()) {
				boolean in = unitId != -1 ? d.optInt("unitid") == unitId : d.optInt("parentid") == under;
				if (in && d.optLong("updatetime") > r.l("updatetime", 0)) {
					rows.add(new JSONObject().put("type", 0).put("id", d.getInt("deptid")));
				}
			}
			page(r, rows, "depts", new JSONObject());
			return;
		}
		case "/unit/deptsinfo": {
			JSONArray list = new JSONArray();
			for (String id : String.valueOf(r.p("deptid")).split(",")) {
				JSONObject d = st.depts.get(toInt(id));
				if (d != null) {
					list.put(st.deptJson(d, false));
				}
			}
			Http.json(r, 200, new JSONObject().put("depts", list));
			return;
		}
		case "/unit/deptusers": {
			List<Long> uids = r.p("unitid") != null ? st.unitStaff(r.i("unitid", 0)) : st.deptUsers(r.i("deptid", 0), false);
			page(r, users(uids), "users", new JSONObject());
			return;
		}
		// ------------------------------------------------------------ classes
		case "/unit/classes": {
			if (r.p("classid") != null) {
				JSONObject c = st.classes.get(r.i("classid", 0));
				if (c == null) {
					Http.error(r, 404, "班级不存在");
				} else {
					Http.json(r, 200, st.classJson(c));
				}
				return;
			}
			List<Object> rows = new ArrayList<Object>();
			int unitId = r.i("unitid", unitOf(me));
			int typeId = r.i("typeid", -1);
			for (JSONObject c : st.classes.values()) {
				if (c.optInt("unitid") == unitId && (typeId == -1 || c.optInt("typeid") == typeId)) {
					rows.add(st.classJson(c));
				}
			}
			page(r, rows, "classes", new JSONObject());
			return;
		}
		case "/unit/classmembers": {
			List<Object> rows = new ArrayList<Object>();
			for (long sid : st.classStudents(r.i("classid", 0))) {
				JSONObject mate = st.userJson(sid);
				JSONArray gs = new JSONArray();
				JSONArray g = st.users.get(sid).optJSONArray("guardians");
				for (int i = 0; g != null && i < g.length(); i++) {
					gs.put(st.userJson(g.getLong(i)));
				}
				rows.add(mate.put("guardians", gs));
			}
			page(r, rows, "mates", new JSONObject());
			return;
		}
		case "/unit/guardian":
			page(r, users(st.classGuardians(r.i("classid", 0))), "guardians", new JSONObject());
			return;
		case "/unit/classgrades":
			Http.json(r, 200, new JSONObject().put("classgrades", st.grades));
			return;
		case "/class/classcourse": {
			JSONArray courses = new JSONArray();
			JSONObject c = st.classes.get(r.i("classid", 0));
			JSONArray cs = c == null ? new JSONArray() : c.getJSONArray("courses");
			for (int i = 0; i < cs.length(); i++) {
				JSONObject o = cs.getJSONObject(i);
				courses.put(new JSONObject().put("course_name", o.getString("course_name")).put("course_id", o.getInt("course_id"))
						.put("teacher", st.userJson(o.getLong("teacher"))));
			}
			Http.json(r, 200, new JSONObject().put("total", courses.length()).put("courses", courses));
			return;
		}
		// ------------------------------------------------------------ groups
		case "/group/list": {
			List<Object> rows = new ArrayList<Object>();
			long only = r.l("gid", -1);
			for (long gid : st.groupsOf(me)) {
				if (only == -1 || only == gid) {
					rows.add(st.groupJson(st.groups.get(gid)));
				}
			}
			page(r, rows, "data", new JSONObject());
			return;
		}
		case "/group/info": {
			JSONObject g = st.groups.get(r.l("gid", 0));
			if (g == null) {
				Http.error(r, 404, "群不存在");
			} else {
				Http.json(r, 200, st.groupJson(g));
			}
			return;
		}
		case "/group/members": {
			long gid = r.l("gid", 0);
			List<Object> rows = new ArrayList<Object>();
			for (long uid : st.groupMembers(gid)) {
				JSONObject u = st.users.get(uid);
				rows.add(new JSONObject().put("uid", uid).put("grade", st.grade(gid, uid))
						.put("nick", u == null ? "" : u.optString("nickname")).put("sex", u == null ? 0 : u.optInt("gender")));
			}
			page(r, rows, "data", new JSONObject());
			return;
		}
		case "/group/search": {
			List<Object> rows = new ArrayList<Object>();
			String gid = r.p("gid");
			String key = r.p("key");
			int cate = r.i("cateid", -1);
			for (JSONObject g : st.groups.values()) {
				boolean hit = (gid == null || gid.isEmpty() || gid.equals(String.valueOf(g.getLong("gid"))))
						&& (key == null || key.isEmpty() || g.optString("gname").contains(key) || String.valueOf(g.getLong("gid")).equals(key))
						&& (cate == -1 || g.optInt("category") == cate);
				if (hit) {
					rows.add(st.groupJson(g));
				}
			}
			page(r, rows, "groups", new JSONObject());
			return;
		}
		case "/group/create": {
			if (b.optString("gname").trim().isEmpty()) {
				Http.error(r, 400, "群名称不能为空");
				return;
			}
			long gid = st.nextGid++;
			JSONObject g = new JSONObject().put("gid", gid).put("gname", b.optString("gname")).put("category", b.optInt("category"))
					.put("avatar", b.optInt("avatar", 0)).put("level", 1).put("introduction", b.optString("introduction"))
					.put("notice", "").put("creatorid", me).put("joinperm", b.optInt("joinperm", 0)).put("updatetime", Store.now())
					.put("members", new JSONArray().put(new JSONObject().put("uid", me).put("grade", 3)));
			st.groups.put(gid, g);
			Http.json(r, 200, st.groupJson(g));
			return;
		}
		// ------------------------------------------------------------ friends
		case "/friend/list": {
			JSONArray data = new JSONArray();
			JSONArray t = st.tagsOf(me);
			for (int i = 0; i < t.length(); i++) {
				data.put(new JSONObject().put("tagid", t.getJSONObject(i).getInt("tagid")).put("tagname", t.getJSONObject(i).getString("tagname")));
			}
			Http.json(r, 200, new JSONObject().put("data", data));
			return;
		}
		case "/friend/listmember": {
			// The whole group is answered whatever updatetime says: the client clears the group's stored
			// members before writing what comes back (SyncManager.syncAll).
			JSONObject tag = st.tag(me, r.i("tagid", 0));
			List<Object> rows = new ArrayList<Object>();
			JSONArray f = tag == null ? new JSONArray() : tag.getJSONArray("friends");
			for (int i = 0; i < f.length(); i++) {
				rows.add(st.friendJson(f.getJSONObject(i)));
			}
			int start = r.i("pos", r.i("start", 0));
			int size = r.i("size", 0);
			JSONArray friends = new JSONArray();
			for (int i = start; i < rows.size() && (size <= 0 || i < start + size); i++) {
				friends.put(rows.get(i));
			}
			Http.json(r, 200, new JSONObject().put("total", rows.size())
					.put("tags", new JSONObject().put("tagid", tag == null ? 0 : tag.getInt("tagid")).put("friends", friends)));
			return;
		}
		case "/friend/add": {
			int tagId = st.nextTagId++;
			st.tagsOf(me).put(new JSONObject().put("tagid", tagId).put("tagname", b.optString("tagtitle")).put("friends", new JSONArray()));
			st.touchFriends(me);
			Http.json(r, 200, new JSONObject().put("tagid", tagId));
			return;
		}
		case "/friend/del": {
			JSONArray t = st.tagsOf(me);
			int tagId = b.optInt("tagid");
			if (t.length() <= 1 || st.tag(me, tagId) == null) {
				Http.error(r, 403, "不能删除该分组");
				return;
			}
			JSONArray keep = new JSONArray();
			JSONArray moved = null;
			for (int i = 0; i < t.length(); i++) {
				if (t.getJSONObject(i).getInt("tagid") == tagId) {
					moved = t.getJSONObject(i).getJSONArray("friends");
				} else {
					keep.put(t.getJSONObject(i));
				}
			}
			// the friends of a deleted group move to the first remaining group
			for (int i = 0; moved != null && i < moved.length(); i++) {
				keep.getJSONObject(0).getJSONArray("friends").put(moved.getJSONObject(i));
			}
			st.tags.put(me, keep);
			st.touchFriends(me);
			Http.ok(r);
			return;
		}
		case "/friend/modi": {
			JSONObject tag = st.tag(me, b.optInt("tagid"));
			if (tag == null) {
				Http.error(r, 404, "分组不存在");
				return;
			}
			if (b.has("tagname")) {
				tag.put("tagname", b.getString("tagname"));
			}
			st.touchFriends(me);
			Http.ok(r);
			return;
		}
		case "/friend/frienddel": {
			long fid = b.optLong("fid");
			st.removeFriend(me, fid);
			st.removeFriend(fid, me);
			Http.ok(r);
			return;
		}
		case "/friend/friendagree":
			agreeFriend(me, b.optLong("fid"), b.optInt("tagid", -1));
			Http.ok(r);
			return;
		case "/friend/friendmodi": {
			long fid = b.optLong("fid");
			JSONObject row = st.friendRow(me, fid);
			if (row == null) {
				Http.error(r, 404, "不是好友");
				return;
			}
			int tagId = b.has("tagid") ? b.getInt("tagid") : currentTag(me, fid);
			st.putFriend(me, fid, tagId, b.has("comment") ? b.getString("comment") : null);
			Http.ok(r);
			return;
		}
		case "/friend/friendapply":
			if (!applyFriend(me, b.optLong("fid"), b.optString("note"))) {
				Http.error(r, 404, "用户不存在");
			} else {
				Http.ok(r);
			}
			return;
		// ------------------------------------------------------------ identity binding
		case "/org/userbind": {
			Long uid = st.authcodes.get(b.optString("authcode"));
			if (uid == null || !st.users.containsKey(uid)) {
				Http.error(r, 404, "授权码无效");
				return;
			}
			JSONObject u = st.users.get(uid);
			if (b.optInt("query", 0) == 1) {
				JSONObject unit = st.units.get(u.optInt("unitid"));
				Http.json(r, 200, new JSONObject().put("unit_id", unit.getInt("unitid")).put("unit_name", unit.optString("unitname"))
						.put("unit_shortname", unit.optString("shortname")).put("unit_master", unit.optString("master"))
						.put("unit_code", unit.optString("code")).put("unit_type", unit.optInt("unittype")));
				return;
			}
			u.put("uap_uid", s[0]);
			u.put("updatetime", Store.now());
			st.authcodes.remove(b.optString("authcode"));
			Http.json(r, 200, st.userJson(uid));
			return;
		}
		case "/org/userbindapply":
			st.bindApplies.add(b.put("applicant", me).put("time", Store.now()));
			Http.ok(r);
			return;
		// ------------------------------------------------------------ faces
		case "/face/url": {
			JSONArray list = new JSONArray();
			for (String id : String.valueOf(r.p("uids")).split(",")) {
				long uid = toInt(id);
				Long t = st.faceTimes.get(uid);
				list.put(new JSONObject().put("uid", uid).put("updatetime", t == null ? 1700000000L : t)
						.put("url", base + "/face?uid=" + uid + "&size=" + r.p("size")));
			}
			Http.json(r, 200, list);
			return;
		}
		case "/face/modi": {
			String img = b.optString("f100", b.optString("f40"));
			if (img.isEmpty()) {
				Http.error(r, 400, "没有图片");
				return;
			}
			st.faces.put(me, Base64.getMimeDecoder().decode(img));
			st.faceTimes.put(me, Store.now());
			if (st.users.containsKey(me)) {
				st.users.get(me).put("updatetime", Store.now());
			}
			Http.ok(r);
			return;
		}
		// ------------------------------------------------------------ apps and the update check
		case "/app/unitmenu": {
			JSONArray list = new JSONArray();
			for (int i = 0; i < st.apps.length(); i++) {
				JSONObject a = new JSONObject(st.apps.getJSONObject(i).toString());
				a.remove("msgcount");
				list.put(a);
			}
			Http.json(r, 200, list);
			return;
		}
		case "/app/isperm":
			Http.json(r, 200, new JSONObject().put("perm", app(r.p("code")) != null ? 1 : 0));
			return;
		case "/app/msgcounturl":
			Http.json(r, 200, new JSONObject().put("url", base + "/app/msgcount?appid=" + r.p("appid") + "&code=" + r.p("code")
					+ "&sid={SID}&uid={UID}"));
			return;
		case "/app/msgcount": {
			JSONObject a = app(r.p("code"));
			Http.json(r, 200, new JSONObject().put(String.valueOf(r.p("code")), a == null ? 0 : a.optInt("msgcount")));
			return;
		}
		// ------------------------------------------------------------ SMS
		case "/msg/sendsms":
			sendSms(r, me, b);
			return;
		case "/msg/querysms": {
			JSONObject m = st.sms.get(r.p("smsid"));
			if (m == null) {
				Http.error(r, 404, "短信不存在");
				return;
			}
			int n = m.getJSONArray("details").length();
			Http.json(r, 200, new JSONObject().put("total", n).put("success", n).put("failed", 0).put("status", 2));
			return;
		}
		case "/msg/querysmsdetail": {
			JSONObject m = st.sms.get(r.p("smsid"));
			List<Object> rows = new ArrayList<Object>();
			JSONArray d = m == null ? new JSONArray() : m.getJSONArray("details");
			for (int i = 0; i < d.length(); i++) {
				rows.add(d.get(i));
			}
			page(r, rows, "details", new JSONObject());
			return;
		}
		case "/msg/querysmsreplys": {
			JSONArray list = new JSONArray();
			for (JSONObject rep : st.smsReplies.values()) {
				if (rep.getString("smsid").equals(r.p("smsid"))) {
					list.put(new JSONObject().put("replyid", rep.getString("replyid")).put("phone1", rep.getString("phone1"))
							.put("phone2", rep.getString("phone2")).put("status", rep.getInt("status")).put("time1", rep.getString("time1")));
				}
			}
			Http.json(r, 200, new JSONObject().put("total", list.length()).put("replys", list));
			return;
		}
		case "/msg/queryreplysms": {
			JSONObject rep = st.smsReplies.get(r.p("replyid"));
			if (rep == null) {
				Http.error(r, 404, "回复不存在");
				return;
			}
			rep.put("status", 1); // read
			Http.json(r, 200, new JSONObject().put("status", 1).put("smsbody", rep.getString("smsbody")));
			return;
		}
		default:
			Http.error(r, 404, "接口不存在: " + p);
		}
	}

	// ---------------------------------------------------------------- sign-in

	private void login(Http.Req r) throws Exception {
		JSONObject b = r.json();
		JSONObject acc = st.account(b.optString("account"));
		String pw = "1".equals(b.optString("rsa")) ? UapService.decrypt(b.optString("password")) : b.optString("password");
		if (acc == null || pw == null || !pw.equals(acc.optString("password"))) {
			Http.error(r, 403, "帐号或密码错误");
			return;
		}
		long uapUid = acc.getLong("uap_uid");
		List<JSONObject> ids = st.identities(uapUid);
		JSONObject id = null;
		long wantUid = b.optLong("uid", 0);
		int wantUnit = b.optInt("unitid", 0);
		for (JSONObject u : ids) {
			if (wantUid != 0 && u.getLong("uid") == wantUid) {
				id = u;
			}
		}
		for (JSONObject u : ids) {
			if (id == null && wantUnit > 0 && u.optInt("unitid") == wantUnit) {
				id = u;
			}
		}
		if (id == null && !ids.isEmpty()) {
			id = ids.get(0);
		}
		long uid = id == null ? 0 : id.getLong("uid");
		int unitId = id == null ? 0 : id.optInt("unitid");
		String sid = st.newSession(uapUid, uid);
		StandIn.log("oap login " + acc.optString("username") + " -> uid " + uid + " unit " + unitId);
		Http.json(r, 200, new JSONObject().put("uap_sid", sid).put("uap_uid", uapUid).put("uid", uid).put("unitid", unitId));
	}

	// ---------------------------------------------------------------- friends (also used by the peer API)

	/** from asks to be to's friend: kept as pending (from's client then tells `to` with an IMS message of type 65). */
	boolean applyFriend(long from, long to, String note) throws Exception {
		if (!st.users.containsKey(to)) {
			return false;
		}
		st.friendRequests.put(from + ":" + to, note == null ? "" : note);
		return true;
	}

	/** me accepts fid: each becomes the other's friend (me's client then tells fid with an IMS message of type 1). */
	void agreeFriend(long me, long fid, int tagId) throws Exception {
		st.friendRequests.remove(fid + ":" + me);
		st.putFriend(me, fid, tagId, null);
		if (st.friendRow(fid, me) == null) {
			st.putFriend(fid, me, -1, null);
		}
	}

	private int currentTag(long me, long fid) throws Exception {
		JSONArray t = st.tagsOf(me);
		for (int i = 0; i < t.length(); i++) {
			JSONArray f = t.getJSONObject(i).getJSONArray("friends");
			for (int j = 0; j < f.length(); j++) {
				if (f.getJSONObject(j).getLong("uid") == fid) {
					return t.getJSONObject(i).getInt("tagid");
				}
			}
		}
		return -1;
	}

	// ---------------------------------------------------------------- SMS

	private void sendSms(Http.Req r, long me, JSONObject b) throws Exception {
		String smsid = String.valueOf(st.nextSmsId++);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JSONArray details = new JSONArray();
		JSONArray ids = b.optJSONArray("receiver_ids");
		// the client's receiver_type: 1 unit (no ids) or departments, 2 year groups, 3 classes, 4 people (uids or
		// phone numbers); receiver_admit: who in a unit, year group or class (1 staff, 2 students, 4 parents, 8 teachers)
		int type = b.optInt("receiver_type");
		int admit = b.optInt("receiver_admit", 15);
		List<Long> uids = new ArrayList<Long>();
		List<String> phones = new ArrayList<String>();
		if (ids != null && type != 4) {
			for (int i = 0; i < ids.length(); i++) {
				int id = (int) toInt(ids.get(i).toString());
				for (int c : type == 2 ? classesOf(id) : type == 3 ? Arrays.asList(id) : new ArrayList<Integer>()) {
					addAll(uids, (admit & 2) != 0 ? st.classStudents(c) : null);
					addAll(uids, (admit & 4) != 0 ? st.classGuardians(c) : null);
					addAll(uids, (admit & 8) != 0 ? st.classTeachers(c) : null);
				}
				addAll(uids, type == 1 ? st.deptUsers(id, true) : null);
			}
		} else if (ids != null) {
			for (int i = 0; i < ids.length(); i++) {
				String id = ids.get(i).toString();
				long uid = toInt(id);
				if (st.users.containsKey(uid)) {
					uids.add(uid);
				} else {
					phones.add(id);
				}
			}
		} else {
			// no ids: the sender's unit, the kinds of people admitted
			for (long uid : st.unitUsers(unitOf(me))) {
				int kind = st.users.get(uid).optInt("type") == 2 ? 2 : st.users.get(uid).optInt("type") == 3 ? 4 : 1;
				if ((admit & kind) != 0 || (kind == 1 && (admit & 8) != 0)) {
					uids.add(uid);
				}
			}
		}
		uids.remove(me);
		for (long uid : uids) {
			JSONObject u = st.users.get(uid);
			details.put(new JSONObject().put("phone", u.optString("mobilephone")).put("uid", uid).put("username", u.optString("nickname"))
					.put("status", 1).put("time2", time).put("errorcode", 0));
		}
		for (String phone : phones) {
			details.put(new JSONObject().put("phone", phone).put("uid", 0).put("username", phone).put("status", 1).put("time2", time)
					.put("errorcode", 0));
		}
		JSONObject unit = st.units.get(unitOf(me));
		int left = unit == null ? -1 : unit.optInt("smsleft", -1); // the unit's SMS account (peer step smsquota), -1 no limit
		if (left >= 0 && left < details.length()) {
			Http.error(r, 411, "单位可发送短信条数不足");
			return;
		} else if (left >= 0) {
			unit.put("smsleft", left - details.length());
		}
		st.sms.put(smsid, new JSONObject().put("smsid", smsid).put("sender", me).put("smsbody", b.optString("smsbody"))
				.put("receiver_type", b.optInt("receiver_type")).put("time", time).put("details", details));
		Http.json(r, 200, new JSONObject().put("smsid", smsid));
	}

	private List<Integer> classesOf(int gradeId) throws Exception {
		List<Integer> list = new ArrayList<Integer>();
		for (JSONObject c : st.classes.values()) {
			if (c.optInt("typeid") == gradeId) {
				list.add(c.getInt("classid"));
			}
		}
		return list;
	}

	private static void addAll(List<Long> to, List<Long> from) {
		for (int i = 0; from != null && i < from.size(); i++) {
			if (!to.contains(from.get(i))) {
				to.add(from.get(i));
			}
		}
	}

	/** A reply to the latest SMS that reached `from` (for the peer API); returns the reply id or null. */
	String replySms(long from, String text) throws Exception {
		List<String> ids = new ArrayList<String>(st.sms.keySet());
		for (int i = ids.size() - 1; i >= 0; i--) {
			JSONObject m = st.sms.get(ids.get(i));
			JSONArray d = m.getJSONArray("details");
			for (int j = 0; j < d.length(); j++) {
				if (d.getJSONObject(j).optLong("uid") == from) {
					String replyId = String.valueOf(st.nextReplyId++);
					JSONObject sender = st.users.get(m.getLong("sender"));
					st.smsReplies.put(replyId, new JSONObject().put("replyid", replyId).put("smsid", m.getString("smsid"))
							.put("phone1", d.getJSONObject(j).optString("phone")).put("phone2", sender == null ? "" : sender.optString("mobilephone"))
							.put("status", 0).put("time1", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("smsbody", text));
					return replyId;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- helpers

	/** Answers {total, <name>: one page of rows} paged by start (or pos) and size; size 0 or absent = all. */
	private void page(Http.Req r, List<Object> rows, String name, JSONObject out) throws Exception {
		int start = Math.max(0, r.i("start", r.i("pos", 0)));
		int size = r.i("size", 0);
		JSONArray page = new JSONArray();
		for (int i = start; i < rows.size() && (size <= 0 || i < start + size); i++) {
			page.put(rows.get(i));
		}
		Http.json(r, 200, out.put("total", rows.size()).put(name, page));
	}

	private List<Object> users(List<Long> uids) throws Exception {
		List<Object> rows = new ArrayList<Object>();
		for (long uid : uids) {
			rows.add(st.userJson(uid));
		}
		return rows;
	}

	private JSONObject app(String code) throws Exception {
		for (int i = 0; i < st.apps.length(); i++) {
			if (st.apps.getJSONObject(i).optString("code").equals(code)) {
				return st.apps.getJSONObject(i);
			}
		}
		return null;
	}

	private int unitOf(long uid) throws Exception {
		JSONObject u = st.users.get(uid);
		return u == null ? 0 : u.optInt("unitid");
	}

	private static boolean matches(JSONObject u, String field, String value) {
		return value != null && !value.isEmpty() && u.optString(field).contains(value);
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
