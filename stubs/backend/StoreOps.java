// Stands in for the app's backend: the nearby-stores ops (store list, detail, pay code, in-store orders,
// store reviews). A store's charge of a pay code is a billing stand-in: a code stays unpaid until a
// test calls charge(...).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreOps {
    static final int PAGE = 3;

    static void register(Map<String, Op> ops) {
        ops.put("GetAgentType", (s, q) -> {
            List<JSONObject> types = list(s.arr("agenttypes"));
            types.sort(Comparator.comparingInt(t -> t.optInt("Ord")));
            return Op.ok(new JSONArray(types));
        });
        // GetFaceToFaceAgent: stores of the area (cityid: a region, city or province id; "" = all), by typeid
        // and name, within schdistance metres of longitude/latitude, sorted by ordtype, PAGE a page.
        ops.put("GetFaceToFaceAgent", (s, q) -> {
            String area = Op.str(q, "cityid"), type = Op.str(q, "typeid"), key = Op.str(q, "searchkey").trim();
            String within = Op.str(q, "schdistance");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject a : list(s.arr("agents"))) {
                double d = distance(q, a);
                if ((area.isEmpty() || area.equals(a.getString("regionid")) || area.equals(a.getString("cityid"))
                        || area.equals(a.getString("provinceid"))) && (type.isEmpty() || type.equals(a.getString("typeid")))
                        && a.getString("agentname").contains(key)
                        && (within.isEmpty() || Double.isNaN(d) || d <= Double.parseDouble(within))) {
                    rows.add(new JSONObject().put("agentid", a.getString("agentid")).put("gentname", a.getString("agentname"))
                            .put("logo", a.getString("logo")).put("address", a.getString("address")).put("phone", a.getString("phone"))
                            .put("tel", a.getString("tel")).put("customers", a.getString("customers")).put("perfee", a.getString("perfee"))
                            .put("longitude", a.getString("longitude")).put("latitude", a.getString("latitude"))
                            .put("isrecommend", a.getString("isrecommend")).put("d", Double.isNaN(d) ? 0 : d).put("level", level(s, a.getString("agentid")))
                            .put("distance", Double.isNaN(d) ? "" : d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000)));
                }
            }
            Comparator<JSONObject> near = Comparator.comparingDouble(r -> r.optDouble("d", 0));
            switch (Op.str(q, "ordtype")) {
                case "1":
                    rows.sort(Comparator.<JSONObject, String>comparing(r -> r.optString("isrecommend")).reversed().thenComparing(near));
                    break;
                case "2":
                    rows.sort(Comparator.<JSONObject>comparingDouble(r -> r.optDouble("level")).reversed().thenComparing(near));
                    break;
                case "4":
                    rows.sort(Comparator.<JSONObject>comparingDouble(r -> r.optDouble("perfee")).thenComparing(near));
                    break;
                default:
                    rows.sort(near);
            }
            int page = Math.max(1, Integer.parseInt(Op.str(q, "page").isEmpty() ? "1" : q.get("page")));
            JSONArray result = new JSONArray();
            for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
                JSONObject r = rows.get(i);
                r.remove("d");
                r.remove("level");
                result.put(r);
            }
            return Op.ok(result).put("hasNext", rows.size() > page * PAGE ? "1" : "0").put("totalcount", String.valueOf(rows.size()));
        });
        // GetFaceToFaceAgentDetail: one store, its rating the mean of its reviews; each look counts a view.
        ops.put("GetFaceToFaceAgentDetail", (s, q) -> {
            JSONObject a = s.find("agents", "agentid", Op.str(q, "agentid"));
            if (a == null) {
                return Op.reply("-1", "商家不存在");
            }
            a.put("clickcount", String.valueOf(a.getInt("clickcount") + 1));
            JSONObject r = new JSONObject(a.toString()).put("commentlevel", String.format("%.1f", level(s, a.getString("agentid"))));
            return Op.ok(new JSONArray().put(r));
        });
        // FaceToFace_User: a new unpaid pay code of the user at that store.
        ops.put("FaceToFace_User", (s, q) -> {
            JSONObject a = s.find("agents", "agentid", Op.str(q, "agentid"));
            if (a == null || s.find("users", "userid", Op.str(q, "userid")) == null) {
                return Op.reply("-1", "参数错误");
            }
            String orderno = "F" + s.now().replaceAll("\\D", "") + s.newId("paycodes", "codeid");
            s.arr("paycodes").put(new JSONObject().put("codeid", s.newId("paycodes", "codeid")).put("orderno", orderno)
                    .put("userid", q.get("userid")).put("agentid", a.getString("agentid")).put("paid", "0").put("createtime", s.now()));
            return Op.ok(new JSONObject().put("qrcode", "/img/qr_" + orderno + ".png").put("orderno", orderno));
        });
        // GetOrderResult_Facetoface: orderresult "1" once the store has charged the code.
        ops.put("GetOrderResult_Facetoface", (s, q) -> {
            JSONObject c = code(s, q);
            if (c == null) {
                return Op.reply("-1", "订单不存在");
            }
            JSONObject o = s.find("faceorders", "orderno", c.getString("orderno"));
            return Op.ok(new JSONArray().put(new JSONObject().put("orderresult", c.getString("paid"))
                    .put("fee", o == null ? "0.00" : o.getString("totalfee"))
                    .put("shopname", s.find("agents", "agentid", c.getString("agentid")).getString("agentname"))));
        });
        ops.put("GetOrderDetail_Facetoface", (s, q) -> {
            JSONObject o = s.find("faceorders", "orderid", Op.str(q, "orderid"));
            if (o == null || !o.getString("userid").equals(Op.str(q, "userid"))) {
                return Op.reply("-4", "订单不存在");
            }
            return Op.ok(new JSONArray().put(new JSONObject().put("totalfee", o.getString("totalfee"))));
        });
        // DelFacetofaceOrder: drops a pay code that has not been charged.
        ops.put("DelFacetofaceOrder", (s, q) -> {
            JSONObject c = code(s, q);
            if (c == null || c.getString("paid").equals("1")) {
                return Op.reply("-1", c == null ? "订单不存在" : "订单已支付");
            }
            JSONArray codes = s.arr("paycodes");
            for (int i = 0; i < codes.length(); i++) {
                if (codes.getJSONObject(i) == c) {
                    codes.remove(i);
                }
            }
            return Op.ok("删除成功");
        });
        // FacetofaceComment: the user's review of a paid in-store order (once); earns 20 points.
        ops.put("FacetofaceComment", (s, q) -> {
            JSONObject o = s.find("faceorders", "orderno", Op.str(q, "orderno"));
            JSONObject u = s.find("users", "userid", Op.str(q, "userid"));
            if (o == null || u == null || !o.getString("userid").equals(u.getString("userid"))) {
                return Op.reply("-1", "订单不存在");
            }
            if (!o.getString("ordercomment").isEmpty()) {
                return Op.reply("-2", "已评价");
            }
            o.put("ordercomment", Op.str(q, "content"));
            s.arr("agentcomments").put(new JSONObject().put("agentid", o.getString("agentid")).put("commentuser", u.getString("nickname"))
                    .put("commentcontent", Op.str(q, "content")).put("commentlevel", Op.str(q, "level")).put("commenttime", s.now()));
            u.put("score", String.valueOf(u.getInt("score") + 20));
            return Op.ok("评价成功");
        });
        // GetComment_Facetoface: a store's reviews, newest first; type "1" good (4-5), "2" mid (3), "3" bad (0-2).
        ops.put("GetComment_Facetoface", (s, q) -> {
            String agentid = Op.str(q, "agentid"), type = Op.str(q, "type");
            int[] counts = new int[4];
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject c : list(s.arr("agentcomments"))) {
                if (c.getString("agentid").equals(agentid)) {
                    String kind = kind(c.getInt("commentlevel"));
                    counts[Integer.parseInt(kind)]++;
                    if (type.isEmpty() || type.equals(kind)) {
                        rows.add(c);
                    }
                }
            }
            rows.sort(Comparator.<JSONObject, String>comparing(c -> c.optString("commenttime")).reversed());
            int page = Op.str(q, "page").isEmpty() ? 1 : Integer.parseInt(q.get("page"));
            int total = counts[1] + counts[2] + counts[3];
            JSONObject r = Op.ok(new JSONArray(rows.subList(Math.min(rows.size(), (page - 1) * 10), Math.min(rows.size(), page * 10))))
                    .put("totalcount", String.valueOf(total));
            String[] names = {"good", "mid", "bad"};
            for (int i = 0; i < 3; i++) {
                r.put(names[i] + "count", String.valueOf(counts[i + 1]))
                        .put(names[i] + "rate", (total == 0 ? 0 : Math.round(counts[i + 1] * 100f / total)) + "%");
            }
            return r;
        });
    }

    /**
     * The store's charge of the pay code orderno (a test's call; billing stand-in): from the user's balance
     * it makes a paid in-store order of fee. False when the code is unknown, already charged or the balance is short.
     */
    public static boolean charge(StubServer server, String orderno, String fee) throws Exception {
        State s = server.state;
        synchronized (s) {
            JSONObject c = s.find("paycodes", "orderno", orderno);
            JSONObject u = c == null ? null : s.find("users", "userid", c.getString("userid"));
            double amount = Double.parseDouble(fee);
            if (u == null || c.getString("paid").equals("1") || u.getDouble("remainfee") < amount) {
                return false;
            }
            u.put("remainfee", String.format("%.2f", u.getDouble("remainfee") - amount));
            c.put("paid", "1");
            s.arr("faceorders").put(new JSONObject().put("orderid", s.newId("faceorders", "orderid")).put("orderno", orderno)
                    .put("userid", u.getString("userid")).put("agentid", c.getString("agentid"))
                    .put("agentname", s.find("agents", "agentid", c.getString("agentid")).getString("agentname"))
                    .put("totalfee", String.format("%.2f", amount)).put("orderstatus", "1").put("createtime", s.now())
                    .put("ordercomment", ""));
            return true;
        }
    }

    /** The user's pay code of q's orderno, or null. */
    private static JSONObject code(State s, Map<String, String> q) throws Exception {
        JSONObject c = s.find("paycodes", "orderno", Op.str(q, "orderno"));
        return c != null && c.getString("userid").equals(Op.str(q, "userid")) ? c : null;
    }

    private static String kind(int level) {
        return level >= 4 ? "1" : level == 3 ? "2" : "3";
    }

    /** Mean level of the store's reviews, 0 when it has none. */
    private static double level(State s, String agentid) throws Exception {
        double sum = 0;
        int n = 0;
        for (JSONObject c : list(s.arr("agentcomments"))) {
            if (c.getString("agentid").equals(agentid)) {
                sum += c.getDouble("commentlevel");
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    /** Metres from q's longitude/latitude to the store; NaN when either place is unknown. */
    private static double distance(Map<String, String> q, JSONObject a) {
        try {
            double lat = Double.parseDouble(q.get("latitude")), lng = Double.parseDouble(q.get("longitude"));
            double dx = (a.getDouble("longitude") - lng) * Math.cos(Math.toRadians(lat)), dy = a.getDouble("latitude") - lat;
            return Math.sqrt(dx * dx + dy * dy) * 111320;
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }
}
