// Stand-in servers: the feedback service (SUGGESTSERVICEURL, 127.0.0.1:18083) as com.nd.rj.common.suggest's
// SuggestApi calls it: POST sendsuggest keeps the question, POST getanswer returns {vecanswer:[...]} in which every
// submitted question has an answer (flag "1").
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class Suggest implements Http.Handler {
	static final String ANSWER = "您好，感谢您的反馈！问题已记录，我们会在新版本中改进。";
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
				st.suggests.put(no, b.put("ask_time", Store.now()));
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
					long t = q.getLong("ask_time");
					out.put(new JSONObject().put("questno", no).put("ask_time", String.valueOf(t)).put("flag", "1").put("answer", ANSWER)
							.put("answer_time", String.valueOf(Math.max(t, Store.now()))));
				}
				Http.json(r, 200, new JSONObject().put("vecanswer", out));
				return;
			}
			Http.error(r, 404, "接口不存在: " + r.path);
		}
	}
}
