// Stands in for the app's backend: the shop ops (shop list, shop page, shop favourites).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ShopOps {
    static final int PAGE = 2;

    static void register(Map<String, Op> ops) {
        // GetShop: shops by name key, special_type and subtype (a typeid2 they sell); categoryid sorts:
        // 1 by id, 2 newest first, 3/4 lowest price up/down, 5 most sold; with every subtype in "sub".
        ops.put("GetShop", (s, q) -> {
            String key = Op.str(q, "searchkey"), special = Op.str(q, "special_type"), sub = Op.str(q, "subtype");
            List<JSONObject> found = new ArrayList<JSONObject>();
            JSONArray shops = s.arr("shops");
            for (int i = 0; i < shops.length(); i++) {
                JSONObject sh = shops.getJSONObject(i);
                if (sh.getString("shopname").contains(key) && (special.isEmpty() || special.equals(sh.getString("special_type")))
                        && (sub.isEmpty() || !products(s, sh.getString("shopid"), "typeid2", sub).isEmpty())) {
                    found.add(sh);
                }
            }
            Comparator<JSONObject> byId = Comparator.comparingInt(o -> o.optInt("shopid"));
            Comparator<JSONObject> byPrice = Comparator.comparingDouble(o -> minFee(s, o));
            Comparator<JSONObject> bySold = Comparator.comparingInt(o -> sold(s, o));
            switch (Op.str(q, "categoryid")) {
                case "2": found.sort(byId.reversed()); break;
                case "3": found.sort(byPrice); break;
                case "4": found.sort(byPrice.reversed()); break;
                case "5": found.sort(bySold.reversed()); break;
                default: found.sort(byId);
            }
            int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
            JSONArray result = new JSONArray();
            for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
                JSONObject sh = found.get(i);
                result.put(new JSONObject().put("shopid", sh.get("shopid")).put("shopname", sh.get("shopname"))
                        .put("logo", sh.get("logo")).put("province", sh.get("province")).put("city", sh.get("city"))
                        .put("phone", sh.get("phone")));
            }
            return Op.ok(result).put("hasNext", found.size() > page * PAGE ? "1" : "0")
                    .put("totalcount", String.valueOf(found.size())).put("sub", subtypes(s, null));
        });
        // GetShopDetail: the shop (isfavourite for the userid sent), its ads, all its products as
        // recommended, categoryid 1 as hot and 3 as special price, and the subtypes it sells.
        ops.put("GetShopDetail", (s, q) -> {
            JSONObject sh = s.find("shops", "shopid", Op.str(q, "shopid"));
            if (sh == null) {
                return Op.reply("-1", "商家不存在");
            }
            String id = sh.getString("shopid");
            JSONArray recommend = new JSONArray();
            for (JSONObject p : products(s, id, null, null)) {
                recommend.put(new JSONObject().put("productid", p.get("productid")).put("productname", p.get("productname"))
                        .put("logo", p.get("logo")).put("salefee", p.get("sale_fee")).put("remaincount", p.get("remaincount")));
            }
            JSONObject shop = new JSONObject().put("shopname", sh.get("shopname")).put("address", sh.get("address"))
                    .put("tel", sh.get("tel")).put("logo", sh.get("logo"))
                    .put("isfavourite", favourite(s, Op.str(q, "userid"), id) == null ? "0" : "1");
            return Op.ok(new JSONArray().put(shop)).put("ads", sh.getJSONArray("ads"))
                    .put("stars", new JSONArray().put(new JSONObject().put("stars", sh.get("stars"))))
                    .put("recommendprolist", recommend).put("typesearch", subtypes(s, id))
                    .put("hotprolist", section(s, id, "1")).put("priceprolist", section(s, id, "3"));
        });
        ops.put("Favorite_Shop", (s, q) -> {
            String user = Op.str(q, "userid"), shop = Op.str(q, "shopid");
            if (s.find("users", "userid", user) == null || s.find("shops", "shopid", shop) == null) {
                return Op.reply("-1", "");
            }
            if (favourite(s, user, shop) == null) {
                s.arr("shopfavorites").put(new JSONObject().put("userid", user).put("shopid", shop).put("createtime", s.now()));
            }
            return Op.ok(null);
        });
        ops.put("UnFavorite_Shop", (s, q) -> {
            JSONObject f = favourite(s, Op.str(q, "userid"), Op.str(q, "shopid"));
            if (f == null) {
                return Op.reply("-1", "");
            }
            JSONArray a = s.arr("shopfavorites");
            for (int i = 0; i < a.length(); i++) {
                if (a.get(i) == f) {
                    a.remove(i);
                    break;
                }
            }
            return Op.ok(null);
        });
    }

    /** The shop's products, only those whose key equals value when key is given. */
    static List<JSONObject> products(State s, String shopid, String key, String value) throws Exception {
        List<JSONObject> r = new ArrayList<JSONObject>();
        JSONArray a = s.arr("products");
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.getJSONObject(i);
            if (p.getString("shopid").equals(shopid) && (key == null || p.optString(key).equals(value))) {
                r.add(p);
            }
        }
        return r;
    }

    /** The subtypes (typeid2) of all types, or only those the shop sells when shopid is given. */
    private static JSONArray subtypes(State s, String shopid) throws Exception {
        JSONArray r = new JSONArray(), types = s.arr("types");
        for (int i = 0; i < types.length(); i++) {
            JSONArray ts = types.getJSONObject(i).getJSONArray("sub");
            for (int j = 0; j < ts.length(); j++) {
                JSONObject t = ts.getJSONObject(j);
                if (shopid == null || !products(s, shopid, "typeid2", t.getString("subtypeid")).isEmpty()) {
                    r.put(new JSONObject().put("subtypeid", t.get("subtypeid")).put("subtypename", t.get("subtypename"))
                            .put("logo", t.get("logo")).put("memo", t.get("memo")));
                }
            }
        }
        return r;
    }

    private static JSONArray section(State s, String shopid, String categoryid) throws Exception {
        JSONArray r = new JSONArray();
        for (JSONObject p : products(s, shopid, "categoryid", categoryid)) {
            r.put(new JSONObject().put("productid", p.get("productid")).put("productname", p.get("productname"))
                    .put("logo", p.get("logo")).put("salefee", p.get("sale_fee")).put("marketfee", p.get("market_fee"))
                    .put("salecount", p.get("salecount")));
        }
        return r;
    }

    private static JSONObject favourite(State s, String userid, String shopid) throws Exception {
        JSONArray a = s.arr("shopfavorites");
        for (int i = 0; i < a.length(); i++) {
            JSONObject f = a.getJSONObject(i);
            if (f.getString("userid").equals(userid) && f.getString("shopid").equals(shopid)) {
                return f;
            }
        }
        return null;
    }

    private static double minFee(State s, JSONObject shop) {
        try {
            double min = 0;
            for (JSONObject p : products(s, shop.getString("shopid"), null, null)) {
                min = min == 0 ? p.getDouble("sale_fee") : Math.min(min, p.getDouble("sale_fee"));
            }
            return min;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int sold(State s, JSONObject shop) {
        try {
            int n = 0;
            for (JSONObject p : products(s, shop.getString("shopid"), null, null)) {
                n += p.getInt("salecount");
            }
            return n;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
