// Stands in for the app's backend: the cart ops and the orders placed from the cart. A cart row is
// {cartid, userid, productid, colorid, sizeid, count, isselect, memo}; an order has the keys GetOrder answers.
package backend;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartOps {

    static void register(Map<String, Op> ops) {
        // GetCartProduct: the user's rows with the product's name, logo and price, and the user's order count;
        // status -1 (with an empty result) when the cart is empty.
        ops.put("GetCartProduct", (s, q) -> {
            String u = Op.str(q, "userid");
            JSONArray rows = new JSONArray(), cart = s.arr("cart");
            for (int i = 0; i < cart.length(); i++) {
                JSONObject c = cart.getJSONObject(i);
                if (c.getString("userid").equals(u)) {
                    JSONObject p = s.find("products", "productid", c.getString("productid"));
                    rows.put(new JSONObject(c.toString()).put("productname", p.getString("productname"))
                            .put("logo", p.getString("logo")).put("sale_fee", p.getString("sale_fee")));
                }
            }
            int orders = 0;
            JSONArray all = s.arr("orders");
            for (int i = 0; i < all.length(); i++) {
                orders += all.getJSONObject(i).optString("userid").equals(u) ? 1 : 0;
            }
            return Op.reply(rows.length() == 0 ? "-1" : "0", rows).put("totalordercount", String.valueOf(orders));
        });
        // AddCartProduct: the row of that product, colour and size gets the count (absolute).
        ops.put("AddCartProduct", (s, q) -> put(s, q, false));
        ops.put("SelectCartProduct", (s, q) -> {
            JSONArray rows = rows(s, q);
            for (int i = 0; i < rows.length(); i++) {
                rows.getJSONObject(i).put("isselect", Op.str(q, "isselect"));
            }
            return rows.length() == 0 ? Op.reply("-1", "商品不存在") : Op.ok(null);
        });
        ops.put("SelectAllCartProduct", (s, q) -> {
            JSONArray cart = s.arr("cart");
            for (int i = 0; i < cart.length(); i++) {
                if (cart.getJSONObject(i).getString("userid").equals(Op.str(q, "userid"))) {
                    cart.getJSONObject(i).put("isselect", Op.str(q, "isselect"));
                }
            }
            return Op.ok(null);
        });
        ops.put("DelCartProduct", (s, q) -> {
            JSONArray rows = remove(s, rows(s, q));
            return rows.length() == 0 ? Op.reply("-1", "请选择要删除的商品") : Op.ok(null);
        });
        ops.put("AddCartProductMemo", (s, q) -> {
            JSONArray rows = rows(s, q);
            if (rows.length() == 0) {
                return Op.reply("-1", "商品不存在");
            }
            rows.getJSONObject(0).put("memo", Op.str(q, "memo"));
            return Op.ok(Op.str(q, "cartid"));
        });
        // OrderCartProduct: the rows become unpaid orders (orderstatus 0), one a shop, and leave the cart;
        // result is their ordernos, comma-joined.
        ops.put("OrderCartProduct", (s, q) -> {
            JSONArray rows = rows(s, q);
            JSONObject a = s.find("addresses", "addressid", Op.str(q, "addressid"));
            if (rows.length() == 0) {
                return Op.reply("-1", "请选择商品");
            }
            if (a == null || !a.getString("userid").equals(Op.str(q, "userid"))) {
                return Op.reply("-2", "请选择收货地址");
            }
            Map<String, JSONObject> byShop = new LinkedHashMap<String, JSONObject>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject c = rows.getJSONObject(i), p = s.find("products", "productid", c.getString("productid"));
                JSONObject o = byShop.get(p.getString("shopid"));
                if (o == null) {
                    o = order(s, q, a, s.find("shops", "shopid", p.getString("shopid")));
                    byShop.put(p.getString("shopid"), o);
                }
                o.put("totalfee", String.format("%.2f", Double.parseDouble(o.getString("totalfee"))
                        + Double.parseDouble(p.getString("sale_fee")) * Integer.parseInt(c.getString("count"))));
                if (!"1".equals(p.getString("isdeliveryfeefree"))) {
                    o.put("deliveryfee", String.format("%.2f", Math.max(Double.parseDouble(o.getString("deliveryfee")),
                            Double.parseDouble(p.getString("deliveryfee")))));
                }
                o.getJSONArray("detaillist").put(new JSONObject().put("orderdetailid", String.valueOf(o.getInt("orderid") * 100 + i + 1))
                        .put("productid", p.getString("productid")).put("productname", p.getString("productname"))
                        .put("logo", p.getString("logo")).put("bookcount", c.getString("count"))
                        .put("sale_fee", p.getString("sale_fee")).put("memo", c.getString("memo")).put("iscomment", "0")
                        .put("colorname", name(p.getJSONArray("colorlist"), "colorid", c.getString("colorid"), "colorname"))
                        .put("sizename", name(p.getJSONArray("sizelist"), "sizeid", c.getString("sizeid"), "sizename")));
            }
            remove(s, rows);
            String nos = "";
            for (JSONObject o : byShop.values()) {
                nos += (nos.isEmpty() ? "" : ",") + o.getString("orderno");
            }
            return Op.ok(nos);
        });
    }

    /** The user's rows whose cartid is in the comma-joined q.cartid. */
    static JSONArray rows(State s, Map<String, String> q) throws Exception {
        JSONArray cart = s.arr("cart"), r = new JSONArray();
        List<String> ids = Arrays.asList(Op.str(q, "cartid").split(","));
        for (int i = 0; i < cart.length(); i++) {
            JSONObject c = cart.getJSONObject(i);
            if (c.getString("userid").equals(Op.str(q, "userid")) && ids.contains(c.getString("cartid"))) {
                r.put(c);
            }
        }
        return r;
    }

    /** Takes rows out of the cart; returns rows. */
    private static JSONArray remove(State s, JSONArray rows) throws Exception {
        JSONArray cart = s.arr("cart");
        for (int i = cart.length() - 1; i >= 0; i--) {
            for (int j = 0; j < rows.length(); j++) {
                if (cart.get(i) == rows.get(j)) {
                    cart.remove(i);
                    break;
                }
            }
        }
        return rows;
    }

    /** For a test's own call only (the billing stand-in never pays): those orders become paid (orderstatus 1). */
    public static void pay(StubServer server, String ordernoarr) throws Exception {
        synchronized (server.state) {
            for (String no : ordernoarr.split(",")) {
                server.state.find("orders", "orderno", no).put("orderstatus", "1");
            }
        }
    }

    /** A new unpaid order of the user for that shop and address, without lines yet; it is kept in orders. */
    static JSONObject order(State s, Map<String, String> q, JSONObject a, JSONObject shop) throws Exception {
        String id = s.newId("orders", "orderid");
        JSONObject o = new JSONObject().put("orderid", id).put("userid", Op.str(q, "userid"))
                .put("orderno", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(id)))
                .put("totalfee", "0.00").put("deliveryfee", "0.00").put("terminal", Op.str(q, "terminal"))
                .put("orderstatus", "0").put("paytype", "").put("linkman", a.getString("linkman")).put("phone", a.getString("phone"))
                .put("address", a.getString("provincename") + a.getString("cityname") + a.getString("regionname") + a.getString("address"))
                .put("createtime", s.now()).put("shopid", shop.getString("shopid")).put("shopname", shop.getString("shopname"))
                .put("shopphone", shop.getString("phone")).put("detaillist", new JSONArray());
        for (String k : new String[] {"deliverytime", "deliveryno", "deliverycompany", "confirmtime", "rebatenumlist", "tui_deliveryno",
                "tui_deliverycompany", "tui_address", "tui_linkman", "tui_phone", "bat_sh", "bat_th", "bat_thd", "isoversendtime"}) {
            o.put(k, "");
        }
        s.arr("orders").put(o);
        return o;
    }

    /** The name of the entry whose key equals id, "" when none. */
    private static String name(JSONArray list, String key, String id, String nameKey) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(id)) {
                return list.getJSONObject(i).getString(nameKey);
            }
        }
        return "";
    }

    /** Sets the count of the user's row for productid/colorid/sizeid, adding it selected if new; select marks it selected. */
    static JSONObject put(State s, Map<String, String> q, boolean select) throws Exception {
        String u = Op.str(q, "userid"), pid = Op.str(q, "productid");
        if (s.find("users", "userid", u) == null) {
            return Op.reply("-1", "请先登录");
        }
        if (s.find("products", "productid", pid) == null) {
            return Op.reply("-2", "商品不存在");
        }
        int count = Integer.parseInt(Op.str(q, "count"));
        JSONArray cart = s.arr("cart");
        for (int i = 0; i < cart.length(); i++) {
            JSONObject c = cart.getJSONObject(i);
            if (c.getString("userid").equals(u) && c.getString("productid").equals(pid)
                    && c.getString("colorid").equals(Op.str(q, "colorid")) && c.getString("sizeid").equals(Op.str(q, "sizeid"))) {
                c.put("count", String.valueOf(count));
                if (select) {
                    c.put("isselect", "1");
                }
                return Op.ok(c.getString("cartid"));
            }
        }
        String id = s.newId("cart", "cartid");
        cart.put(new JSONObject().put("cartid", id).put("userid", u).put("productid", pid)
                .put("colorid", Op.str(q, "colorid")).put("sizeid", Op.str(q, "sizeid"))
                .put("count", String.valueOf(count)).put("isselect", "1").put("memo", ""));
        return Op.ok(id);
    }
}
