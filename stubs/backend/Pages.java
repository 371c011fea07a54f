// Stands in for the app's backend: its /wap/*.aspx pages (plain HTML from the data), the billing
// pages /abc/*.aspx (a stand-in that never pays by itself: it shows the orders' paid state and,
// once a test's own call has paid them, leads to /abc/payok.aspx) and placeholder PNGs.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

class Pages {

    /** The page at path (lower case), or null when there is none. */
    static String page(State s, String path, Map<String, String> q) throws Exception {
        JSONObject site = s.db.getJSONObject("site");
        String name = site.getString("name");
        switch (path) {
            case "/wap/aboutus.aspx":
                return html("关于我们", p(name) + p(site.getString("about")));
            case "/wap/agreement.aspx":
                return html("注册协议", p(site.getString("agreement")));
            case "/wap/giftcarduse.aspx":
                return html("礼品卡使用说明", p(site.getString("giftcarduse")));
            case "/wap/download.aspx": {
                JSONObject u = s.find("users", "userid", Op.str(q, "userid"));
                return html("下载" + name + "APP", (u == null ? "" : p("来自 " + u.getString("nickname") + " 的邀请"))
                        + p("下载" + name + "APP，免费获得积分、兑换产品！") + p("最新版本：" + site.getString("appversion")));
            }
            case "/wap/productdetail.aspx":
            case "/wap/shareproductdetail.aspx": {
                JSONObject pr = s.find("products", "productid", Op.str(q, "productid"));
                if (pr == null) {
                    return null;
                }
                String body = img(s, pr.getString("logo")) + p("￥" + pr.getString("sale_fee") + "  原价 ￥" + pr.getString("market_fee"))
                        + p(pr.getString("memo"));
                if (path.startsWith("/wap/share")) {
                    return html(pr.getString("productname"), body + p("下载" + name + "APP 即可找到我"));
                }
                JSONObject shop = s.find("shops", "shopid", pr.getString("shopid"));
                JSONArray pics = pr.getJSONArray("piclist");
                for (int i = 0; i < pics.length(); i++) {
                    body += img(s, pics.getJSONObject(i).getString("imageurl"));
                }
                return html(pr.getString("productname"), body + (shop == null ? "" : p("店铺：" + shop.getString("shopname"))));
            }
            case "/wap/scoreproductdetail.aspx": {
                JSONObject sp = s.find("scoreproducts", "productid", Op.str(q, "productid"));
                return sp == null ? null : html(sp.getString("productname"), img(s, sp.getString("logo"))
                        + p("所需积分：" + sp.getString("score")) + p(sp.getString("memo")));
            }
            case "/abc/pay.aspx":
            case "/abc/giftcardpay.aspx":
            case "/abc/remitpay.aspx": {
                // paid only when every order is: goods orders past status 0, gift cards and top-ups once "paid" is 1
                boolean paid = true;
                for (String no : Op.str(q, "ordernoarr").split(",")) {
                    JSONObject o = s.find(path.equals("/abc/pay.aspx") ? "orders"
                            : path.startsWith("/abc/gift") ? "giftorders" : "remits", "orderno", no);
                    paid &= o != null && (o.has("paid") ? o.getString("paid").equals("1")
                            : !o.getString("orderstatus").equals("0"));
                }
                return html("支付", p("订单：" + Op.str(q, "ordernoarr")) + (paid ? p("支付状态：已支付")
                        + "<p><a href=\"" + esc(s.base + "/abc/payok.aspx") + "\">完成</a></p>"
                        : p("支付状态：未支付") + p("此页为支付服务的替身，不能完成支付。")));
            }
            case "/abc/payok.aspx":
                return html("支付成功", p("支付成功"));
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3>" + body + "</body></html>";
    }

    private static String p(String text) {
        return "<p>" + esc(text) + "</p>";
    }

    private static String img(State s, String path) {
        return "<img src=\"" + esc(s.base + path) + "\" width=\"120\"/>";
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 64x64 PNG of one colour taken from the name. */
    static byte[] png(String name) throws Exception {
        int w = 64, h = 64, c = name.hashCode();
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (1 + 3 * w) + 1 + 3 * x;
                raw[i] = (byte) (0x40 + ((c >> 16) & 0x9f));
                raw[i + 1] = (byte) (0x40 + ((c >> 8) & 0x9f));
                raw[i + 2] = (byte) (0x40 + (c & 0x9f));
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw);
        d.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[] {8, 2, 0, 0, 0});
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        o.writeInt(data.length);
        o.writeBytes(type);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
