// Stand-in servers: the entry point. main() starts every stand-in service on 127.0.0.1 and blocks (reading peer
// steps from standard input); start()/stop() do the same in-process for tests. Ports come from
// assets/config-edu.properties (OAP API, sign-in/register, file share, feedback, recommend, LBS; IMS = LBS + 1),
// the seed data and the RSA private key from stubs/data (-Dstandin.data=DIR to move it). peer(account) and
// step("peer <account> say <to> <text>") let a seeded user act as another person.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public final class StandIn {
	private static StandIn current;
	private static boolean quiet = Boolean.getBoolean("standin.quiet");

	final Store store;
	final ImsServer ims;
	final OapApi oap;
	private final List<HttpServer> http = new ArrayList<HttpServer>();

	private StandIn(Store store, ImsServer ims, OapApi oap) {
		this.store = store;
		this.ims = ims;
		this.oap = oap;
	}

	/** Starts every service with a fresh store from the seed data (or returns the ones already running). */
	public static synchronized StandIn start() throws Exception {
		if (current != null) {
			return current;
		}
		Properties cfg = config();
		File data = dataDir();
		Store store = Store.load(new File(data, "seed.json"));
		UapService.loadKey(new File(data, "rsa-private.txt"));
		int lbsPort = Integer.parseInt(cfg.getProperty("LBS_PORT", "18502").trim());
		ImsServer ims = new ImsServer(store, lbsPort, Integer.parseInt(cfg.getProperty("IMS_PORT", String.valueOf(lbsPort + 1)).trim()));
		String oapBase = cfg.getProperty("OUTOAPSERVICEURL", "http://127.0.0.1:18080").trim();
		if (oapBase.endsWith("/")) {
			oapBase = oapBase.substring(0, oapBase.length() - 1);
		}
		String recommendBase = cfg.getProperty("RECOMMENDSERVICEURL", "http://127.0.0.1:18084/").trim();
		OapApi oap = new OapApi(store, ims, oapBase);
		StandIn s = new StandIn(store, ims, oap);
		try {
			s.http.add(Http.serve(port(oapBase), "oap", oap));
			s.http.add(Http.serve(port(cfg.getProperty("UAPSERVICEURL", "http://127.0.0.1:18081/")), "uap", new UapService(store)));
			s.http.add(Http.serve(port(cfg.getProperty("SHARE_FILE_SERVICE_URL", "http://127.0.0.1:18082/")), "share", new FileShare(store)));
			s.http.add(Http.serve(port(cfg.getProperty("SUGGESTSERVICEURL", "http://127.0.0.1:18083/")), "suggest", new Suggest(store)));
			s.http.add(Http.serve(port(recommendBase), "recommend", new Recommend(store, recommendBase.endsWith("/") ? recommendBase : recommendBase + "/")));
			ims.start();
		} catch (Exception e) {
			s.close();
			throw e;
		}
		current = s;
		log("started: OAP " + oapBase + ", LBS 127.0.0.1:" + lbsPort + ", seed " + data);
		return s;
	}

	/** Stops every service and closes every socket, so the next start() can bind the ports again. */
	public static synchronized void stop() {
		if (current != null) {
			current.close();
			current = null;
			log("stopped");
		}
	}

	private void close() {
		for (HttpServer h : http) {
			h.stop(0);
			if (h.getExecutor() instanceof java.util.concurrent.ExecutorService) {
				((java.util.concurrent.ExecutorService) h.getExecutor()).shutdownNow();
			}
		}
		http.clear();
		ims.stop();
	}

	/** A seeded user (account name, identity user name or uid) acting as another person. */
	public static Peer peer(String account) throws Exception {
		StandIn s = start();
		synchronized (s.store) {
			return new Peer(s, s.store.uidOf(account));
		}
	}

	/** True while the user (account name, identity user name or uid) is logged in to the IMS server. */
	public static boolean isOnline(String account) throws Exception {
		StandIn s = start();
		synchronized (s.store) {
			return s.ims.isOnline(s.store.uidOf(account));
		}
	}

	/** The texts of the one-to-one messages kept for an offline user (they reach them at their next login). */
	public static List<String> keptChats(String account) throws Exception {
		StandIn s = start();
		synchronized (s.store) {
			return s.ims.keptChats(s.store.uidOf(account));
		}
	}

	/**
	 * Carries out one text step as another person and returns what it did. Steps:
	 * <pre>
	 * peer &lt;account&gt; say &lt;to&gt; &lt;text...&gt;          one-to-one message
	 * peer &lt;account&gt; group &lt;key&gt; &lt;text...&gt;        group (gid) / department / class key message
	 * peer &lt;account&gt; voice &lt;to&gt;                    a short voice message
	 * peer &lt;account&gt; addfriend &lt;to&gt; [note...]      friend request
	 * peer &lt;account&gt; accept &lt;from&gt;                 accepts a friend request
	 * peer &lt;account&gt; reject &lt;from&gt; [reason...]     refuses a friend request
	 * peer &lt;account&gt; join &lt;gid&gt; [text...]         asks to join a group
	 * peer &lt;account&gt; approve &lt;gid&gt; &lt;who&gt;           lets who into the group
	 * peer &lt;account&gt; refuse &lt;gid&gt; &lt;who&gt; [reason...] refuses who
	 * peer &lt;account&gt; invite &lt;gid&gt; &lt;who&gt;            adds who to the group
	 * peer &lt;account&gt; kick &lt;gid&gt; &lt;who&gt;              removes who from the group
	 * peer &lt;account&gt; quit &lt;gid&gt;                     leaves the group
	 * peer &lt;account&gt; notice &lt;gid&gt; &lt;text...&gt;         changes the group notice
	 * peer &lt;account&gt; sign &lt;text...&gt;                 new signature
	 * peer &lt;account&gt; smsreply &lt;text...&gt;             replies to the latest SMS that reached them
	 * peer &lt;account&gt; smsquota &lt;n&gt;                  their unit has n SMS left (-1 no limit)
	 * peer &lt;account&gt; app &lt;to&gt; &lt;appid&gt; &lt;code&gt; &lt;bussid&gt; &lt;text...&gt; a home-grid app's message
	 * peer &lt;account&gt; answer &lt;text...&gt;               answers their latest open feedback question
	 * </pre>
	 */
	public static String step(String line) throws Exception {
		String[] w = line.trim().split("\\s+");
		if (w.length < 3 || !w[0].equals("peer")) {
			throw new IllegalArgumentException("not a peer step: " + line);
		}
		Peer p = peer(w[1]);
		String verb = w[2];
		String a = w.length > 3 ? w[3] : null;
		String b = w.length > 4 ? w[4] : null;
		switch (verb) {
		case "say":
			p.sendChat(a, rest(w, 4));
			break;
		case "group":
			p.sendGroupMessage(a, rest(w, 4));
			break;
		case "app": // peer ACCOUNT app TO APPID CODE BUSSID TEXT: a message of a home-grid app
			p.sendAppMessage(a, Integer.parseInt(b), w[5], Integer.parseInt(w[6]), rest(w, 7));
			break;
		case "voice":
			// Only the six-byte AMR file header is uploaded, with no audio frames, so the voice
			// message carries no sound.
			p.sendVoice(a, "#!AMR\n".getBytes(StandardCharsets.ISO_8859_1));
			break;
		case "addfriend":
			p.applyFriend(a, rest(w, 4));
			break;
		case "accept":
			p.acceptFriend(a);
			break;
		case "reject":
			p.rejectFriend(a, rest(w, 4));
			break;
		case "join":
			p.joinGroup(Long.parseLong(a), rest(w, 4));
			break;
		case "approve":
			p.answerJoin(Long.parseLong(a), b, true, "");
			break;
		case "refuse":
			p.answerJoin(Long.parseLong(a), b, false, rest(w, 5));
			break;
		case "invite":
			p.invite(Long.parseLong(a), b);
			break;
		case "kick":
			p.kick(Long.parseLong(a), b);
			break;
		case "quit":
			p.quitGroup(Long.parseLong(a));
			break;
		case "notice":
			p.setGroupNotice(Long.parseLong(a), rest(w, 4));
			break;
		case "sign":
			p.setSignature(rest(w, 3));
			break;
		case "smsreply":
			return "peer " + w[1] + " replied to SMS: reply " + p.replySms(rest(w, 3));
		case "smsquota":
			p.setSmsQuota(Integer.parseInt(a));
			break;
		case "answer":
			p.answerQuestion(rest(w, 3));
			break;
		default:
			throw new IllegalArgumentException("unknown peer step: " + verb);
		}
		return line.trim();
	}

	private static String rest(String[] w, int from) {
		return from < w.length ? String.join(" ", Arrays.copyOfRange(w, from, w.length)) : "";
	}

	/** Starts everything and blocks; each line of standard input is a peer step. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("[standin] running; type peer steps (e.g. 'peer teacher2 say teacher1 你好'), Ctrl-C to stop");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().isEmpty()) {
				continue;
			}
			try {
				System.out.println("[standin] " + step(line));
			} catch (Exception e) {
				System.out.println("[standin] step failed: " + e.getMessage());
			}
		}
		// standard input closed (e.g. started in the background): keep serving
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- settings

	static void log(String text) {
		if (!quiet) {
			System.out.println("[standin] " + text);
		}
	}

	private static Properties config() throws Exception {
		Properties p = new Properties();
		InputStream in = StandIn.class.getResourceAsStream("/assets/config-edu.properties");
		String path = System.getProperty("standin.config");
		if (path != null) {
			in = new FileInputStream(path);
		} else if (in == null) {
			in = new FileInputStream("src/main/resources/assets/config-edu.properties");
		}
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}

	private static File dataDir() {
		String path = System.getProperty("standin.data");
		if (path != null) {
			return new File(path);
		}
		File f = new File("stubs/data");
		return f.isDirectory() ? f : new File("../stubs/data");
	}

	private static int port(String url) throws Exception {
		return new URL(url.trim()).getPort();
	}
}
