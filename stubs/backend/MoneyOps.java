// Stands in for the app's backend: rebates, spending, points history, withdrawals, the rebate account,
// gift cards and YouO card top-ups. Gift-card and top-up orders are placed unpaid; only pay() (a test's
// call; billing stand-in) marks one paid.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoneyOps {
    static final int PAGE = 4;

    static void register(Map<String, Op> ops) {
        // GetMyBackFee: the user's rebates of isback (0 in, 1 out), paged; sums of the user's rebates, the
        // user's balance and the in/out counts of all rebates ever; a seed rebate is dated from its daysago.
        ops.put("GetMyBackFee", (s, q) -> {
            for (JSONObject r : HomeOps.list(s.arr("rebates"))) {
                OrderOps.dated(r, "rebatetime");
            }
            List<JSONObject> rows = new ArrayList<JSONObject>(), mine = mine(s, "rebates", "userid", Op.str(q, "userid"), "rebatetime");
            double in = 0, out = 0;
            for (JSONObject r : mine) {
                boolean back = r.getString("isback").equals("1");
                in += back ? 0 : r.getDouble("backfee");
                out += back ? r.getDouble("backfee") : 0;
                if (r.getString("isback").equals(Op.str(q, "isback"))) {
                    rows.add(r);
                }
            }
            int inCount = 0, outCount = 0;
            for (JSONObject r : HomeOps.list(s.arr("rebates"))) {
                inCount += r.optString("isback").equals("0") ? 1 : 0;
                outCount += r.optString("isback").equals("1") ? 1 : 0;
            }
            JSONObject u = s.find("users", "userid", Op.str(q, "userid"));
            return Op.page(rows, q, PAGE).put("totalfee", money(in + out)).put("backfee", money(out)).put("nobackfee", money(in))
                    .put("remainfee", u == null ? "0.00" : u.getString("remainfee"))
                    .put("InCount", String.valueOf(inCount)).put("OutCount", String.valueOf(outCount));
        });
        // GetFeeList: the user's paid orders (orderstatus not 0), newest first, paged, with the sums of all; a seed
        // order is dated from its daysago by OrderOps.
        ops.put("GetFeeList", (s, q) -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            double total = 0, delivery = 0;
            for (JSONObject o : HomeOps.list(s.arr("orders"))) {
                OrderOps.dated(o, "createtime");
            }
            for (JSONObject o : mine(s, "orders", "userid", Op.str(q, "userid"), "createtime")) {
                if (!o.getString("orderstatus").equals("0")) {
                    int count = 0;
                    for (JSONObject d : HomeOps.list(o.getJSONArray("detaillist"))) {
                        count += Integer.parseInt(d.getString("bookcount"));
                    }
                    total += o.getDouble("totalfee");
                    delivery += o.getDouble("deliveryfee");
                    rows.add(new JSONObject().put("orderid", o.get("orderid")).put("orderno", o.get("orderno"))
                            .put("orderstatus", o.get("orderstatus")).put("totalfee", o.get("totalfee")).put("productcount", String.valueOf(count))
                            .put("deliveryfee", o.get("deliveryfee")).put("createtime", o.get("createtime")));
                }
            }
            return Op.page(rows, q, PAGE).put("alltotalfee", money(total)).put("alldeliveryfee", money(delivery));
        });
        // GetScoreList: the user's points records (scorelogs), sign-ins, shares and exchanges, newest first, paged.
        ops.put("GetScoreList", (s, q) -> {
            String userid = Op.str(q, "userid");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject l : mine(s, "scorelogs", "userid", userid, "createtime")) {
                rows.add(score(l.getString("title"), l.getLong("score"), l.getString("createtime"), l.getString("IP")));
            }
            for (JSONObject g : mine(s, "signins", "userid", userid, "date")) {
                rows.add(score("每日签到", g.optLong("score"), g.getString("date") + " 08:00:00", ""));
                if (g.optLong("sharescore") > 0) {
                    rows.add(score("分享", g.getLong("sharescore"), g.getString("date") + " 08:00:01", ""));
                }
            }
            for (JSONObject o : mine(s, "scoreorders", "userid", userid, "createtime")) {
                rows.add(score("兑换" + o.getString("productname"), -o.getLong("totalscore"), o.getString("createtime"), ""));
            }
            rows.sort((a, b) -> b.optString("createtime").compareTo(a.optString("createtime")));
            long in = 0, out = 0;
            for (int i = 0; i < rows.size(); i++) {
                long v = rows.get(i).put("recid", String.valueOf(rows.size() - i)).getLong("score");
                in += Math.max(v, 0);
                out -= Math.min(v, 0);
            }
            return Op.page(rows, q, PAGE).put("allinscore", String.valueOf(in)).put("alloutscore", String.valueOf(out));
        });
        // GetCash: result "0" when Amount is taken from the balance into a withdrawal record, else the message.
        ops.put("GetCash", (s, q) -> {
            JSONObject u = s.find("users", "userid", Op.str(q, "UserID"));
            double amount;
            try {
                amount = Double.parseDouble(Op.str(q, "Amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (u == null) {
                return Op.reply("-1", "请先登录");
            }
            if (amount <= 0) {
                return Op.reply("-2", "请输入正确的提现金额");
            }
            if (amount > u.getDouble("remainfee")) {
                return Op.reply("-3", "提现金额不得大于剩余金额");
            }
            if (u.optString("alipayaccount").isEmpty()) {
                return Op.reply("-4", "请完善您的账户信息");
            }
            u.put("remainfee", money(u.getDouble("remainfee") - amount));
            s.arr("cashes").put(new JSONObject().put("CashID", s.newId("cashes", "CashID")).put("userid", u.getString("userid"))
                    .put("Amount", money(amount)).put("CreateTime", s.now()).put("IsCheck", "0"));
            return Op.ok("0");
        });
        ops.put("GetMyCashList", (s, q) -> Op.page(mine(s, "cashes", "userid", Op.str(q, "UserID"), "CreateTime"), q, PAGE));
        // EditUserAlipay: keeps the rebate account, its holder and region on the user.
        ops.put("EditUserAlipay", (s, q) -> {
            JSONObject u = s.find("users", "userid", Op.str(q, "userid"));
            if (u == null) {
                return Op.reply("-1", "请先登录");
            }
            for (String k : new String[] {"alipayaccount", "alipayname", "alipayprovinceid", "alipaycityid"}) {
                u.put(k, Op.str(q, k));
            }
            return Op.ok(null);
        });
        ops.put("GetProductGiftCard", (s, q) -> Op.ok(s.arr("giftcards")));
        // GetGiftCard: the user's cards, newest first, with the sums of face value and balance.
        ops.put("GetGiftCard", (s, q) -> {
            JSONArray r = new JSONArray();
            double fee = 0, remain = 0;
            for (JSONObject c : mine(s, "usercards", "userid", Op.str(q, "userid"), "buytime")) {
                r.put(c);
                fee += c.getDouble("fee");
                remain += c.getDouble("remainfee");
            }
            return Op.ok(r).put("totalfee", money(fee)).put("totalremainfee", money(remain));
        });
        ops.put("GiftCardGive", (s, q) -> {
            JSONObject c = s.find("usercards", "cardno", Op.str(q, "cardno"));
            if (c == null) {
                return Op.reply("-1", "卡号不存在");
            }
            c.put("isgive", "1");
            return Op.ok(null);
        });
        // GetRemitList: the user's paid top-ups, newest first.
        ops.put("GetRemitList", (s, q) -> {
            JSONArray r = new JSONArray();
            for (JSONObject o : mine(s, "remits", "userid", Op.str(q, "userid"), "createtime")) {
                if (o.getString("paid").equals("1")) {
                    r.put(o);
                }
            }
            return Op.ok(r);
        });
        // OrderGiftCard / OrderRemit: an unpaid order of fee (a gift card of that value / a top-up); result its orderno.
        ops.put("OrderGiftCard", (s, q) -> order(s, q, "giftorders", "LK"));
        ops.put("OrderRemit", (s, q) -> order(s, q, "remits", "CZ"));
    }

    /**
     * The payment of orderno (a test's call; billing stand-in): a gift-card order gives the user a new card
     * of its fee, a top-up raises the balance. False when the order is unknown or already paid.
     */
    public static boolean pay(StubServer server, String orderno) throws Exception {
        State s = server.state;
        synchronized (s) {
            JSONObject g = s.find("giftorders", "orderno", orderno), r = s.find("remits", "orderno", orderno), o = g != null ? g : r;
            if (o == null || o.getString("paid").equals("1")) {
                return false;
            }
            o.put("paid", "1").put("createtime", s.now());
            if (g != null) {
                String no = String.valueOf(6200100000000000L + s.arr("usercards").length() + 1);
                s.arr("usercards").put(new JSONObject().put("userid", g.getString("userid")).put("cardno", no)
                        .put("cardpwd", no.substring(no.length() - 6)).put("fee", g.getString("fee")).put("remainfee", g.getString("fee"))
                        .put("buytime", s.now()).put("isgive", "0"));
            } else {
                JSONObject u = s.find("users", "userid", r.getString("userid"));
                u.put("remainfee", money(u.getDouble("remainfee") + r.getDouble("fee")));
            }
            return true;
        }
    }

    private static JSONObject order(State s, Map<String, String> q, String name, String prefix) throws Exception {
        double fee;
        try {
            fee = Double.parseDouble(Op.str(q, "fee"));
        } catch (NumberFormatException e) {
            fee = 0;
        }
        if (s.find("users", "userid", Op.str(q, "userid")) == null || fee <= 0) {
            return Op.reply("-1", "下单失败");
        }
        String id = String.valueOf(s.arr(name).length() + 1), no = prefix + s.now().replaceAll("\\D", "") + id;
        s.arr(name).put(new JSONObject().put("remitid", id).put("userid", Op.str(q, "userid")).put("orderno", no)
                .put("fee", money(fee)).put("title", prefix.equals("CZ") ? "优O卡充值" : "购买礼品卡").put("createtime", s.now()).put("paid", "0"));
        return Op.ok(no);
    }

    /** Records of arr(name) whose key equals value, newest (by time) first. */
    private static List<JSONObject> mine(State s, String name, String key, String value, String time) throws Exception {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject o : HomeOps.list(s.arr(name))) {
            if (o.optString(key).equals(value)) {
                r.add(o);
            }
        }
        r.sort((a, b) -> b.optString(time).compareTo(a.optString(time)));
        return r;
    }

    private static JSONObject score(String title, long score, String time, String ip) throws Exception {
        return new JSONObject().put("title", title).put("score", String.valueOf(score)).put("createtime", time).put("IP", ip);
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }
}
