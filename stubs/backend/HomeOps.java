// Stands in for the app's backend: the home tab's op (GetIndexInfo) and the push token that a login sends.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeOps {
    static final int PAGE = 4;

    static void register(Map<String, Op> ops) {
        // GetIndexInfo: ads, top sellers, newest products paged by PAGE (hasNext inside result), the
        // categoryid 1/2/3 sections, five-star and other shops, types and the counts of today's rebates in
        // (isback 0) and out (1).
        ops.put("GetIndexInfo", (s, q) -> {
            int page = Integer.parseInt(Op.str(q, "page"));
            List<JSONObject> ps = list(s.arr("products"));
            ps.sort((a, b) -> b.optString("createtime").compareTo(a.optString("createtime")));
            JSONArray news = new JSONArray();
            for (int i = (page - 1) * PAGE; i < Math.min(page * PAGE, ps.size()); i++) {
                news.put(pro(ps.get(i)));
            }
            JSONArray hot = new JSONArray(), rich = new JSONArray(), price = new JSONArray();
            for (JSONObject p : ps) {
                String c = p.getString("categoryid");
                (c.equals("1") ? hot : c.equals("2") ? rich : price).put(pro(p));
            }
            ps.sort((a, b) -> Integer.parseInt(b.optString("salecount")) - Integer.parseInt(a.optString("salecount")));
            JSONArray rec = new JSONArray();
            for (JSONObject p : ps.subList(0, Math.min(5, ps.size()))) {
                rec.put(new JSONObject().put("productid", p.get("productid")).put("productname", p.get("productname"))
                        .put("logo", p.get("logo")).put("salefee", p.get("sale_fee")).put("remaincount", p.get("remaincount")));
            }
            JSONArray good = new JSONArray(), festival = new JSONArray();
            for (JSONObject sh : list(s.arr("shops"))) {
                (sh.optString("special_type").equals("1") ? good : festival).put(new JSONObject()
                        .put("ShopID", sh.get("shopid")).put("ShopName", sh.get("shopname")).put("Logo", sh.get("logo")));
            }
            JSONArray types = new JSONArray();
            for (JSONObject t : list(s.arr("types"))) {
                types.put(new JSONObject().put("TypeID", t.get("typeid")).put("TypeName", t.get("typename"))
                        .put("Logo", t.get("logo")).put("LogoTop", t.get("logotop")).put("Memo", t.get("memo")));
            }
            int in = 0, out = 0;
            for (JSONObject r : list(s.arr("rebates"))) {
                boolean today = OrderOps.dated(r, "rebatetime").getString("rebatetime").startsWith(LocalDate.now().toString());
                in += today && r.optString("isback").equals("0") ? 1 : 0;
                out += today && r.optString("isback").equals("1") ? 1 : 0;
            }
            return Op.ok(new JSONObject().put("hasNext", page * PAGE < ps.size() ? "1" : "0")
                    .put("adlist", s.arr("ads")).put("recommendprolist", rec).put("newprolist", news)
                    .put("hotprolist", hot).put("richprolist", rich).put("priceprolist", price)
                    .put("shoplist_goodshop", good).put("shoplist_festival", festival).put("typelist", types)
                    .put("backfeelist", new JSONArray().put(new JSONObject().put("InCount", String.valueOf(in))
                            .put("OutCount", String.valueOf(out)))));
        });
    }

    static JSONObject pro(JSONObject p) throws Exception {
        return new JSONObject().put("productid", p.get("productid")).put("productname", p.get("productname"))
                .put("logo", p.get("logo")).put("salefee", p.get("sale_fee")).put("marketfee", p.get("market_fee"))
                .put("salecount", p.get("salecount")).put("isselfpro", p.get("isselfpro"));
    }

    static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }
}
