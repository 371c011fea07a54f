// Stands in for the app's backend: daily sign-in and the points mall (types, products, exchange orders).
package backend;

import java.time.LocalDate;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class IntegralOps {
    static final int PAGE = 4, SIGN_SCORE = 10;

    static void register(Map<String, Op> ops) {
        // GetSignInList: the last 14 days, newest first, and the user's sign-in and share point totals.
        ops.put("GetSignInList", (s, q) -> {
            JSONArray days = new JSONArray(), all = s.arr("signins");
            long sign = 0, share = 0;
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                if (o.optString("userid").equals(Op.str(q, "userid"))) {
                    sign += o.optLong("score");
                    share += o.optLong("sharescore");
                }
            }
            for (int d = 0; d < 14; d++) {
                JSONObject o = signin(s, Op.str(q, "userid"), LocalDate.now().minusDays(d).toString());
                days.put(new JSONObject().put("date", LocalDate.now().minusDays(d).toString())
                        .put("issignin", o == null ? "0" : "1").put("isdoublescore", "0")
                        .put("score", o == null ? "" : o.getString("score")));
            }
            return Op.ok(days).put("totalsignscore", String.valueOf(sign)).put("totalsharesignscore", String.valueOf(share));
        });
        // SignIn: credits SIGN_SCORE points once a day; result is the message shown.
        ops.put("SignIn", (s, q) -> {
            JSONObject u = s.find("users", "userid", Op.str(q, "userid"));
            String today = LocalDate.now().toString();
            if (u == null) {
                return Op.reply("-1", "请先登录");
            }
            if (signin(s, u.getString("userid"), today) != null) {
                return Op.reply("-2", "今日已签到");
            }
            s.arr("signins").put(new JSONObject().put("userid", u.getString("userid")).put("date", today)
                    .put("score", String.valueOf(SIGN_SCORE)).put("sharescore", "0"));
            u.put("score", String.valueOf(u.optLong("score") + SIGN_SCORE));
            return Op.ok("签到成功，获得" + SIGN_SCORE + "积分");
        });
        ops.put("GetScoreProductType", (s, q) -> Op.ok(s.arr("scoretypes")));
        // GetScoreProduct: name contains searchkey, of typeid, score within min..max (empty = open); PAGE a page.
        ops.put("GetScoreProduct", (s, q) -> {
            JSONArray all = s.arr("scoreproducts"), hit = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                long score = p.getLong("score");
                if (p.getString("productname").contains(Op.str(q, "searchkey"))
                        && (Op.str(q, "typeid").isEmpty() || p.getString("typeid").equals(q.get("typeid")))
                        && (Op.str(q, "min").isEmpty() || score >= Long.parseLong(q.get("min")))
                        && (Op.str(q, "max").isEmpty() || score <= Long.parseLong(q.get("max")))) {
                    hit.put(p);
                }
            }
            return Op.page(HomeOps.list(hit), q, PAGE);
        });
        // GetScoreProductDetail: the product, with the user's points as userscore.
        ops.put("GetScoreProductDetail", (s, q) -> {
            JSONObject p = s.find("scoreproducts", "productid", Op.str(q, "productid"));
            JSONObject u = s.find("users", "userid", Op.str(q, "userid"));
            if (p == null) {
                return Op.reply("-1", "产品不存在");
            }
            return Op.ok(new JSONArray().put(new JSONObject(p.toString()).put("userscore", u == null ? "0" : u.getString("score"))));
        });
        // OrderScoreProduct: -1 unknown user/product/address, -2 too few points, -3 too few in stock; else
        // takes the points and stores the order (read back by GetScoreOrder) with status "1" (未发货).
        ops.put("OrderScoreProduct", (s, q) -> {
            JSONObject u = s.find("users", "userid", Op.str(q, "userid"));
            JSONObject p = s.find("scoreproducts", "productid", Op.str(q, "productid"));
            JSONObject a = s.find("addresses", "addressid", Op.str(q, "addressid"));
            int count = Op.str(q, "bookcount").isEmpty() ? 1 : Integer.parseInt(q.get("bookcount"));
            if (u == null || p == null || a == null || !a.getString("userid").equals(u.getString("userid"))) {
                return Op.reply("-1", "订单信息有误");
            }
            long total = p.getLong("score") * count;
            if (u.optLong("score") < total) {
                return Op.reply("-2", "积分不足");
            }
            if (p.getLong("remaincount") < count) {
                return Op.reply("-3", "库存不足");
            }
            u.put("score", String.valueOf(u.optLong("score") - total));
            p.put("remaincount", String.valueOf(p.getLong("remaincount") - count))
                    .put("salecount", String.valueOf(p.getLong("salecount") + count));
            String id = s.newId("scoreorders", "orderid");
            JSONObject o = new JSONObject().put("orderid", id).put("orderno", "JF" + s.now().replaceAll("\\D", "") + id)
                    .put("userid", u.getString("userid")).put("productid", p.getString("productid"))
                    .put("productname", p.getString("productname")).put("logo", p.getString("logo"))
                    .put("bookcount", String.valueOf(count)).put("totalscore", String.valueOf(total))
                    .put("linkman", a.getString("linkman")).put("phone", a.getString("phone"))
                    .put("address", a.getString("provincename") + a.getString("cityname") + a.getString("regionname")
                            + a.getString("address"))
                    .put("deliveryno", "").put("deliverycompany", "").put("orderstatus", "1")
                    .put("terminal", Op.str(q, "terminal")).put("createtime", s.now());
            s.arr("scoreorders").put(o);
            return Op.ok(o.getString("orderno"));
        });
    }

    /** The user's sign-in record of that date, or null. */
    private static JSONObject signin(State s, String userid, String date) throws Exception {
        JSONArray all = s.arr("signins");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.optString("userid").equals(userid) && o.optString("date").equals(date)) {
                return o;
            }
        }
        return null;
    }
}
