// Stands in for the app's backend: registration, SMS codes, password reset and change, profile edits.
// The SMS service is a stand-in too: a code "sent" is kept in arr("sms") and echoed back as the app reads it.
package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountOps {

    static void register(Map<String, Op> ops) {
        // SendVerifyCode: -2 when the phone already has an account, else the code sent (result).
        ops.put("SendVerifyCode", (s, q) -> {
            if (s.find("users", "username", Op.str(q, "phone")) != null) {
                return Op.reply("-2", "手机号已存在");
            }
            return Op.ok(sms(s, q));
        });
        // Reg: a new user with result [{userid}]; a taken phone is refused with a message.
        ops.put("Reg", (s, q) -> {
            String phone = Op.str(q, "phone");
            if (s.find("users", "username", phone) != null) {
                return Op.reply("-2", "手机号已存在");
            }
            String id = s.newId("users", "userid");
            JSONObject u = new JSONObject().put("userid", id).put("username", phone).put("pwd", Op.str(q, "pass"))
                    .put("agentid", Op.str(q, "agentid")).put("token", Op.str(q, "token"))
                    .put("remainfee", "0.00").put("totalorderfee", "0.00").put("score", "0").put("isopen", "1")
                    .put("logo", "/img/avatar" + id + ".png").put("QRCode", "/img/qr_user" + id + ".png");
            for (String k : new String[] {"nickname", "name", "sex", "birthday", "address", "QQ", "agentname",
                    "agentprovince", "agentcity", "agentregion", "phone", "linkman", "alipayaccount", "alipayname",
                    "agentqrcode", "agentlogo"}) {
                u.put(k, "");
            }
            s.arr("users").put(u);
            return Op.ok(new JSONArray().put(new JSONObject().put("userid", id)));
        });
        // GetPass: -2 for an unknown phone, else the code is sent and result is the user's id.
        ops.put("GetPass", (s, q) -> {
            JSONObject u = s.find("users", "username", Op.str(q, "phone"));
            if (u == null) {
                return Op.reply("-2", "手机号不存在");
            }
            sms(s, q);
            return Op.ok(u.getString("userid"));
        });
        ops.put("EditPass", (s, q) -> {
            JSONObject u = s.find("users", "userid", Op.str(q, "userid"));
            if (u == null) {
                return Op.reply("-1", "用户不存在");
            }
            u.put("pwd", Op.str(q, "pass"));
            return Op.ok(null);
        });
        // EditUserInfo: sets the five profile fields as sent.
        ops.put("EditUserInfo", (s, q) -> {
            JSONObject u = s.find("users", "userid", Op.str(q, "userid"));
            if (u == null) {
                return Op.reply("-1", "用户不存在");
            }
            for (String k : new String[] {"nickname", "sex", "birthday", "name", "QQ"}) {
                u.put(k, Op.str(q, k));
            }
            return Op.ok(null);
        });
    }

    /** Keeps the SMS that would go to phone with verifycode; returns the code. */
    private static String sms(State s, Map<String, String> q) throws Exception {
        String code = Op.str(q, "verifycode");
        s.arr("sms").put(new JSONObject().put("phone", Op.str(q, "phone")).put("verifycode", code)
                .put("createtime", s.now()));
        return code;
    }
}
