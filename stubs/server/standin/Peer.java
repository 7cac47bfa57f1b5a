// Stand-in servers: the peer API. A seeded user acts as another person would from their own client, and what they
// do reaches the app the same way a real peer's action does (through the IMS socket, or kept for the next login):
// StandIn.peer("teacher2").sendChat("teacher1", "你好"), .sendGroupMessage("5001", "大家好"), .applyFriend(...),
// .acceptFriend(...), .joinGroup(...), ... Each method returns the peer, so calls can be chained.
package standin;

public final class Peer {
	private final StandIn s;
	/** The peer's identity (OAP uid). */
	public final long uid;

	Peer(StandIn s, long uid) {
		this.s = s;
		this.uid = uid;
	}

	/** A one-to-one text message to `to` (an account name, identity user name or uid). */
	public Peer sendChat(String to, String text) throws Exception {
		synchronized (s.store) {
			s.ims.deliverChat(uid, s.store.uidOf(to), 0, text);
		}
		return this;
	}

	/**
	 * A message into a group ("5001"), a department ("13-d-1-u") or a class ("101-c-1-s", "2-mt-101-c-1-s"),
	 * as the client's 65088 carries it (type 0 for groups, 10 for departments and classes).
	 */
	public Peer sendGroupMessage(String key, String text) throws Exception {
		int type = key.contains("-") ? 10 : 0;
		return group(65088, new ImsServer.Wr().str(key).u16(type).u16(0).str(text));
	}

	/** A voice message (the bytes of an .amr file) to `to`: uploaded to the file share, then announced. */
	public Peer sendVoice(String to, byte[] amr) throws Exception {
		synchronized (s.store) {
			String key = s.store.putFile(amr);
			s.ims.deliverFile(uid, s.store.uidOf(to), java.util.UUID.randomUUID().toString(),
					"androidVoice" + System.currentTimeMillis() + ".amr", String.valueOf(uid), key);
		}
		return this;
	}

	/** Asks `to` to become a friend (as POST friend/friendapply, then the type 65 message its client sends). */
	public Peer applyFriend(String to, String note) throws Exception {
		synchronized (s.store) {
			if (s.oap.applyFriend(uid, s.store.uidOf(to), note)) {
				s.ims.deliverChat(uid, s.store.uidOf(to), 65, note == null ? "" : note);
			}
		}
		return this;
	}

	/** Accepts the friend request of `from` (as POST friend/friendagree into the first friend group, then the type 1 message its client sends). */
	public Peer acceptFriend(String from) throws Exception {
		synchronized (s.store) {
			s.oap.agreeFriend(uid, s.store.uidOf(from), -1);
			s.ims.deliverChat(uid, s.store.uidOf(from), 1, "");
		}
		return this;
	}

	/** Refuses the friend request of `from`: a message of type 3 with the reason. */
	public Peer rejectFriend(String from, String reason) throws Exception {
		synchronized (s.store) {
			long f = s.store.uidOf(from);
			// Unlike applyFriend and acceptFriend, the refusal does not go through the OAP
			// handler; it only drops the pending request kept under the key "from:uid" before
			// sending the type 3 message.
			s.store.friendRequests.remove(f + ":" + uid);
			s.ims.deliverChat(uid, f, 3, reason == null ? "" : reason);
		}
		return this;
	}

	/** Asks to join group gid (65060); joins at once when the group lets anyone in. */
	public Peer joinGroup(long gid, String text) throws Exception {
		return group(65060, new ImsServer.Wr().str(String.valueOf(gid)).u16(0).str(text == null ? "" : text));
	}

	/** As the group's creator/admin, lets `who` in (65062 agree) or refuses with a reason. */
	public Peer answerJoin(long gid, String who, boolean agree, String reason) throws Exception {
		long w;
		synchronized (s.store) {
			w = s.store.uidOf(who);
		}
		return group(65062, new ImsServer.Wr().str(String.valueOf(gid)).u16(0).u64(w).u16(0).u8(agree ? 1 : 0).str(reason == null ? "" : reason));
	}

	/** Invites `who` into group gid (65061): they join at once. */
	public Peer invite(long gid, String who) throws Exception {
		long w;
		synchronized (s.store) {
			w = s.store.uidOf(who);
		}
		return group(65061, new ImsServer.Wr().str(String.valueOf(gid)).u16(0).u16(1).u64(w).str(""));
	}

	/** Removes `who` from group gid (65063, creator/admin only). */
	public Peer kick(long gid, String who) throws Exception {
		long w;
		synchronized (s.store) {
			w = s.store.uidOf(who);
		}
		return group(65063, new ImsServer.Wr().str(String.valueOf(gid)).u16(0).u16(1).u64(w));
	}

	/** Leaves group gid (65058). */
	public Peer quitGroup(long gid) throws Exception {
		return group(65058, new ImsServer.Wr().str(String.valueOf(gid)).u16(0));
	}

	/** Changes the group's notice (65056, creator/admin only). */
	public Peer setGroupNotice(long gid, String notice) throws Exception {
		String json = "{\"gid\":" + gid + ",\"notice\":" + org.json.JSONObject.quote(notice) + "}";
		return group(65056, new ImsServer.Wr().str(String.valueOf(gid)).u16(0).str(json));
	}

	/** A new signature, told to the peer's friends (30010). */
	public Peer setSignature(String text) throws Exception {
		synchronized (s.store) {
			s.ims.peerSignature(uid, text);
		}
		return this;
	}

	/**
	 * A message of a home-grid app to `to`, as that app's server sends it through the IMS: type 100 with the JSON
	 * body the client reads (appid, permcode, bussid, msgbody).
	 */
	public Peer sendAppMessage(String to, int appId, String code, int bussId, String text) throws Exception {
		synchronized (s.store) {
			s.ims.deliverChat(uid, s.store.uidOf(to), 100, new org.json.JSONObject().put("appid", appId).put("permcode", code)
					.put("bussid", bussId).put("msgbody", text).toString());
		}
		return this;
	}

	/** Replies to the latest SMS that reached the peer; returns the reply id (null when none reached them). */
	public String replySms(String text) throws Exception {
		synchronized (s.store) {
			return s.oap.replySms(uid, text);
		}
	}

	/** How many SMS the peer's unit has left (-1: no limit); a notice to more people is refused with 411. */
	public Peer setSmsQuota(int left) throws Exception {
		synchronized (s.store) {
			s.store.units.get(s.store.users.get(uid).optInt("unitid")).put("smsleft", left);
		}
		return this;
	}

	/**
	 * As the feedback service's staff, answers the latest open question asked while the peer's account was signed in
	 * on the client; the client gets it at its next getanswer.
	 */
	public Peer answerQuestion(String text) throws Exception {
		synchronized (s.store) {
			long uapUid = s.store.users.get(uid).optLong("uap_uid");
			org.json.JSONObject open = null;
			for (org.json.JSONObject q : s.store.suggests.values()) {
				if (q.optLong("uap_uid") == uapUid && !q.has("answer")) {
					open = q;
				}
			}
			if (open == null) {
				throw new IllegalStateException("no open question of uid " + uid);
			}
			open.put("answer", text).put("answer_time", Store.now());
			StandIn.log("suggest: " + open.optString("questno") + " answered: " + text);
		}
		return this;
	}

	private Peer group(int cmd, ImsServer.Wr body) throws Exception {
		synchronized (s.store) {
			s.ims.groupCommand(null, uid, cmd, 0, new ImsServer.Rd(body.bytes()));
		}
		return this;
	}
}
