// Stands in for the app's backend: categories, brands and the product search (GetProduct, also by
// category and by shop) of the Type tab, search and filter screens.
package backend;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ProductOps {
    static final int PAGE = 4;

    static void register(Map<String, Op> ops) {
        // GetProductType: every type with its subtypes; isshow "1" = subtypes open a third level.
        ops.put("GetProductType", (s, q) -> {
            JSONArray r = new JSONArray();
            for (JSONObject t : HomeOps.list(s.arr("types"))) {
                JSONArray sub = new JSONArray();
                for (JSONObject st : HomeOps.list(t.getJSONArray("sub"))) {
                    sub.put(new JSONObject().put("subtypeid", st.get("subtypeid")).put("subtypename", st.get("subtypename"))
                            .put("logo", st.get("logo")).put("memo", st.get("memo")));
                }
                r.put(new JSONObject().put("typeid", t.get("typeid")).put("typename", t.get("typename")).put("logo", t.get("logo"))
                        .put("logotop", t.get("logotop")).put("memo", t.get("memo")).put("productid", t.get("productid")).put("sub", sub));
            }
            return Op.ok(r).put("isshow", s.db.getJSONObject("site").getString("isshow"));
        });
        // GetProductType2: the third-level types of subtype typeid and its best sellers.
        ops.put("GetProductType2", (s, q) -> {
            JSONArray third = new JSONArray(), top = new JSONArray();
            for (JSONObject t : HomeOps.list(s.arr("types"))) {
                for (JSONObject st : HomeOps.list(t.getJSONArray("sub"))) {
                    if (st.getString("subtypeid").equals(Op.str(q, "typeid"))) {
                        third = st.getJSONArray("third");
                    }
                }
            }
            List<JSONObject> ps = HomeOps.list(s.arr("products"));
            ps.removeIf(p -> !p.optString("typeid2").equals(Op.str(q, "typeid")));
            ps.sort(Comparator.comparingInt((JSONObject p) -> Integer.parseInt(p.optString("salecount"))).reversed());
            for (JSONObject p : ps) {
                top.put(new JSONObject().put("productid", p.get("productid")).put("productname", p.get("productname"))
                        .put("logo", p.get("logo")).put("market_fee", p.get("market_fee")).put("sale_fee", p.get("sale_fee")));
            }
            return Op.ok(third).put("topprolist", top);
        });
        ops.put("GetProduct", ProductOps::products);
        ops.put("GetProductByCategory", ProductOps::products);
        // GetBrandList: with TypeID the brands of that type, without it the types that have brands; paged.
        ops.put("GetBrandList", (s, q) -> {
            List<JSONObject> l = HomeOps.list(s.arr("brands"));
            if (q.containsKey("TypeID")) {
                l.removeIf(b -> !b.optString("TypeID").equals(q.get("TypeID")));
            } else {
                l.clear();
                for (JSONObject t : HomeOps.list(s.arr("types"))) {
                    if (s.find("brands", "TypeID", t.getString("typeid")) != null) {
                        l.add(new JSONObject().put("TypeID", t.get("typeid")).put("TypeName", t.get("typename"))
                                .put("Ord", String.valueOf(l.size() + 1)));
                    }
                }
            }
            return Op.page(l, q, 10);
        });
    }

    /** Products matching every non-empty filter, sorted by ord (3 = price, ordtype 1 up / 2 down), paged by PAGE. */
    static JSONObject products(State s, Map<String, String> q) throws Exception {
        List<JSONObject> ps = HomeOps.list(s.arr("products"));
        for (String k : new String[] {"typeid1", "typeid2", "typeid3", "startprovinceid", "brandid", "shopid"}) {
            if (!Op.str(q, k).isEmpty()) {
                ps.removeIf(p -> !p.optString(k).equals(q.get(k)));
            }
        }
        String cat = Op.str(q, "categoryid"), key = Op.str(q, "searchkey").trim().toLowerCase();
        ps.removeIf(p -> !cat.isEmpty() && !cat.equals("0") && !p.optString("categoryid").equals(cat)
                || !p.optString("productname").toLowerCase().contains(key)
                || Op.str(q, "isselfproshow").equals("1") && !p.optString("isselfpro").equals("1")
                || Op.str(q, "isdeliveryfeefree").equals("1") && !p.optString("isdeliveryfeefree").equals("1")
                || !Op.str(q, "remaincount").isEmpty() && Integer.parseInt(p.optString("remaincount")) <= 0
                || !Op.str(q, "minfee").isEmpty() && fee(p) < Double.parseDouble(q.get("minfee"))
                || !Op.str(q, "maxfee").isEmpty() && fee(p) > Double.parseDouble(q.get("maxfee")));
        String ord = Op.str(q, "ord");
        if (ord.equals("2")) {
            ps.sort(Comparator.comparing((JSONObject p) -> p.optString("createtime")).reversed());
        } else if (ord.equals("3")) {
            Comparator<JSONObject> c = Comparator.comparingDouble(ProductOps::fee);
            ps.sort(Op.str(q, "ordtype").equals("2") ? c.reversed() : c);
        } else if (ord.equals("4")) {
            ps.sort(Comparator.comparingInt((JSONObject p) -> Integer.parseInt(p.optString("salecount"))).reversed());
        }
        int page = Op.str(q, "page").isEmpty() ? 1 : Integer.parseInt(q.get("page"));
        JSONArray r = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(page * PAGE, ps.size()); i++) {
            JSONObject p = ps.get(i);
            int n = 0, good = 0;
            for (JSONObject c : HomeOps.list(s.arr("comments"))) {
                if (c.optString("productid").equals(p.getString("productid"))) {
                    n++;
                    good += Integer.parseInt(c.optString("commentlevel")) >= 4 ? 1 : 0;
                }
            }
            r.put(new JSONObject().put("productid", p.get("productid")).put("productname", p.get("productname"))
                    .put("logo", p.get("logo")).put("market_fee", p.get("market_fee")).put("sale_fee", p.get("sale_fee"))
                    .put("salecount", p.get("salecount")).put("commentrate", (n == 0 ? 100 : good * 100 / n) + "%")
                    .put("commentcount", String.valueOf(n)).put("isselfpro", p.get("isselfpro")));
        }
        return Op.ok(r).put("totalcount", String.valueOf(ps.size())).put("hasNext", page * PAGE < ps.size() ? "1" : "0");
    }

    static double fee(JSONObject p) {
        return Double.parseDouble(p.optString("sale_fee"));
    }
}
