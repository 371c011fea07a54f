/*
 * Tests the money screens reached from the mine tab: rebates, spending history, points, withdrawal
 * and its records, binding the rebate bank account, gift cards, and topping up the YouO card. Each
 * test logs in first, edits the stub backend's state to set up data, and moves from screen to
 * screen by clicking and opening the next started intent. It waits for asynchronous replies before
 * checking both the texts on screen and what the backend stored. Paging is driven by calling
 * onFooterRefresh and onHeaderRefresh directly. A payment is completed by calling MoneyOps.pay,
 * and the bank page's return is simulated with receiveResult.
 */
package com.bribetia.letisgo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import backend.MoneyOps;
import backend.State;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;
import com.bribetia.letisgo.home.BuyCarts;
import com.bribetia.letisgo.home.Rebate;
import com.bribetia.letisgo.home.Rule;
import com.bribetia.letisgo.home.ToPay;
import com.bribetia.letisgo.shoppingcart.YinLian;
import com.common.util.Preferences;
import com.umeng.socialize.controller.UMServiceFactory;

import java.time.Duration;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MoneyTest extends ServerTest {

    /**
     * Every test here starts logged in.
     */
    @Before
    public void loggedIn() {
        login();
    }

    static Preferences prefs() {
        return Preferences.getInstance(RuntimeEnvironment.getApplication());
    }

    static State state() {
        return server.state;
    }

    /**
     * User 1's backend record. Tests change this object in place and expect later server replies
     * to reflect the change.
     */
    static JSONObject user() throws Exception {
        return state().find("users", "userid", "1");
    }

    /** The screen that a tap on id in a leaves started, running. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tap(Activity a, int id, Class<T> cls) {
        // Fails through next if the click starts nothing or starts another class.
        a.findViewById(id).performClick();
        return (T) open(next(a, cls));
    }

    static Intent next(Activity a, Class<?> cls) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once. With nothing started, i is null and the next line throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent i) {
        try {
            // ClassNotFoundException is wrapped so callers need no throws clause.
            return (T) Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The mine tab once its GetUserInfo has come back. */
    static MineActivity mine() {
        MineActivity m = Robolectric.buildActivity(MineActivity.class).setup().get();
        // 100.00 is user 1's starting balance; its appearance shows GetUserInfo has replied.
        waitFor(() -> text(m, R.id.my_you_ka).equals("100.00"));
        return m;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AdapterView<?> list(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    static int count(Activity a, int id) {
        AdapterView<?> v = list(a, id);
        // Returns -1 while no adapter is set, so a wait for 0 rows cannot pass before the list has
        // loaded.
        return v.getAdapter() == null ? -1 : v.getAdapter().getCount();
    }

    /** The texts of the views ids in row pos of list id, joined by "|". */
    static String row(Activity a, int id, int pos, int... ids) {
        AdapterView<?> v = list(a, id);
        // A fresh row is inflated for pos, independent of what the list has laid out.
        View r = v.getAdapter().getView(pos, null, v);
        StringBuilder b = new StringBuilder();
        for (int i : ids) {
            // The separator is chosen by the builder's length, so if the first text is empty the
            // second also gets none. For example, texts "" and "a" give "a", not "|a".
            b.append(b.length() == 0 ? "" : "|").append(((TextView) r.findViewById(i)).getText());
        }
        return b.toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void pull(Runnable r) {
        r.run();
        // Runs r, then advances the main looper by one second so tasks posted or delayed within
        // that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Moves list id a pixel down without measuring it again, as a pull-down's header does. */
    static void moveDown(Activity a, int id) {
        View v = a.findViewById(id);
        // Calls layout() with bounds shifted by one pixel and skips measure(). The waits that
        // follow check that the reply still reaches the moved list.
        v.layout(v.getLeft(), v.getTop() + 1, v.getRight(), v.getBottom() + 1);
    }

    /** Taps id and waits for the toast s that it brings. */
    static void toast(Activity a, int id, String s) {
        // The count taken before the click keeps an earlier toast with the same text from
        // satisfying the wait, as when "请输入提现金额" is expected twice in a row.
        int n = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > n && s.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rebatesShowTotalsBothTabsPagesAndTheRules() throws Exception {
        // the seeded rebates of the user (five in, two out, dated from today back), and one of another user
        state().arr("rebates").put(new JSONObject().put("userid", "2").put("isback", "0").put("backfee", "99.00")
                .put("rebatetime", "2015-06-17 10:00:00"));
        // Four rows on the first page; the footer load below adds the fifth "in" rebate.
        Rebate r = tap(mine(), R.id.wdfl, Rebate.class);
        waitFor(() -> count(r, R.id.rebate_listview) == 4);
        assertEquals("累计:70.00 送出:20.00 总出:2 剩余:100.00 进入:50.00 总入:6", text(r, R.id.tv1) + " " + text(r, R.id.tv2) + " "
                + text(r, R.id.tv3) + " " + text(r, R.id.tv4) + " " + text(r, R.id.tv5) + " " + text(r, R.id.tv6));
        assertEquals("R0105|105|2|10|12.50", row(r, R.id.rebate_listview, 0,
                R.id.mynum, R.id.rebatenum, R.id.hasrebatecount, R.id.rebate_item_total, R.id.backfee));
        assertTrue(row(r, R.id.rebate_listview, 0, R.id.time).startsWith(LocalDate.now().toString()));
        pull(() -> r.onFooterRefresh(null));
        waitFor(() -> count(r, R.id.rebate_listview) == 5);
        // Switches to the out tab, which shows the two rebates sent out and relabels the time
        // column.
        r.findViewById(R.id.rebate_not).performClick();
        waitFor(() -> count(r, R.id.rebate_listview) == 2);
        assertEquals("送出时间", text(r, R.id.time));
        assertEquals("R0107|15.00", row(r, R.id.rebate_listview, 0, R.id.mynum, R.id.backfee));
        // A pull-down reload still leaves two rows, so it replaces the list rather than appending
        // to it.
        pull(() -> r.onHeaderRefresh(null));
        waitFor(() -> count(r, R.id.rebate_listview) == 2);
        tap(r, R.id.rebate_rule, Rule.class);

        // Home's lin_out opens it on the 送出 tab
        Rebate out = open(new Intent(RuntimeEnvironment.getApplication(), Rebate.class).putExtra("key", 1));
        waitFor(() -> count(out, R.id.rebate_listview) == 2);
        assertEquals("送出时间", text(out, R.id.time));
    }

    /**
     * Each order has two detail lines with books and 1 copies. The day in createtime is the id
     * itself, so id must be a single digit for a valid date.
     */
    static void order(String id, String status, String fee, String delivery, int books) throws Exception {
        state().arr("orders").put(new JSONObject().put("orderid", id).put("userid", "1").put("orderno", "N" + id)
                .put("orderstatus", status).put("totalfee", fee).put("deliveryfee", delivery)
                .put("createtime", "2015-06-0" + id + " 12:00:00")
                .put("detaillist", new JSONArray().put(new JSONObject().put("bookcount", String.valueOf(books)))
                        .put(new JSONObject().put("bookcount", "1"))));
    }

    @Test
    public void spendingHistoryListsPaidOrdersWithTotals() throws Exception {
        state().db.put("orders", new JSONArray());
        // Order 1 has status 0 and is left out of the totals: 52.50 = 5 × 10.50 and 10.00 = 5 ×
        // 2.00 come from orders 2 to 6 alone.
        order("1", "0", "999.00", "9.00", 1);
        for (int i = 2; i <= 6; i++) {
            order(String.valueOf(i), "3", "10.50", "2.00", i);
        }
        FeeDetail f = tap(mine(), R.id.xfje, FeeDetail.class);
        waitFor(() -> count(f, R.id.fee_listview) == 4);
        assertEquals("消费汇总:52.50 运费汇总:10.00", text(f, R.id.fee_total) + " " + text(f, R.id.alldeliveryfee));
        // Newest first, so row 0 is order 6, created 2015-06-06.
        assertEquals("2015-06-06 12:00:00|3/7|10.50|2.00", row(f, R.id.fee_listview, 0, R.id.score_date, R.id.title, R.id.score, R.id.deliveryfee));
        Object adapter = list(f, R.id.fee_listview).getAdapter();
        pull(() -> f.onFooterRefresh(null));
        waitFor(() -> count(f, R.id.fee_listview) == 5);
        assertTrue(adapter == list(f, R.id.fee_listview).getAdapter()); // page 2 is added, the list keeps its place
        state().db.put("orders", new JSONArray());
        // Resets to page 1 as a pull-down would, so the empty reply replaces the list.
        f.page = 1;
        f.getFeeList(); // what a pull-down runs; its header moves the list before the reply comes
        moveDown(f, R.id.fee_listview);
        waitFor(() -> count(f, R.id.fee_listview) == 0);
    }

    @Test
    public void pointsDetailListsSignInsSharesExchangesAndTotals() throws Exception {
        // Adds a 10-point sign-in and, after clearing the others, one 300-point exchange, which is
        // the only spending counted in 支出汇总.
        state().arr("signins").put(new JSONObject().put("userid", "1").put("date", "2015-07-02").put("score", "10").put("sharescore", "0"));
        state().db.put("scoreorders", new JSONArray());
        state().arr("scoreorders").put(new JSONObject().put("userid", "1").put("productname", "保温杯").put("totalscore", "300")
                .put("createtime", "2015-07-01 09:30:00"));
        ScoreDetail d = tap(mine(), R.id.jf, ScoreDetail.class);
        waitFor(() -> count(d, R.id.score_listview) == 4);
        assertEquals("收入汇总:1610 支出汇总:300", text(d, R.id.in_score) + " " + text(d, R.id.out_score));
        int[] cols = {R.id.score_date, R.id.score_time, R.id.title, R.id.score};
        assertEquals("2015-07-02| 08:00:00|每日签到|+10", row(d, R.id.score_listview, 0, cols));
        assertEquals("2015-07-01| 09:30:00|兑换保温杯|-300", row(d, R.id.score_listview, 1, cols));
        assertEquals("2015-06-20| 08:00:01|分享|+5", row(d, R.id.score_listview, 2, cols));
        Object adapter = list(d, R.id.score_listview).getAdapter();
        pull(() -> d.onFooterRefresh(null));
        waitFor(() -> count(d, R.id.score_listview) == 6);
        assertTrue(adapter == list(d, R.id.score_listview).getAdapter());
        // The sixth row, reached only after the footer load, is the registration bonus, and it is
        // the one row that shows an IP.
        assertEquals("注册赠送|+1000|127.0.0.1", row(d, R.id.score_listview, 5, R.id.title, R.id.score, R.id.ip));
        d.page = 1;
        // A page-1 reload returns four rows again, even after the list is moved, as in the
        // spending test.
        d.getScoreList();
        moveDown(d, R.id.score_listview);
        waitFor(() -> count(d, R.id.score_listview) == 4);
    }

    @Test
    public void withdrawChecksAmountAndAccountThenSendsTheRequest() throws Exception {
        GetMoney g = tap(mine(), R.id.sqtx, GetMoney.class);
        waitFor(() -> text(g, R.id.total_fee).equals("100.00元"));
        // The checks run in this order: no amount, then "." (which still counts as no amount),
        // then 100.5 above the 100.00 balance, then a missing account.
        toast(g, R.id.tixian_ok, "请输入提现金额");
        type(g, R.id.tixian_edit, ".");
        toast(g, R.id.tixian_ok, "请输入提现金额");
        type(g, R.id.tixian_edit, "100.5");
        toast(g, R.id.tixian_ok, "提现金额不得大于剩余金额");
        type(g, R.id.tixian_edit, "30");
        toast(g, R.id.tixian_ok, "请完善您的账户信息");

        // the server refuses what it would not pay out: its balance has dropped meanwhile
        prefs().setAlipay("6228480000000000");
        user().put("alipayaccount", "6228480000000000").put("remainfee", "20.00");
        toast(g, R.id.tixian_ok, "提现金额不得大于剩余金额");
        assertEquals(1, state().arr("cashes").length());
        user().put("remainfee", "100.00");
        // With the balance restored, the request succeeds and the server deducts it: 100.00 − 30 =
        // 70.00.
        toast(g, R.id.tixian_ok, "提现成功，待后台审核");
        assertEquals("70.00", user().getString("remainfee"));
        // A successful request opens the records list. The new 30.00 request is unpaid and listed
        // before the seeded 50.00 one, which is paid.
        Intent list = next(g, MoneyList.class);
        MoneyList m = open(list);
        waitFor(() -> count(m, R.id.moneylist_listview) == 2);
        int[] cols = {R.id.item_text1, R.id.item_text3};
        assertEquals("30.00|未汇款", row(m, R.id.moneylist_listview, 0, cols));
        assertEquals("50.00|已汇款", row(m, R.id.moneylist_listview, 1, cols));
        m.findViewById(R.id.money_back).performClick();
        // The back button's result is delivered by hand, and GetMoney then reloads the balance as
        // 70.00元.
        shadowOf(g).receiveResult(list, shadowOf(m).getResultCode(), null);
        waitFor(() -> text(g, R.id.total_fee).equals("70.00元"));
    }

    @Test
    public void withdrawalRecordsPage() throws Exception {
        // Adds amounts 2.00 to 5.00 dated 2015-06-22 to 06-25. With the seeded record that makes
        // five: four on page 1 (newest, 5.00, first) and the seeded 50.00 last.
        for (int i = 2; i <= 5; i++) {
            state().arr("cashes").put(new JSONObject().put("CashID", String.valueOf(i)).put("userid", "1").put("Amount", i + ".00")
                    .put("CreateTime", "2015-06-2" + i + " 09:00:00").put("IsCheck", "0"));
        }
        MoneyList m = tap(tap(mine(), R.id.sqtx, GetMoney.class), R.id.tixian_list, MoneyList.class);
        waitFor(() -> count(m, R.id.moneylist_listview) == 4);
        assertEquals("5.00|2015-06-25 09:00:00|未汇款", row(m, R.id.moneylist_listview, 0, R.id.item_text1, R.id.item_text2, R.id.item_text3));
        pull(() -> m.onFooterRefresh(null));
        waitFor(() -> count(m, R.id.moneylist_listview) == 5);
        assertEquals("50.00|已汇款", row(m, R.id.moneylist_listview, 4, R.id.item_text1, R.id.item_text3));
    }

    @Test
    public void bindTheRebateAccountThenRebindAfterThePasswordCheck() throws Exception {
        AccountManager am = Robolectric.buildActivity(AccountManager.class).setup().get();
        // With no account bound yet, flzh22 opens FanLi.
        am.findViewById(R.id.flzh22).performClick();
        ActivityController<FanLi> fc = Robolectric.buildActivity(FanLi.class, next(am, FanLi.class)).setup();
        FanLi f = fc.get();
        assertEquals("请点击选择城市", text(f, R.id.fanli_city));
        type(f, R.id.alipay, "6228480000000000");
        type(f, R.id.alipay_again, "6228480000000001");
        type(f, R.id.fanli_name, "张明");
        // Mismatched numbers are refused first; with them matching, the missing city is refused
        // next.
        toast(f, R.id.fanli_ok, "两次输入不一致");
        type(f, R.id.alipay_again, "6228480000000000");
        toast(f, R.id.fanli_ok, "请选择城市");
        f.findViewById(R.id.fanli_city).performClick();
        Activity p = open(next(f, com.comm.address.ProvinceActivity.class));
        // Province 1 and city 1 are 浙江省 and 宁波市, stored below as province 33 and city 3302.
        list(p, R.id.province_listview).performItemClick(null, 1, 1);
        Activity c = open(shadowOf(p).getNextStartedActivity());
        list(c, R.id.city_listview).performItemClick(null, 1, 1);
        // The picked city appears only after FanLi is paused and resumed.
        fc.pause().resume();
        assertEquals("宁波市", text(f, R.id.fanli_city));
        // A 15-digit number is refused, and the 16-digit one below is accepted.
        type(f, R.id.alipay, "622848000000000");
        type(f, R.id.alipay_again, "622848000000000");
        toast(f, R.id.fanli_ok, "请输入正确的农行卡");
        type(f, R.id.alipay, "6228480000000000");
        type(f, R.id.alipay_again, "6228480000000000");
        toast(f, R.id.fanli_ok, "绑定成功");
        assertTrue(f.isFinishing());
        // Binding finishes FanLi with result code 1 and also saves the account in the local
        // preferences.
        assertEquals(1, shadowOf(f).getResultCode());
        JSONObject u = user();
        assertEquals("6228480000000000 张明 33 3302", u.getString("alipayaccount") + " " + u.getString("alipayname") + " "
                + u.getString("alipayprovinceid") + " " + u.getString("alipaycityid"));
        assertEquals("6228480000000000", prefs().getAlipay());

        // Once an account is bound, the same row opens BindAccount instead.
        BindAccount b = tap(Robolectric.buildActivity(AccountManager.class).setup().get(), R.id.flzh22, BindAccount.class);
        assertEquals("6228480000000000 张明 宁波市", text(b, R.id.alipay_account) + " " + text(b, R.id.alipay_name) + " " + text(b, R.id.alipay_city));
        b.findViewById(R.id.bind_account).performClick();
        assertEquals(View.VISIBLE, b.findViewById(R.id.bind_layout).getVisibility());
        // A wrong password only shows bind_toast. The right one, 123456, hides the layout and
        // opens FanLi filled with the bound account and city.
        type(b, R.id.bind_pwd, "000000");
        b.findViewById(R.id.bind_pay).performClick();
        assertEquals(View.VISIBLE, b.findViewById(R.id.bind_toast).getVisibility());
        type(b, R.id.bind_pwd, "123456");
        FanLi again = tap(b, R.id.bind_pay, FanLi.class);
        assertEquals(View.GONE, b.findViewById(R.id.bind_layout).getVisibility());
        assertEquals("6228480000000000|宁波市", text(again, R.id.alipay) + "|" + text(again, R.id.fanli_city));
    }

    @Test
    public void buyAGiftCardPlacesAnUnpaidOrderAndOnlyAPaymentGivesTheCard() throws Exception {
        BuyCarts shop = tap(mine(), R.id.lkgm, BuyCarts.class);
        waitFor(() -> count(shop, R.id.carts_gridview) == 2);
        assertEquals("500元礼品卡|￥500.00", row(shop, R.id.carts_gridview, 1, R.id.carts_text, R.id.carts_money));
        list(shop, R.id.carts_gridview).performItemClick(null, 1, 1);
        Intent toPay = next(shop, ToPay.class);
        ToPay pay = open(toPay);
        assertEquals("500元礼品卡|￥500.00", text(pay, R.id.topay_name) + "|" + text(pay, R.id.topay_fee));
        pay.findViewById(R.id.topay_ok).performClick();
        // The next screen is started only after the order reply, so the test waits for it before
        // taking the intent.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent bank = next(pay, YinLian.class);
        String no = bank.getStringExtra("ordernoarr");
        // The order number goes to the bank page as ordernoarr, and flag "1" marks a gift card
        // order.
        assertEquals("1", bank.getStringExtra("flag"));
        JSONObject o = state().find("giftorders", "orderno", no);
        // Until it is paid, the order is stored unpaid and only the seeded card exists.
        assertEquals("500.00 0", o.getString("fee") + " " + o.getString("paid"));
        assertEquals(1, state().arr("usercards").length());
        assertTrue(MoneyOps.pay(server, no));
        // A second payment of the same order returns false, so only one card is issued.
        assertFalse(MoneyOps.pay(server, no));
        JSONObject card = state().arr("usercards").getJSONObject(1);
        assertEquals("1 500.00 500.00 0", card.getString("userid") + " " + card.getString("fee") + " " + card.getString("remainfee") + " " + card.getString("isgive"));

        // back from the payment page: ToPay and the shop close with 2
        shadowOf(pay).receiveResult(bank, Activity.RESULT_CANCELED, null);
        assertTrue(pay.isFinishing());
        assertEquals(2, shadowOf(pay).getResultCode());
        shadowOf(shop).receiveResult(toPay, 2, null);
        assertTrue(shop.isFinishing());
        assertEquals(2, shadowOf(shop).getResultCode());
    }

    @Test
    public void myGiftCardsTotalsACardsPageAndGivingIt() throws Exception {
        // A newer, already given card. The totals below add up both cards: 600.00 = 500 + 100,
        // 559.90 = 499.90 + 60.00, and 40.10 = 600.00 − 559.90.
        state().arr("usercards").put(new JSONObject().put("userid", "1").put("cardno", "6200100000000002").put("cardpwd", "111111")
                .put("fee", "500.00").put("remainfee", "499.90").put("buytime", "2015-07-01 12:00:00").put("isgive", "1"));
        BuyCarts shop = tap(mine(), R.id.lkgm, BuyCarts.class);
        shop.findViewById(R.id.carts).performClick();
        ActivityController<MyGiftCart> mc = Robolectric.buildActivity(MyGiftCart.class, next(shop, MyGiftCart.class)).setup();
        MyGiftCart my = mc.get();
        waitFor(() -> count(my, R.id.my_giftcart_listview) == 2);
        assertEquals("面额:600.00 余额:559.90 消费:40.10", text(my, R.id.giftcart_totalfee) + " " + text(my, R.id.giftcart_rebate)
                + " " + text(my, R.id.giftcart_pay));
        int[] cols = {R.id.cardno, R.id.cardpwd, R.id.fee, R.id.remainfee, R.id.status, R.id.time};
        assertEquals("卡号 6200100000000002|密码111111|500.00|499.90|已赠送|2015-07-01 12:00:00", row(my, R.id.my_giftcart_listview, 0, cols));
        assertEquals("卡号 6200100000000001|密码834512|100.00|60.00|未赠送|2015-06-01 12:00:00", row(my, R.id.my_giftcart_listview, 1, cols));
        // Row 1 is the seeded card 6200100000000001, because the newer card is listed first.
        list(my, R.id.my_giftcart_listview).performItemClick(null, 1, 1);
        GiftShow g = open(next(my, GiftShow.class));
        assertEquals("卡号:6200100000000001 卡密:834512 金额:100.00 余额:60.00", text(g, R.id.text1) + " " + text(g, R.id.text2)
                + " " + text(g, R.id.text3) + " " + text(g, R.id.text4));
        assertEquals(server.base() + "/wap/giftcarduse.aspx", shadowOf((WebView) g.findViewById(R.id.gift_webview)).getLastLoadedUrl());

        // give/share marks the card given and opens the share panel with its details
        g.findViewById(R.id.gift_share).performClick();
        // The share panel is opened with text carrying the card number, password and balance.
        assertTrue(UMServiceFactory.last.shareOpened);
        assertTrue(UMServiceFactory.last.shareContent.contains("卡号6200100000000001；卡密:834512;余额:60.00"));
        // Index 0 of the backend's cards is the seeded card that was shared. It is marked given
        // asynchronously.
        JSONObject given = state().arr("usercards").getJSONObject(0);
        waitFor(() -> given.optString("isgive").equals("1"));
        // Resuming the list reloads it, so row 1 shows the card as given.
        mc.pause().resume();
        waitFor(() -> row(my, R.id.my_giftcart_listview, 1, R.id.status).equals("已赠送"));
    }

    @Test
    public void youOCardShowsBalanceAndTopUpsAndAPaidTopUpRefreshesIt() throws Exception {
        YouOKa k = tap(mine(), R.id.jfmx, YouOKa.class);
        // The balance is shown at once, before the top-up list loads.
        assertEquals("100.00", text(k, R.id.youOka_fee));
        waitFor(() -> count(k, R.id.youoka_listview) == 1);
        int[] cols = {R.id.hasrebatecount, R.id.rebate_item_total, R.id.title};
        assertEquals("100.00|2015-06-05 10:00:00|优O卡充值", row(k, R.id.youoka_listview, 0, cols));

        k.findViewById(R.id.youoka_button).performClick();
        Intent top = next(k, YouOAdd.class);
        YouOAdd add = open(top);
        // An empty amount asks for one, "." fails outright, and 50 goes on to the bank page with
        // flag "3".
        toast(add, R.id.youo_add_ok, "请输入充值金额");
        type(add, R.id.youo_add_fee, ".");
        toast(add, R.id.youo_add_ok, "充值失败");
        type(add, R.id.youo_add_fee, "50");
        add.findViewById(R.id.youo_add_ok).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent bank = next(add, YinLian.class);
        assertEquals("3", bank.getStringExtra("flag"));
        // The balance stays unchanged until the order is paid, which raises it to 150.00.
        assertEquals("100.00", user().getString("remainfee"));
        assertTrue(MoneyOps.pay(server, bank.getStringExtra("ordernoarr")));
        assertEquals("150.00", user().getString("remainfee"));
        shadowOf(add).receiveResult(bank, Activity.RESULT_CANCELED, null);
        // Cancelling the bank page finishes YouOAdd with code 1. Passing that code to YouOKa makes
        // it reload both the balance and the list, with the new 50.00 top-up first.
        assertEquals(1, shadowOf(add).getResultCode());
        shadowOf(k).receiveResult(top, shadowOf(add).getResultCode(), null);
        waitFor(() -> text(k, R.id.youOka_fee).equals("150.00") && count(k, R.id.youoka_listview) == 2);
        assertEquals("50.00|优O卡充值", row(k, R.id.youoka_listview, 0, R.id.hasrebatecount, R.id.title));
    }
}
