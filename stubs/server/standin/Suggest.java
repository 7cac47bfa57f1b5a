// Stand-in servers: the feedback service (SUGGESTSERVICEURL, 127.0.0.1:18083) as com.nd.rj.common.suggest's
// SuggestApi calls it: POST sendsuggest keeps the question with the account signed in on the client (the latest
// session), POST getanswer returns {vecanswer:[...]}: flag "1" with the answer once a person has written one (the peer
// step "answer", Peer.answerQuestion), else flag "0" (the client shows it as waiting).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class Suggest implements Http.Handler {
	private final Store st;

	Suggest(Store st) {
		this.st = st;
	}

	@Override
	public void handle(Http.Req r) throws Exception {
		synchronized (st) {
			JSONObject b = r.json();
			if (r.path.equals("/sendsuggest")) {
				String no = b.optString("questno");
				if (no.isEmpty() || b.optString("quest").trim().isEmpty()) {
					Http.error(r, 400, "反馈内容不能为空");
					return;
				}
				long asker = 0;
				for (long[] session : st.sessions.values()) {
					asker = session[0];
				}
				st.suggests.put(no, b.put("ask_time", Store.now()).put("uap_uid", asker));
				StandIn.log("suggest: " + no + " " + b.optString("quest"));
				Http.ok(r);
				return;
			}
			if (r.path.equals("/getanswer")) {
				JSONArray out = new JSONArray();
				JSONArray asked = b.optJSONArray("vecquestno");
				for (int i = 0; asked != null && i < asked.length(); i++) {
					String no = asked.getJSONObject(i).optString("questno");
					JSONObject q = st.suggests.get(no);
					if (q == null) {
						continue;
					}
					JSONObject a = new JSONObject().put("questno", no).put("ask_time", String.valueOf(q.getLong("ask_time")));
					if (q.has("answer")) {
						a.put("flag", "1").put("answer", q.getString("answer")).put("answer_time", String.valueOf(q.getLong("answer_time")));
					} else {
						a.put("flag", "0");
					}
					out.put(a);
				}
				Http.json(r, 200, new JSONObject().put("vecanswer", out));
				return;
			}
			Http.error(r, 404, "接口不存在: " + r.path);
		}
	}
}
