// Stand-in servers: the LBS and IMS chat socket servers, framed as the client's u.ims.codec / command.impl have it.
// LBS (127.0.0.1:18502): takes the 20-byte little-endian lookup and answers the IMS address (127.0.0.1:18503).
// IMS: 28-byte big-endian frames (u32 54328, u16 status, u64 session, u32 0, u16 cmd, u32 seq/flags, u32 length).
// It logs a user in by the uap_sid of passport/login (117, then 36864 answering the user's uid), answers pings (17),
// acks and relays one-to-one text (32 -> 31) and voice/file notices (20480 -> 20481), group / department / class
// messages (65088 -> 65360 notify), the group requests (join 65060, invite 65061, approve/refuse 65062, kick 65063,
// quit 65058, disband 65057, info 65056, transfer 65089), presence (36867 -> 39), signature and avatar notices
// (30010, 30011). What can't reach an offline user is kept and handed over in 119 batches at the next login, until
// the user acks it (30030).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class ImsServer {
	static final int MAGIC = 54328;
	/** Notify types of the group pushes (GroupCmdParser.dispatchCommand). */
	static final int N_MESSAGE = 0, N_DISBANDED = 10001, N_INFO = 10003, N_LEFT = 10004, N_JOINED = 10005, N_KICKED = 10006,
			N_REQUEST = 10007, N_ANSWER = 10008, N_ROLE = 10009;

	private final Store st;
	private final int lbsPort;
	private final int imsPort;
	private ServerSocket lbs;
	private ServerSocket ims;
	private volatile boolean running;
	private final List<Conn> conns = new ArrayList<Conn>();
	private final Map<Long, Conn> online = new HashMap<Long, Conn>();
	/** What waits for each user: {msgId, cmd, payload} items of the 119 batch. */
	private final Map<Long, List<Object[]>> offline = new HashMap<Long, List<Object[]>>();
	private long nextMsgId = 1000000001L;

	ImsServer(Store st, int lbsPort, int imsPort) {
		this.st = st;
		this.lbsPort = lbsPort;
		this.imsPort = imsPort;
	}

	/** One client connection. */
	final class Conn {
		final Socket socket;
		final OutputStream out;
		long uid = -1;
		int presence = 1;
		String presenceText = "";
		boolean loggedIn;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void send(int cmd, int status, int flags, byte[] body) {
			byte[] f = frame(cmd, status, loggedIn ? uid : 0, flags, body);
			try {
				synchronized (out) {
					out.write(f);
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignore) {
				// closing anyway
			}
		}
	}

	// ---------------------------------------------------------------- sockets

	void start() throws IOException {
		running = true;
		lbs = bind(lbsPort);
		ims = bind(imsPort);
		thread("lbs-accept", new Runnable() {
			@Override
			public void run() {
				while (running) {
					try {
						answerLbs(lbs.accept());
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		});
		thread("ims-accept", new Runnable() {
			@Override
			public void run() {
				while (running) {
					try {
						final Conn c = new Conn(ims.accept());
						c.socket.setTcpNoDelay(true);
						synchronized (conns) {
							conns.add(c);
						}
						thread("ims-conn", new Runnable() {
							@Override
							public void run() {
								serve(c);
							}
						});
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		});
	}

	void stop() {
		running = false;
		for (ServerSocket s : new ServerSocket[] { lbs, ims }) {
			try {
				if (s != null) {
					s.close();
				}
			} catch (IOException ignore) {
				// stopping
			}
		}
		synchronized (conns) {
			for (Conn c : conns) {
				c.close();
			}
			conns.clear();
		}
	}

	private static ServerSocket bind(int port) throws IOException {
		ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		return s;
	}

	private static void thread(String name, Runnable r) {
		Thread t = new Thread(r, "standin-" + name);
		t.setDaemon(true);
		t.start();
	}

	/** LBS: reads the lookup header and answers, little-endian, the same header with a 6-byte body: IPv4, port. */
	private void answerLbs(Socket s) {
		try {
			s.setSoTimeout(5000);
			byte[] req = new byte[20];
			int got = 0;
			while (got < 20) {
				int n = s.getInputStream().read(req, got, 20 - got);
				if (n < 0) {
					break;
				}
				got += n;
			}
			ByteBuffer b = ByteBuffer.allocate(26).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			b.putInt(0x1d2d3d4d).putShort((short) 2).putInt(0).putShort((short) 7).putInt(0x01000000).putInt(6);
			b.putInt(0x7F000001); // 127.0.0.1, read back as (v>>>24).(v>>16&255).(v>>8&255).(v&255)
			b.putShort((short) imsPort);
			s.getOutputStream().write(b.array());
			s.getOutputStream().flush();
			StandIn.log("lbs answered 127.0.0.1:" + imsPort);
		} catch (IOException e) {
			StandIn.log("lbs: " + e);
		} finally {
			try {
				s.close();
			} catch (IOException ignore) {
				// done
			}
		}
	}

	private void serve(Conn c) {
		try {
			DataInputStream in = new DataInputStream(c.socket.getInputStream());
			byte[] head = new byte[28];
			while (running) {
				in.readFully(head);
				ByteBuffer h = ByteBuffer.wrap(head);
				int magic = h.getInt(0);
				int cmd = h.getShort(18) & 0xffff;
				int flags = h.getInt(20);
				int len = h.getInt(24);
				if (magic != MAGIC || len < 0 || len > 1 << 20) {
					StandIn.log("ims: bad frame (magic " + magic + ", length " + len + "), closing");
					break;
				}
				byte[] body = new byte[len];
				in.readFully(body);
				try {
					synchronized (st) {
						dispatch(c, cmd, flags, new Rd(body));
					}
				} catch (Exception e) {
					StandIn.log("ims: command " + cmd + " failed: " + e);
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			synchronized (st) {
				if (c.loggedIn && online.get(c.uid) == c) {
					online.remove(c.uid);
					StandIn.log("ims: uid " + c.uid + " offline");
				}
			}
			synchronized (conns) {
				conns.remove(c);
			}
			c.close();
		}
	}

	static byte[] frame(int cmd, int status, long session, int flags, byte[] body) {
		ByteBuffer b = ByteBuffer.allocate(28 + body.length);
		b.putInt(MAGIC).putShort((short) status).putLong(session).putInt(0).putShort((short) cmd).putInt(flags).putInt(body.length);
		b.put(body);
		return b.array();
	}

	// ---------------------------------------------------------------- commands from a client

	private void dispatch(Conn c, int cmd, int flags, Rd r) throws Exception {
		if (cmd != 17) {
			StandIn.log("ims <- " + cmd + " from uid " + c.uid);
		}
		if (cmd == 117) { // session start: str uap_sid
			long[] s = st.session(r.str());
			if (s == null) {
				c.send(117, 401, flags, new byte[0]);
				return;
			}
			c.uid = s[1];
			c.send(117, 200, flags, new byte[0]);
			return;
		}
		if (c.uid < 0) {
			c.send(cmd, 401, flags, new byte[0]);
			return;
		}
		switch (cmd) {
		case 36864: { // u16 presence, str text, u8 appid, str client, u16
			c.presence = r.u16();
			c.presenceText = r.str();
			Conn old = online.put(c.uid, c);
			if (old != null && old != c) {
				old.close();
			}
			c.loggedIn = true;
			c.send(36864, 200, flags, new Wr().u16(0).u64(c.uid).bytes());
			StandIn.log("ims: uid " + c.uid + " online");
			return;
		}
		case 17: // ping
			c.send(17, 200, flags, new byte[0]);
			return;
		case 9: // logout: answered with 9 (the client then goes offline), then closed
			online.remove(c.uid);
			c.send(9, 200, flags, new byte[0]);
			c.close();
			return;
		case 119: // offline fetch
			handOver(c);
			return;
		case 30030: { // ack of a 119 item
			long msgId = r.u64();
			List<Object[]> list = offline.get(c.uid);
			if (list != null) {
				for (Iterator<Object[]> it = list.iterator(); it.hasNext();) {
					if ((Long) it.next()[0] == msgId) {
						it.remove();
					}
				}
			}
			return;
		}
		case 36877: // ack of a 31 / 20481
			return;
		case 32: { // u8 type, u64 to, str text
			int type = r.u8();
			long to = r.u64();
			String text = r.str();
			// always acked: a failed ack makes the client resend the message
			c.send(32, 200, flags, new byte[0]);
			if (st.users.containsKey(to)) {
				deliverChat(c.uid, to, type, text);
			} else {
				StandIn.log("ims: message to unknown uid " + to + " dropped");
			}
			return;
		}
		case 20480: { // voice / file notice
			r.u64(); // sender
			r.u64();
			r.u16(); // 1007
			r.u8();
			String guid = r.str();
			r.u8(); // 3 attachments
			r.u8();
			String name = r.str();
			long to = r.u64();
			r.str(); // oid
			String fkey = r.str();
			String owner = r.str();
			deliverFile(c.uid, to, guid, name, owner, fkey);
			return;
		}
		case 36867: { // presence query: u16 n, n x u64
			int n = Math.min(r.u16(), r.left() / 8);
			Wr w = new Wr().u16(n);
			for (int i = 0; i < n; i++) {
				long uid = r.u64();
				Conn o = online.get(uid);
				w.u64(uid).u16(o == null ? 0 : o.presence).str(o == null ? "" : o.presenceText);
			}
			c.send(39, 200, flags, w.bytes());
			return;
		}
		case 30010: // str signature
			peerSignature(c.uid, r.str());
			return;
		case 30011: { // u32, u32: the avatar changed
			JSONObject u = st.users.get(c.uid);
			for (long f : st.friendsOf(c.uid)) {
				push(f, 30011, new Wr().u64(c.uid).u32(0).u32(u == null ? 0 : u.optInt("sysavatar")).bytes());
			}
			return;
		}
		default:
			if (cmd >= 65025) {
				groupCommand(c, c.uid, cmd, flags, r);
			} else {
				StandIn.log("ims: command " + cmd + " not handled");
			}
		}
	}

	/** The group requests (every body starts with str key, u16 type). c is null when the peer API acts. */
	void groupCommand(Conn c, long me, int cmd, int flags, Rd r) throws Exception {
		String key = r.str();
		int type = r.u16();
		byte[] echo = new Wr().str(key).u16(type).bytes();
		long gid = toLong(key);
		JSONObject g = st.groups.get(gid);
		switch (cmd) {
		case 65025: // mark the key's messages read (markRead, clearUnread, resendPending after each group reload): not
			// answered -- the client takes an S->C 65025 as a group admin change and broadcasts 31, which reloads the groups
			return;
		case 65088: { // message: u16 content type, str text
			r.u16();
			String text = r.str();
			List<Long> members = st.keyMembers(key);
			// always acked (a failed ack makes the client resend); only a member's message goes out
			reply(c, 65088, 200, flags, echo);
			if (!members.contains(me)) {
				StandIn.log("ims: uid " + me + " is not in " + key + ", message dropped");
				return;
			}
			byte[] payload = new Wr().u64(me).u64(me).str(st.nick(me)).str(text).bytes();
			notifyKey(key, type, me, members, me, N_MESSAGE, payload);
			return;
		}
		case 65060: { // join request: str text
			String text = r.str();
			if (g == null) {
				reply(c, 65060, 404, flags, echo);
				return;
			}
			if (st.groupMembers(gid).contains(me)) {
				reply(c, 65060, 201, flags, echo);
				return;
			}
			int perm = g.optInt("joinperm");
			if (perm == 1) {
				List<Long> others = st.groupMembers(gid);
				st.addMember(gid, me);
				reply(c, 65060, 201, flags, echo);
				notifyKey(key, 0, me, others, -1, N_JOINED, new Wr().u64(me).u16(1).u64(me).bytes());
			} else if (perm == 0) {
				st.joinRequests.put(gid + ":" + me, text);
				reply(c, 65060, 200, flags, echo);
				notifyKey(key, 0, me, admins(gid), -1, N_REQUEST, new Wr().u16(0).str(text).u16(1).u64(me).bytes());
			} else {
				reply(c, 65060, 403, flags, echo);
			}
			return;
		}
		case 65061: { // invite: u16 n, n x u64, str
			if (g == null || !st.groupMembers(gid).contains(me)) {
				return;
			}
			int n = r.u16();
			List<Long> added = new ArrayList<Long>();
			for (int i = 0; i < n; i++) {
				long uid = r.u64();
				if (st.users.containsKey(uid) && st.addMember(gid, uid)) {
					added.add(uid);
				}
			}
			if (!added.isEmpty()) {
				Wr w = new Wr().u64(me).u16(added.size());
				for (long uid : added) {
					w.u64(uid);
				}
				notifyKey(key, 0, me, st.groupMembers(gid), -1, N_JOINED, w.bytes());
			}
			return;
		}
		case 65062: { // answer to a join: u64 uid, u16 request type, u8 1 agree / 0 refuse, str reason
			long uid = r.u64();
			int reqType = r.u16();
			int agree = r.u8();
			String reason = r.str();
			if (g == null || uid == me) {
				return;
			}
			boolean asked = st.joinRequests.remove(gid + ":" + uid) != null;
			if (agree == 1) {
				if (st.addMember(gid, uid)) {
					notifyKey(key, 0, me, java.util.Collections.singletonList(uid), -1, N_ANSWER,
							new Wr().u16(reqType).u8(1).str("").u16(1).u64(uid).bytes());
					notifyKey(key, 0, me, st.groupMembers(gid), -1, N_JOINED, new Wr().u64(me).u16(1).u64(uid).bytes());
				}
			} else if (asked) {
				notifyKey(key, 0, me, java.util.Collections.singletonList(uid), -1, N_ANSWER,
						new Wr().u16(reqType).u8(0).str(reason).u16(1).u64(uid).bytes());
			}
			return;
		}
		case 65063: { // kick: u16 state, u64 uid (the header flags carry the caller's seq)
			r.u16();
			long uid = r.u64();
			if (g == null || st.grade(gid, me) < 2 || !st.groupMembers(gid).contains(uid)) {
				reply(c, 65063, 403, flags, echo);
				return;
			}
			List<Long> before = st.groupMembers(gid);
			st.removeMember(gid, uid);
			reply(c, 65063, 200, flags, echo);
			notifyKey(key, 0, me, before, me, N_KICKED, new Wr().u64(me).u16(1).u64(uid).bytes());
			return;
		}
		case 65058: { // quit
			if (g == null || !st.removeMember(gid, me)) {
				reply(c, 65058, 404, flags, echo);
				return;
			}
			if (g.optLong("creatorid") == me && !st.groupMembers(gid).isEmpty()) {
				long heir = st.groupMembers(gid).get(0);
				g.put("creatorid", heir);
				st.setGrade(gid, heir, 3);
			}
			reply(c, 65058, 200, flags, echo);
			notifyKey(key, 0, me, st.groupMembers(gid), -1, N_LEFT, new Wr().u16(1).u64(me).bytes());
			return;
		}
		case 65057: { // disband (creator only)
			if (g == null || g.optLong("creatorid") != me) {
				return;
			}
			List<Long> members = st.groupMembers(gid);
			st.groups.remove(gid);
			notifyKey(key, 0, me, members, me, N_DISBANDED, new byte[0]);
			return;
		}
		case 65056: { // group info change: str json {gid, notice | introduction | joinperm | gname}
			String json = r.str();
			if (g == null || st.grade(gid, me) < 2) {
				return;
			}
			JSONObject o = new JSONObject(json);
			for (String k : new String[] { "notice", "introduction", "gname", "joinperm" }) {
				if (o.has(k)) {
					g.put(k, o.get(k));
				}
			}
			g.put("updatetime", Store.now());
			notifyKey(key, 0, me, st.groupMembers(gid), me, N_INFO, json.getBytes(StandardCharsets.UTF_8));
			return;
		}
		case 65089: { // u64: the ack of a group message, or (by the creator, naming a member) a transfer
			long v = r.u64();
			if (g != null && g.optLong("creatorid") == me && v != me && st.groupMembers(gid).contains(v)) {
				g.put("creatorid", v);
				st.setGrade(gid, me, 0);
				st.setGrade(gid, v, 3);
				g.put("updatetime", Store.now());
				notifyKey(key, 0, me, st.groupMembers(gid), -1, N_ROLE, new Wr().u64(me).u16(1).u16(16).u16(1).u64(v).bytes());
			}
			return;
		}
		default:
			// 65027, 65064, 65091, 65095, 65105, 65281: acks and options, nothing to answer
			return;
		}
	}

	private List<Long> admins(long gid) throws Exception {
		List<Long> list = new ArrayList<Long>();
		for (long uid : st.groupMembers(gid)) {
			if (st.grade(gid, uid) >= 2) {
				list.add(uid);
			}
		}
		return list;
	}

	private static void reply(Conn c, int cmd, int status, int flags, byte[] body) {
		if (c != null) {
			c.send(cmd, status, flags, body);
		}
	}

	// ---------------------------------------------------------------- delivery (also used by the HTTP API and peers)

	private long msgId() {
		return nextMsgId++;
	}

	/** One-to-one message (type 0 text; 65 friend request, 1 friend added, 3 refused): 31 if online, else kept. */
	void deliverChat(long from, long to, int type, String text) throws Exception {
		long id = msgId();
		int time = (int) Store.now();
		Conn o = online.get(to);
		if (o != null) {
			o.send(31, 200, 0, new Wr().u8(type).u64(from).u64(to).u32(time).u64(id).str(text).bytes());
		} else {
			keep(to, id, 31, new Wr().u8(type).u64(from).u64(0).u32(time).u64(id).str(text).bytes());
		}
		StandIn.log("ims: " + (o != null ? "relayed" : "kept") + " message type " + type + " " + from + " -> " + to);
	}

	/** A voice/file notice: 20481 if online, else a 0x5001 item of the next 119. */
	void deliverFile(long from, long to, String guid, String name, String owner, String fkey) throws Exception {
		long id = msgId();
		byte[] p = new Wr().u64(id).u32((int) Store.now()).u64(from).u64(to).str("").u16(1007).u8(5).str(guid).u8(3).u8(0)
				.str(name).u64(to).str("").str(owner).str(fkey).bytes();
		Conn o = online.get(to);
		if (o != null) {
			o.send(20481, 200, 0, p);
		} else {
			keep(to, id, 0x5001, p);
		}
		StandIn.log("ims: " + (o != null ? "relayed" : "kept") + " file " + fkey + " " + from + " -> " + to);
	}

	/**
	 * A group notification to each of `to` but `except`: a 65360 frame to those online, a 0xff50 item of the next
	 * 119 batch for the others.
	 */
	void notifyKey(String key, int type, long from, List<Long> to, long except, int notifyType, byte[] payload) throws Exception {
		long id = msgId();
		int time = (int) Store.now();
		for (long uid : new ArrayList<Long>(to)) {
			if (uid == except) {
				continue;
			}
			Conn o = online.get(uid);
			if (o != null) {
				o.send(65360, 200, 0, new Wr().str(key).u16(type).u64(id).u64(id).u64(id).u16(notifyType).u32(time).u16(payload.length)
						.raw(payload).bytes());
			} else {
				keep(uid, id, 0xff50, new Wr().str(key).u16(type).u64(from).u64(0).u64(id).u16(notifyType).u32(time).u16(payload.length)
						.raw(payload).bytes());
			}
		}
		StandIn.log("ims: group notify " + notifyType + " on " + key + " from " + from + " to " + to);
	}

	/** A user's new signature: stored, and told to the friends online (30010). */
	void peerSignature(long uid, String sign) throws Exception {
		JSONObject u = st.users.get(uid);
		if (u != null) {
			u.put("signature", sign);
			u.put("updatetime", Store.now());
		}
		for (long f : st.friendsOf(uid)) {
			push(f, 30010, new Wr().u64(uid).str(sign).bytes());
		}
	}

	/** Sends to one user if online (signature / avatar notices are not kept). */
	private void push(long uid, int cmd, byte[] body) {
		Conn o = online.get(uid);
		if (o != null) {
			o.send(cmd, 200, 0, body);
		}
	}

	private void keep(long uid, long id, int cmd, byte[] payload) {
		List<Object[]> list = offline.get(uid);
		if (list == null) {
			list = new ArrayList<Object[]>();
			offline.put(uid, list);
		}
		list.add(new Object[] { id, cmd, payload });
	}

	/** The texts of the one-to-one messages (31) kept for an offline user. */
	List<String> keptChats(long uid) {
		List<String> out = new ArrayList<String>();
		List<Object[]> list = offline.get(uid);
		for (int i = 0; list != null && i < list.size(); i++) {
			if ((Integer) list.get(i)[1] == 31) {
				Rd r = new Rd((byte[]) list.get(i)[2]);
				r.u8();
				r.u64();
				r.u64();
				r.u16(); // u32 time
				r.u16();
				r.u64();
				out.add(r.str());
			}
		}
		return out;
	}

	/** The 119 batch: every kept item, in frames under the client's 20480-byte buffer (206 = more to come). */
	private void handOver(Conn c) {
		List<Object[]> list = offline.get(c.uid);
		List<byte[]> frames = new ArrayList<byte[]>();
		Wr items = new Wr();
		int n = 0;
		for (int i = 0; list != null && i < list.size(); i++) {
			Object[] it = list.get(i);
			byte[] p = (byte[]) it[2];
			if (n > 0 && items.size() + 12 + p.length > 16000) {
				frames.add(new Wr().u16(n).raw(items.bytes()).bytes());
				items = new Wr();
				n = 0;
			}
			items.u64((Long) it[0]).u16((Integer) it[1]).u16(p.length).raw(p);
			n++;
		}
		frames.add(new Wr().u16(n).raw(items.bytes()).bytes());
		for (int i = 0; i < frames.size(); i++) {
			c.send(119, i == frames.size() - 1 ? 200 : 206, 0, frames.get(i));
		}
		StandIn.log("ims: handed over " + (list == null ? 0 : list.size()) + " kept items to uid " + c.uid);
	}

	boolean isOnline(long uid) {
		return online.containsKey(uid);
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	// ---------------------------------------------------------------- body codec (big-endian, str = u16 length + UTF-8)

	static final class Wr {
		private final ByteArrayOutputStream b = new ByteArrayOutputStream();

		Wr u8(int v) {
			b.write(v);
			return this;
		}

		Wr u16(int v) {
			b.write((v >> 8) & 255);
			b.write(v & 255);
			return this;
		}

		Wr u32(int v) {
			return u16(v >>> 16).u16(v & 0xffff);
		}

		Wr u64(long v) {
			return u32((int) (v >>> 32)).u32((int) v);
		}

		Wr str(String s) {
			byte[] d = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
			u16(d.length);
			return raw(d);
		}

		Wr raw(byte[] d) {
			b.write(d, 0, d.length);
			return this;
		}

		int size() {
			return b.size();
		}

		byte[] bytes() {
			return b.toByteArray();
		}
	}

	static final class Rd {
		private final ByteBuffer b;

		Rd(byte[] body) {
			b = ByteBuffer.wrap(body);
		}

		int u8() {
			return b.get() & 255;
		}

		int u16() {
			return b.getShort() & 0xffff;
		}

		long u64() {
			return b.getLong();
		}

		int left() {
			return b.remaining();
		}

		String str() {
			int n = u16();
			byte[] d = new byte[n];
			b.get(d);
			return new String(d, StandardCharsets.UTF_8);
		}
	}
}
