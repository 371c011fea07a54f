// Stands in for the app's backend: the product page ops (detail, delivery fee, buy now), favourites and
// product reviews. A favourite is {userid, productid, createtime}; a review sits in "comments".
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class DetailOps {

    static void register(Map<String, Op> ops) {
        // GetProductDetail: the product with its review level and count, the shop's other products and
        // whether userid has it among the favourites.
        ops.put("GetProductDetail", (s, q) -> {
            String pid = Op.str(q, "productid");
            JSONObject p = s.find("products", "productid", pid);
            if (p == null) {
                return Op.reply("-1", "商品不存在");
            }
            List<JSONObject> cs = comments(s, pid, "");
            double sum = 0;
            for (JSONObject c : cs) {
                sum += c.getDouble("commentlevel");
            }
            JSONArray bottom = new JSONArray(), all = s.arr("products");
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                if (o.getString("shopid").equals(p.getString("shopid")) && !o.getString("productid").equals(pid)) {
                    bottom.put(pick(o, "productid", "productname", "logo", "market_fee", "sale_fee"));
                }
            }
            JSONObject r = pick(p, "shopid", "logo", "productid", "productname", "sale_fee", "market_fee", "remaincount",
                    "startprovincename", "isdeliveryfeefree", "isselfpro", "colorlist", "sizelist", "piclist")
                    .put("commentlevel", cs.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / cs.size()))
                    .put("commentcount", String.valueOf(cs.size())).put("bottomprolist", bottom)
                    .put("isfavorite", favorite(s, Op.str(q, "userid"), pid) < 0 ? "0" : "1");
            return Op.ok(new JSONArray().put(r));
        });
        // GetProductDeliveryFee_withself: free, the product's fee inside its shop's province, plus the
        // shop's farfee elsewhere.
        ops.put("GetProductDeliveryFee_withself", (s, q) -> {
            JSONObject p = s.find("products", "productid", Op.str(q, "productid"));
            JSONObject to = s.find("provinces", "provinceid", Op.str(q, "provinceid"));
            if (p == null || to == null) {
                return Op.reply("-1", "无法计算运费");
            }
            JSONObject shop = s.find("shops", "shopid", p.getString("shopid"));
            double fee = p.getString("isdeliveryfeefree").equals("1") ? 0 : p.getDouble("deliveryfee")
                    + (to.getString("provincename").equals(shop.getString("province")) ? 0 : shop.getDouble("farfee"));
            return Op.ok(new JSONArray().put(new JSONObject().put("deliveryfee", String.format(Locale.ROOT, "%.2f", fee))));
        });
        // QuickOrder: buy now puts the product into the cart with the count, selected.
        ops.put("QuickOrder", (s, q) -> CartOps.put(s, q, true));
        ops.put("Favorite", (s, q) -> {
            String u = Op.str(q, "userid"), pid = Op.str(q, "productid");
            if (s.find("users", "userid", u) == null || s.find("products", "productid", pid) == null) {
                return Op.reply("-1", "收藏失败");
            }
            if (favorite(s, u, pid) < 0) {
                s.arr("favorites").put(new JSONObject().put("userid", u).put("productid", pid).put("createtime", s.now()));
            }
            return Op.ok("");
        });
        ops.put("UnFavorite", (s, q) -> {
            int i = favorite(s, Op.str(q, "userid"), Op.str(q, "productid"));
            if (i < 0) {
                return Op.reply("-1", "未收藏");
            }
            s.arr("favorites").remove(i);
            return Op.ok("");
        });
        ops.put("UnAllFavorite", (s, q) -> {
            JSONArray f = s.arr("favorites");
            for (int i = f.length() - 1; i >= 0; i--) {
                if (f.getJSONObject(i).getString("userid").equals(Op.str(q, "userid"))) {
                    f.remove(i);
                }
            }
            return Op.ok("");
        });
        // GetFavorite: the user's favourite products, newest first.
        ops.put("GetFavorite", (s, q) -> {
            JSONArray f = s.arr("favorites"), r = new JSONArray();
            for (int i = f.length() - 1; i >= 0; i--) {
                JSONObject o = f.getJSONObject(i);
                if (o.getString("userid").equals(Op.str(q, "userid"))) {
                    r.put(pick(s.find("products", "productid", o.getString("productid")),
                            "productid", "productname", "logo", "market_fee", "sale_fee", "salecount"));
                }
            }
            return Op.ok(r);
        });
        // GetComment: type "" all, "1" good (4-5), "2" mid (3), "3" bad (1-2); counts and rates over all.
        ops.put("GetComment", (s, q) -> {
            String pid = Op.str(q, "productid");
            JSONArray r = new JSONArray();
            for (JSONObject c : comments(s, pid, Op.str(q, "type"))) {
                r.put(pick(c, "commentuser", "commentcontent", "commentlevel", "commenttime"));
            }
            int total = comments(s, pid, "").size();
            JSONObject o = Op.ok(r).put("totalcount", String.valueOf(total));
            String[] names = {"good", "mid", "bad"};
            for (int i = 0; i < 3; i++) {
                int n = comments(s, pid, String.valueOf(i + 1)).size();
                o.put(names[i] + "count", String.valueOf(n)).put(names[i] + "rate", (total == 0 ? 0 : n * 100 / total) + "%");
            }
            return o;
        });
    }

    /** The product's reviews of that type ("" all), newest first. */
    static List<JSONObject> comments(State s, String pid, String type) throws Exception {
        List<JSONObject> r = new ArrayList<JSONObject>();
        JSONArray a = s.arr("comments");
        for (int i = 0; i < a.length(); i++) {
            JSONObject c = a.getJSONObject(i);
            int level = (int) Math.round(c.getDouble("commentlevel"));
            String t = level >= 4 ? "1" : level == 3 ? "2" : "3";
            if (c.getString("productid").equals(pid) && (type.isEmpty() || type.equals(t))) {
                r.add(c);
            }
        }
        r.sort((x, y) -> y.optString("commenttime").compareTo(x.optString("commenttime")));
        return r;
    }

    /** Index of the favourite of userid and productid in "favorites", or -1. */
    static int favorite(State s, String u, String pid) throws Exception {
        JSONArray f = s.arr("favorites");
        for (int i = 0; i < f.length(); i++) {
            if (f.getJSONObject(i).getString("userid").equals(u) && f.getJSONObject(i).getString("productid").equals(pid)) {
                return i;
            }
        }
        return -1;
    }

    static JSONObject pick(JSONObject o, String... keys) throws Exception {
        JSONObject r = new JSONObject();
        for (String k : keys) {
            r.put(k, o.get(k));
        }
        return r;
    }
}
