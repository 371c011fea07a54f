// Stands in for the app's backend: the ops that many screens share (login, user info, share log,
// location, version check, avatar upload).
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CommonOps {

    static void register(Map<String, Op> ops) {
        // Login: status -2 unknown phone, -3 wrong password, else result [{userid}]; keeps the push token (token=).
        ops.put("Login", (s, q) -> {
            JSONObject u = s.find("users", "username", Op.str(q, "phone"));
            if (u == null) {
                return Op.reply("-2", "手机号不存在");
            }
            if (!u.getString("pwd").equals(q.get("pass"))) {
                return Op.reply("-3", "密码输入有误");
            }
            u.put("token", Op.str(q, "token"));
            return Op.ok(new JSONArray().put(new JSONObject().put("userid", u.getString("userid"))));
        });
        // GetUserInfo: the user's record; status -4 with a message when there is no such user.
        ops.put("GetUserInfo", (s, q) -> {
            JSONObject u = s.find("users", "userid", Op.str(q, "userid"));
            return u == null ? Op.reply("-4", "用户不存在") : Op.ok(new JSONArray().put(u));
        });
        ops.put("SaveShareLog", (s, q) -> {
            String id = s.newId("sharelogs", "logid");
            s.arr("sharelogs").put(new JSONObject().put("logid", id).put("userid", Op.str(q, "userid"))
                    .put("productid", Op.str(q, "productid")).put("type", Op.str(q, "type")).put("createtime", s.now()));
            return Op.ok(id);
        });
        // GetLocation: the region (with its city and province) nearest to longitude/latitude.
        ops.put("GetLocation", (s, q) -> {
            double lng = Double.parseDouble(q.get("longitude")), lat = Double.parseDouble(q.get("latitude"));
            JSONObject best = null;
            double bestD = Double.MAX_VALUE;
            JSONArray regions = s.arr("regions");
            for (int i = 0; i < regions.length(); i++) {
                JSONObject r = regions.getJSONObject(i);
                double dx = r.getDouble("longitude") - lng, dy = r.getDouble("latitude") - lat;
                if (dx * dx + dy * dy < bestD) {
                    bestD = dx * dx + dy * dy;
                    best = r;
                }
            }
            if (best == null) {
                return Op.reply("-1", "");
            }
            JSONObject c = s.find("cities", "cityid", best.getString("parentid"));
            JSONObject p = s.find("provinces", "provinceid", c.getString("parentid"));
            return Op.ok(new JSONArray().put(new JSONObject()
                    .put("provinceid", p.getString("provinceid")).put("provincename", p.getString("provincename"))
                    .put("cityid", c.getString("cityid")).put("cityname", c.getString("cityname"))
                    .put("regionid", best.getString("regionid")).put("regionname", best.getString("regionname"))
                    .put("address", best.getString("address"))));
        });
        // CheckVersionForAndroid: status 0 when appversion is the newest, else 1 with the newest and its page.
        ops.put("CheckVersionForAndroid", (s, q) -> {
            String newest = s.db.getJSONObject("site").getString("appversion");
            if (compare(Op.str(q, "appversion"), newest) >= 0) {
                return Op.ok("当前为最新版本");
            }
            return Op.reply("1", new JSONObject().put("version", newest).put("url", s.base + "/wap/download.aspx"));
        });
        // UploadLogo: multipart field img becomes the user's logo; result is its URL.
        ops.put("UploadLogo", (s, q) -> {
            JSONObject u = s.find("users", "userid", Op.str(q, "userid"));
            if (u == null || q.get("img") == null) {
                return Op.reply("-1", "");
            }
            byte[] img = q.get("img").getBytes(StandardCharsets.ISO_8859_1);
            String name = "logo" + u.getString("userid") + "_" + (s.uploads.size() + 1)
                    + (img.length > 0 && img[0] == (byte) 0x89 ? ".png" : ".jpg");
            s.uploads.put(name, img);
            u.put("logo", "/img/" + name);
            return Op.ok("/img/" + name);
        });
    }

    /** Compares dotted version numbers; a part that is no number counts as -1. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
