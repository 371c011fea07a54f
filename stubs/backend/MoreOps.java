// Stands in for the app's backend: the ops of the "more" pages (feedback).
package backend;

import java.util.Map;

import org.json.JSONObject;

class MoreOps {

    static void register(Map<String, Op> ops) {
        // FeedBack: keeps userid ("0" = guest), backtype and content; an empty content is refused.
        ops.put("FeedBack", (s, q) -> {
            if (Op.str(q, "content").trim().isEmpty()) {
                return Op.reply("-1", "请输入反馈内容");
            }
            String id = s.newId("feedbacks", "feedbackid");
            s.arr("feedbacks").put(new JSONObject().put("feedbackid", id).put("userid", Op.str(q, "userid"))
                    .put("backtype", Op.str(q, "backtype")).put("content", q.get("content")).put("createtime", s.now()));
            return Op.ok(id);
        });
    }
}
