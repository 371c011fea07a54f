// Stands in for the app's backend: the user's delivery addresses (list, add, edit, delete, pick the default).
package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class AddressOps {

    static void register(Map<String, Op> ops) {
        // GetAddress: the user's addresses; isselect "1" marks the default.
        ops.put("GetAddress", (s, q) -> {
            JSONArray all = s.arr("addresses"), r = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("userid").equals(Op.str(q, "userid"))) {
                    r.put(all.getJSONObject(i));
                }
            }
            return Op.ok(r);
        });
        // AddAddress: -1 when a field is empty or a region id is unknown; it is the default when the user has none.
        ops.put("AddAddress", (s, q) -> {
            JSONObject a = fill(s, new JSONObject(), q);
            if (a == null) {
                return Op.reply("-1", "请完善收货人信息");
            }
            a.put("addressid", s.newId("addresses", "addressid")).put("userid", Op.str(q, "userid"))
                    .put("isselect", own(s, q, "1") == null ? "1" : "0");
            s.arr("addresses").put(a);
            return Op.ok(a.getString("addressid"));
        });
        ops.put("EditAddress", (s, q) -> {
            JSONObject a = own(s, q, null);
            if (a == null || fill(s, new JSONObject(a.toString()), q) == null) {
                return Op.reply("-1", "修改失败");
            }
            fill(s, a, q);
            return Op.ok(a.getString("addressid"));
        });
        ops.put("DelAddress", (s, q) -> {
            JSONObject a = own(s, q, null);
            if (a == null) {
                return Op.reply("-1", "地址不存在");
            }
            JSONArray all = s.arr("addresses");
            for (int i = 0; i < all.length(); i++) {
                if (all.get(i) == a) {
                    all.remove(i);
                    break;
                }
            }
            return Op.ok(a.getString("addressid"));
        });
        // SelectAddress: the address becomes the user's only default.
        ops.put("SelectAddress", (s, q) -> {
            JSONObject a = own(s, q, null);
            if (a == null) {
                return Op.reply("-1", "地址不存在");
            }
            JSONArray all = s.arr("addresses");
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                if (o.optString("userid").equals(a.optString("userid"))) {
                    o.put("isselect", o == a ? "1" : "0");
                }
            }
            return Op.ok(a.getString("addressid"));
        });
    }

    /** With isselect null: the user's address q.addressid; else the user's first address with that isselect. */
    private static JSONObject own(State s, Map<String, String> q, String isselect) throws Exception {
        JSONArray all = s.arr("addresses");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.optString("userid").equals(Op.str(q, "userid")) && (isselect == null
                    ? o.optString("addressid").equals(Op.str(q, "addressid")) : o.optString("isselect").equals(isselect))) {
                return o;
            }
        }
        return null;
    }

    /** Puts q's fields with the region names into a; null when one is empty or an id is unknown. */
    private static JSONObject fill(State s, JSONObject a, Map<String, String> q) throws Exception {
        JSONObject p = s.find("provinces", "provinceid", Op.str(q, "provinceid"));
        JSONObject c = s.find("cities", "cityid", Op.str(q, "cityid"));
        JSONObject r = s.find("regions", "regionid", Op.str(q, "regionid"));
        if (p == null || c == null || r == null || Op.str(q, "linkman").isEmpty() || Op.str(q, "phone").isEmpty()
                || Op.str(q, "address").isEmpty()) {
            return null;
        }
        return a.put("linkman", q.get("linkman")).put("phone", q.get("phone")).put("address", q.get("address"))
                .put("provinceid", p.getString("provinceid")).put("provincename", p.getString("provincename"))
                .put("cityid", c.getString("cityid")).put("cityname", c.getString("cityname"))
                .put("regionid", r.getString("regionid")).put("regionname", r.getString("regionname"));
    }
}
