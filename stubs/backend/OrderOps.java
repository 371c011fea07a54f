// Stands in for the app's backend: my orders (kept in "orders" by the cart's OrderCartProduct), points orders
// ("scoreorders"), in-store orders ("faceorders"), reviews of ordered items and messages ("news").
// A seed order (or rebate) may give "daysago" in place of its time, dated from the server's clock when first read.
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderOps {
    static final int PAGE = 10;
    private static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Map<String, Op> ops) {
        // GetOrder: the user's orders, newest first; isold 0 = last 30 days, 1 = older; OrderStatus "" = all.
        ops.put("GetOrder", (s, q) -> {
            String month = LocalDateTime.now().minusDays(30).format(F), st = Op.str(q, "OrderStatus");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject o : mine(s, "orders", q)) {
                boolean old = dated(o, "createtime").getString("createtime").compareTo(month) < 0;
                if (old == "1".equals(Op.str(q, "isold")) && (st.isEmpty() || st.equals(o.getString("orderstatus")))) {
                    rows.add(o);
                }
            }
            rows.sort((a, b) -> b.optString("createtime").compareTo(a.optString("createtime")));
            return Op.page(rows, q, PAGE);
        });
        // GetOrderDetail: the lines of the user's order.
        ops.put("GetOrderDetail", (s, q) -> {
            JSONObject o = own(s, "orders", q);
            if (o == null) {
                return Op.reply("-1", "订单不存在");
            }
            JSONArray r = new JSONArray(o.getJSONArray("detaillist").toString());
            for (int i = 0; i < r.length(); i++) {
                r.getJSONObject(i).put("BackStatus", r.getJSONObject(i).optString("BackStatus", "0"));
            }
            return Op.ok(s.abs(r));
        });
        // DelOrder: an unpaid (0) or in-process (3) order of the user.
        ops.put("DelOrder", (s, q) -> del(s, "orders", q, "0", "3"));
        ops.put("GetScoreOrder", (s, q) -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject o : mine(s, "scoreorders", q)) {
                if (Op.str(q, "OrderStatus").isEmpty() || Op.str(q, "OrderStatus").equals(o.getString("orderstatus"))) {
                    rows.add(0, o);
                }
            }
            return Op.page(rows, q, PAGE);
        });
        ops.put("GetScoreOrderDetail", (s, q) -> {
            JSONObject o = s.find("scoreorders", "orderid", Op.str(q, "orderid"));
            return o == null ? Op.reply("-1", "订单不存在") : Op.ok(new JSONArray().put(s.abs(o)));
        });
        // ScoreOrderFinish: a shipped (2) points order of the user becomes confirmed (3).
        ops.put("ScoreOrderFinish", (s, q) -> {
            JSONObject o = own(s, "scoreorders", q);
            if (o == null || !"2".equals(o.getString("orderstatus"))) {
                return Op.reply("-1", "订单不能确认收货");
            }
            o.put("orderstatus", "3");
            return Op.ok(null);
        });
        ops.put("DelScoreOrder", (s, q) -> del(s, "scoreorders", q, "3"));
        // GetOrder_Facetoface: the user's in-store orders whose store name holds searchkey, newest first,
        // with their count and total spend.
        ops.put("GetOrder_Facetoface", (s, q) -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            double fee = 0;
            for (JSONObject o : mine(s, "faceorders", q)) {
                if (o.getString("agentname").contains(Op.str(q, "searchkey"))) {
                    rows.add(0, o);
                    fee += o.getDouble("totalfee");
                }
            }
            return Op.page(rows, q, PAGE).put("totalcount", String.valueOf(rows.size())).put("totalfee", String.format("%.2f", fee));
        });
        // GetMyComment: the lines of the user's finished (5) orders, iscomment "" = all; deleted ones left out.
        ops.put("GetMyComment", (s, q) -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject o : mine(s, "orders", q)) {
                JSONArray d = o.getJSONArray("detaillist");
                for (int i = 0; o.getString("orderstatus").equals("5") && i < d.length(); i++) {
                    JSONObject l = d.getJSONObject(i);
                    String c = Op.str(q, "iscomment");
                    if (!l.has("isdel") && (c.isEmpty() || c.equals(l.getString("iscomment")))) {
                        rows.add(new JSONObject(l.toString()).put("orderid", o.getString("orderid")));
                    }
                }
            }
            return Op.page(rows, q, PAGE);
        });
        // Comment: reviews the not yet reviewed line of that product in the user's order; GetComment shows it.
        ops.put("Comment", (s, q) -> {
            JSONObject o = own(s, "orders", q), u = s.find("users", "userid", Op.str(q, "userid"));
            JSONArray d = o == null ? new JSONArray() : o.getJSONArray("detaillist");
            for (int i = 0; i < d.length(); i++) {
                JSONObject l = d.getJSONObject(i);
                if (l.getString("productid").equals(Op.str(q, "productid")) && l.getString("iscomment").equals("0")) {
                    l.put("iscomment", "1");
                    s.arr("comments").put(new JSONObject().put("productid", l.getString("productid"))
                            .put("commentuser", u.getString("nickname")).put("commentcontent", Op.str(q, "content"))
                            .put("commentlevel", Op.str(q, "level")).put("commenttime", s.now())
                            .put("userid", u.getString("userid")).put("orderdetailid", l.getString("orderdetailid")));
                    return Op.ok(null);
                }
            }
            return Op.reply("-1", "没有可评价的商品");
        });
        // DelMyComment: the line leaves the user's list, and its review the product's.
        ops.put("DelMyComment", (s, q) -> {
            String id = Op.str(q, "orderdetailid");
            for (JSONObject o : mine(s, "orders", q)) {
                JSONArray d = o.getJSONArray("detaillist");
                for (int i = 0; i < d.length(); i++) {
                    if (d.getJSONObject(i).getString("orderdetailid").equals(id)) {
                        d.getJSONObject(i).put("isdel", "1");
                        JSONArray c = s.arr("comments");
                        for (int j = c.length() - 1; j >= 0; j--) {
                            if (id.equals(c.getJSONObject(j).optString("orderdetailid"))) {
                                c.remove(j);
                            }
                        }
                        return Op.ok(null);
                    }
                }
            }
            return Op.reply("-1", "评价不存在");
        });
        // GetNewsList: the user's messages, newest first.
        ops.put("GetNewsList", (s, q) -> {
            List<JSONObject> rows = mine(s, "news", q);
            rows.sort((a, b) -> b.optString("CreateTime").compareTo(a.optString("CreateTime")));
            return Op.page(rows, q, PAGE);
        });
        ops.put("CheckNews", (s, q) -> {
            JSONObject n = news(s, q);
            if (n == null) {
                return Op.reply("-1", "消息不存在");
            }
            n.put("IsRead", "1");
            return Op.ok(null);
        });
        ops.put("DelNews", (s, q) -> {
            JSONObject n = news(s, q);
            if (n == null) {
                return Op.reply("-1", "消息不存在");
            }
            JSONArray a = s.arr("news");
            for (int i = a.length() - 1; i >= 0; i--) {
                if (a.get(i) == n) {
                    a.remove(i);
                }
            }
            return Op.ok(null);
        });
    }

    /** The records of arr(name) whose userid is q's. */
    static List<JSONObject> mine(State s, String name, Map<String, String> q) throws Exception {
        List<JSONObject> r = new ArrayList<JSONObject>();
        JSONArray a = s.arr(name);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optString("userid").equals(Op.str(q, "userid"))) {
                r.add(a.getJSONObject(i));
            }
        }
        return r;
    }

    /** The record of arr(name) with q's orderid, if it is q's user's; else null. */
    private static JSONObject own(State s, String name, Map<String, String> q) throws Exception {
        JSONObject o = s.find(name, "orderid", Op.str(q, "orderid"));
        return o != null && o.optString("userid").equals(Op.str(q, "userid")) ? o : null;
    }

    /** Removes the user's order of q if its status is one of statuses. */
    private static JSONObject del(State s, String name, Map<String, String> q, String... statuses) throws Exception {
        JSONObject o = own(s, name, q);
        if (o == null || !Arrays.asList(statuses).contains(o.getString("orderstatus"))) {
            return Op.reply("-1", "订单不能删除");
        }
        JSONArray a = s.arr(name);
        for (int i = a.length() - 1; i >= 0; i--) {
            if (a.get(i) == o) {
                a.remove(i);
            }
        }
        return Op.ok(null);
    }

    /** The user's message of q's news_id and type. */
    private static JSONObject news(State s, Map<String, String> q) throws Exception {
        for (JSONObject n : mine(s, "news", q)) {
            if (n.getString("news_id").equals(Op.str(q, "news_id")) && n.getString("Type").equals(Op.str(q, "type"))) {
                return n;
            }
        }
        return null;
    }

    /** A seed record's time (createtime of an order, rebatetime of a rebate) from its daysago. */
    static JSONObject dated(JSONObject o, String time) throws Exception {
        if (!o.has(time)) {
            o.put(time, LocalDateTime.now().minusDays(o.getLong("daysago")).format(F));
        }
        return o;
    }
}
