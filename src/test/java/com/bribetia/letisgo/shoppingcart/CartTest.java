/*
 * Robolectric tests of the cart tab and the checkout chain after it: rows and totals, ticking
 * single rows and all rows, counts limited to 1 to 10, deleting, placing orders, item memos, the
 * bank page for each payment flag and the pay-ok page. Tests seed the stub server through call,
 * which sends an op in the same form as the app. They then open the cart with flag 3, click
 * through the screens, and check both the screens and the server's answers to further calls. Each
 * MainActivity built is kept in mains so that closeMains can shut it down after the test.
 */
package com.bribetia.letisgo.shoppingcart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.CartOps;

import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;
import com.bribetia.letisgo.home.ProductDetail;
import com.bribetia.letisgo.mine.LoginActivity;
import com.bribetia.letisgo.mine.Order;
import com.common.util.HttpUtil;
import com.common.util.Preferences;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ServerTest {

    /** One op on the stub server, as the app sends it. */
    static JSONObject call(String op, String params) throws Exception {
        // params must already start with '&'. The reply body is decoded as UTF-8 JSON, and
        // try-with-resources closes the stream.
        try (InputStream in = new URL(server.base() + "/API/interface.aspx?op=" + op + params).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Logged in with 2 x T-shirt (cart 1, shop 1) and 1 x phone (cart 2, shop 2), both ticked. */
    static void fillCart() throws Exception {
        login();
        // Later tests rely on these two rows: cart 1 with two T-shirts at 59.00 each, and cart 2
        // with one phone at 1999.00.
        call("AddCartProduct", "&userid=1&productid=1&colorid=1&sizeid=1&count=2");
        call("AddCartProduct", "&userid=1&productid=4&colorid=2&sizeid=5&count=1");
    }

    /**
     * Holds one controller for each openCart call, and every one of them is torn down in
     * closeMains.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /** Stops the tabs' timers (the home gallery's) so that they don't run into the next test. */
    @After
    public void closeMains() {
        for (ActivityController<MainActivity> c : mains) {
            // The lifecycle is run down in order so that tab timers stop before the next test.
            c.pause().stop().destroy();
        }
    }

    ShoppingCartActivity openCart() {
        Bundle b = new Bundle();
        // flag 3 makes MainActivity show the cart, and the cast below fails if another tab is
        // current.
        b.putInt("flag", 3);
        mains.add(Robolectric.buildActivity(MainActivity.class, new Intent().putExtras(b)).setup());
        return (ShoppingCartActivity) mains.get(mains.size() - 1).get().getCurrentActivity();
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.shoppingcart_listview);
    }

    static View row(Activity a, int i) {
        // The row is built fresh from the adapter, so it shows the adapter's data whether or not
        // the ListView has laid it out.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void waitText(Activity a, int id, String expected) {
        waitFor(() -> expected.equals(text(a, id)));
    }

    /** The user's recent orders (GetOrder) of that status, as JSON text. */
    static String orders(String status) throws Exception {
        // Reads only page 1 of the recent orders (isold=0).
        return call("GetOrder", "&userid=1&isold=0&page=1&OrderStatus=" + status).toString();
    }

    static String orderCount() throws Exception {
        // The cart reply also carries the user's order count, which is read as text.
        return call("GetCartProduct", "&userid=1").getString("totalordercount");
    }

    static JSONObject cartRow(int i) throws Exception {
        // Returns row i in the server's order, which the tests match with the screen's row order.
        return call("GetCartProduct", "&userid=1").getJSONArray("result").getJSONObject(i);
    }

    @Test
    public void cartTabShowsRowsAndTotals() throws Exception {
        fillCart();
        ShoppingCartActivity cart = openCart();
        // 去结算(2) counts the ticked rows, and waiting for it means the cart has loaded.
        waitText(cart, R.id.cart_to_pay, "去结算(2)");
        Assert.assertEquals(2, list(cart).getAdapter().getCount());
        Assert.assertEquals("订单: " + orderCount() + "条", text(cart, R.id.product_total_price));
        View r = row(cart, 0);
        Assert.assertEquals("男士纯棉T恤", text(r, R.id.shoppingcart_productname));
        Assert.assertEquals("编号:1", text(r, R.id.shoppingcart_cartid));
        // 118.00 is the row's amount for two T-shirts at 59.00.
        Assert.assertEquals("￥118.00", text(r, R.id.shoppingcart_sale_fee));
        Assert.assertEquals("2", text(r, R.id.shoppingcart_count));
        // 2117.00 = 118.00 for the T-shirts + 1999.00 for the phone.
        Assert.assertEquals("总计:￥2117.00", text(cart, R.id.total_price));
        Assert.assertEquals("2", MainActivity.num.getText().toString());
        r.findViewById(R.id.shoppingcart_logo).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        Assert.assertEquals(ProductDetail.class.getName(), next.getComponent().getClassName());
        Assert.assertEquals("1", next.getStringExtra("productid"));
    }

    @Test
    public void loggedOutShowsLoginAndEmptyCartShowsGoShopping() {
        // Clearing the stored userid must put the cart in its not_logined state.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setUserid("");
        ShoppingCartActivity cart = openCart();
        Assert.assertEquals(View.VISIBLE, cart.findViewById(R.id.not_logined).getVisibility());
        cart.findViewById(R.id.shoppingcart_to_login).performClick();
        Assert.assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        login();
        ShoppingCartActivity empty = openCart();
        // Once logged in with nothing in the cart, the list is hidden, and shoppingcart_button2
        // goes back to MainActivity with flag 2.
        waitFor(() -> empty.findViewById(R.id.logined).getVisibility() == View.VISIBLE);
        Assert.assertEquals(View.GONE, list(empty).getVisibility());
        Assert.assertEquals("总计:￥0.00", text(empty, R.id.total_price));
        empty.findViewById(R.id.shoppingcart_button2).performClick();
        Intent next = shadowOf(empty).getNextStartedActivity();
        Assert.assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Assert.assertEquals(2, next.getExtras().getInt("flag"));
    }

    @Test
    public void tickARowOrAllUpdatesTotalsAndServer() throws Exception {
        fillCart();
        synchronized (server.state) { // an id that holds the next one's digits
            // With ids 12 and 2, the str extras "12,2" and later "2" show that each id is kept or
            // dropped whole.
            server.state.find("cart", "cartid", "1").put("cartid", "12");
        }
        ShoppingCartActivity cart = openCart();
        waitText(cart, R.id.cart_to_pay, "去结算(2)");
        cart.findViewById(R.id.cart_to_pay).performClick();
        Assert.assertEquals("12,2", shadowOf(cart).getNextStartedActivity().getStringExtra("str"));
        // Unticking row 0 removes 118.00, leaving 1999.00 and a count of 1, and sets the server
        // row's isselect to 0.
        row(cart, 0).findViewById(R.id.check).performClick();
        waitText(cart, R.id.total_price, "总计:￥1999.00");
        Assert.assertEquals("去结算(1)", text(cart, R.id.cart_to_pay));
        Assert.assertEquals("0", cartRow(0).getString("isselect"));
        cart.findViewById(R.id.cart_to_pay).performClick();
        Intent order = shadowOf(cart).getNextStartedActivity();
        Assert.assertEquals("2", order.getStringExtra("str"));
        Assert.assertEquals("星辰X1智能手机", order.getStringExtra("productname"));
        // With one row ticked, the first tap on selected1111 unticks every row.
        cart.findViewById(R.id.selected1111).performClick();
        Assert.assertEquals(list(cart).getAdapter().getCount(), list(cart).getCount());
        cart.findViewById(R.id.cart_to_pay).performClick(); // while the cart reloads
        waitText(cart, R.id.total_price, "总计:￥0.00");
        Assert.assertEquals("去结算(0)", text(cart, R.id.cart_to_pay));
        Assert.assertEquals("0", cartRow(1).getString("isselect"));
        cart.findViewById(R.id.cart_to_pay).performClick();
        // With nothing ticked, 去结算 starts nothing.
        Assert.assertNull(shadowOf(cart).getNextStartedActivity());
        // A second tap ticks both rows again, giving 2117.00.
        cart.findViewById(R.id.selected1111).performClick();
        waitText(cart, R.id.total_price, "总计:￥2117.00");
        Assert.assertEquals("去结算(2)", text(cart, R.id.cart_to_pay));
        Assert.assertEquals("1", cartRow(0).getString("isselect"));
    }

    @Test
    public void plusAndMinusSaveTheCountWithin1To10() throws Exception {
        login();
        call("AddCartProduct", "&userid=1&productid=1&colorid=1&sizeid=1&count=1");
        call("AddCartProduct", "&userid=1&productid=4&colorid=2&sizeid=5&count=10");
        ShoppingCartActivity cart = openCart();
        // 1 × 59.00 + 10 × 1999.00 = 20049.00.
        waitText(cart, R.id.total_price, "总计:￥20049.00");
        // Minus at count 1 and plus at count 10 change nothing, and only plus on row 0 takes it to
        // 2, so the total rises by 59.00 to 20108.00.
        row(cart, 0).findViewById(R.id.shoppingcart_jian).performClick();
        row(cart, 1).findViewById(R.id.shoppingcart_jia).performClick();
        row(cart, 0).findViewById(R.id.shoppingcart_jia).performClick();
        waitText(cart, R.id.total_price, "总计:￥20108.00");
        Assert.assertEquals("￥118.00", text(row(cart, 0), R.id.shoppingcart_sale_fee));
        Assert.assertEquals("2", cartRow(0).getString("count"));
        Assert.assertEquals("10", cartRow(1).getString("count"));
        // Minus takes row 0 back to count 1 and the total back to 20049.00.
        row(cart, 0).findViewById(R.id.shoppingcart_jian).performClick();
        waitText(cart, R.id.total_price, "总计:￥20049.00");
        Assert.assertEquals("1", cartRow(0).getString("count"));
    }

    @Test
    public void deleteRemovesTheTickedRows() throws Exception {
        fillCart();
        // Cart 2 is unticked on the server first, so only cart 1 is ticked and only it should be
        // deleted.
        call("SelectCartProduct", "&userid=1&cartid=2&isselect=0");
        ShoppingCartActivity cart = openCart();
        waitText(cart, R.id.cart_to_pay, "去结算(1)");
        cart.findViewById(R.id.delete_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        Assert.assertEquals("是否删除购物车中产品?", text(d.getWindow().getDecorView(), R.id.my_dialog_message2));
        d.findViewById(R.id.my_dialog_ok2).performClick();
        // After the dialog is confirmed, only the phone, cart 2, is left on the screen and on the
        // server.
        waitFor(() -> list(cart).getAdapter().getCount() == 1);
        Assert.assertEquals("星辰X1智能手机", text(row(cart, 0), R.id.shoppingcart_productname));
        Assert.assertEquals("2", cartRow(0).getString("cartid"));
        Assert.assertEquals(1, call("GetCartProduct", "&userid=1").getJSONArray("result").length());
    }

    /** The cart's 去结算 and the order page it opens, with the default address loaded. */
    ShoppingCartOrder checkout(ShoppingCartActivity cart) {
        // Both rows must be ticked before 去结算 is pressed.
        waitText(cart, R.id.cart_to_pay, "去结算(2)");
        cart.findViewById(R.id.cart_to_pay).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        ShoppingCartOrder order = Robolectric.buildActivity(ShoppingCartOrder.class, next).setup().get();
        // The default address text shows that the order page has loaded.
        waitText(order, R.id.order_address, "浙江省杭州市西湖区文三路90号");
        return order;
    }

    @Test
    public void checkoutPlacesUnpaidOrdersAndEmptiesTheCart() throws Exception {
        fillCart();
        // The order count is kept so that exactly two new orders can be checked afterwards.
        int before = Integer.parseInt(orderCount());
        ShoppingCartActivity cart = openCart();
        ShoppingCartOrder order = checkout(cart);
        // The order page receives the ticked cart ids joined with commas as str.
        Assert.assertEquals("1,2", order.getIntent().getStringExtra("str"));
        Assert.assertEquals("￥2117.00", text(order, R.id.order_totalfee));
        Assert.assertEquals("男士纯棉T恤", text(order, R.id.order_productname));
        Assert.assertEquals("张明   13800138000", text(order, R.id.order_linkman));
        order.findViewById(R.id.order_submit).performClick();
        // Submitting finishes the page with result 1 and starts YinLian with flag 2 and two order
        // numbers.
        waitFor(order::isFinishing);
        Assert.assertEquals(1, shadowOf(order).getResultCode());
        Intent pay = shadowOf(order).getNextStartedActivity();
        Assert.assertEquals(YinLian.class.getName(), pay.getComponent().getClassName());
        Assert.assertEquals("2", pay.getStringExtra("flag"));
        String[] nos = pay.getStringExtra("ordernoarr").split(",");
        Assert.assertEquals(2, nos.length);
        // Both new orders are listed as unpaid, status 0.
        Assert.assertTrue(orders("0").contains(nos[0]) && orders("0").contains(nos[1]));
        Assert.assertTrue(orders("0").contains("星辰X1智能手机"));
        JSONObject left = call("GetCartProduct", "&userid=1");
        // The cart is now empty, which the reply marks with status -1, and the order count has
        // grown by 2.
        Assert.assertEquals("-1", left.getString("status"));
        Assert.assertEquals(before + 2, left.getInt("totalordercount"));
        // Result 1 fed back to the cart must reload it to 去结算(0).
        cart.onActivityResult(100, 1, null);
        waitFor(() -> cart.findViewById(R.id.logined).getVisibility() == View.VISIBLE);
        Assert.assertEquals("去结算(0)", text(cart, R.id.cart_to_pay));
    }

    @Test
    public void orderNeedsAnAddressAndRowsStillInTheCart() throws Exception {
        fillCart();
        String before = orderCount();
        ShoppingCartOrder order = checkout(openCart());
        // Both rows are deleted while the order page is open, so submitting must fail and add no
        // order.
        call("DelCartProduct", "&userid=1&cartid=1,2");
        order.findViewById(R.id.order_submit).performClick();
        waitFor(() -> "提交订单失败".equals(ShadowToast.getTextOfLatestToast()));
        Assert.assertEquals(before, orderCount());

        fillCart();
        // With address 1 removed, the next order page has no address and refuses to submit.
        call("DelAddress", "&userid=1&addressid=1");
        ShoppingCartActivity cart = openCart();
        waitText(cart, R.id.cart_to_pay, "去结算(2)");
        cart.findViewById(R.id.cart_to_pay).performClick();
        ShoppingCartOrder noAddress = Robolectric.buildActivity(ShoppingCartOrder.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        noAddress.findViewById(R.id.order_submit).performClick();
        Assert.assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memoOnAnItemIsSavedAndShown() throws Exception {
        fillCart();
        ShoppingCartOrder order = checkout(openCart());
        // order_products opens the item list, and its controller is kept so the list can be paused
        // and resumed later.
        order.findViewById(R.id.order_products).performClick();
        Intent next = shadowOf(order).getNextStartedActivity();
        ActivityController<ShoppingCartList> c =
                Robolectric.buildActivity(ShoppingCartList.class, next).setup();
        ShoppingCartList items = c.get();
        View r = row(items, 0);
        Assert.assertEquals("x2", text(r, R.id.shopping_list_item_count));
        Assert.assertEquals("￥118.00", text(r, R.id.shopping_list_item_price));
        // memo on row 0 opens AddMemoActivity for cart 1, where an empty memo is refused with a
        // toast.
        r.findViewById(R.id.memo).performClick();
        Intent memoIntent = shadowOf(items).getNextStartedActivity();
        Assert.assertEquals("1", memoIntent.getStringExtra("cartid"));
        AddMemoActivity memo = Robolectric.buildActivity(AddMemoActivity.class, memoIntent).setup().get();
        memo.findViewById(R.id.nick_ok).performClick();
        Assert.assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
        ((EditText) memo.findViewById(R.id.memo)).setText("请用礼盒包装");
        memo.findViewById(R.id.nick_ok).performClick();
        waitFor(memo::isFinishing);
        Assert.assertEquals(1, shadowOf(memo).getResultCode());
        Assert.assertEquals("请用礼盒包装", cartRow(0).getString("memo"));
        // Pausing and resuming the list, as on return from the memo screen, must make row 0 show
        // the saved memo.
        c.pause().resume();
        Assert.assertEquals("请用礼盒包装", text(row(items, 0), R.id.content));
        order.findViewById(R.id.order_submit).performClick();
        waitFor(order::isFinishing);
        // The memo is carried into the placed order.
        Assert.assertTrue(orders("0").contains("\"memo\":\"请用礼盒包装\""));
    }

    static YinLian yinLian(String flag, String orderno) {
        Bundle b = new Bundle();
        b.putString("flag", flag);
        b.putString("ordernoarr", orderno);
        // Passes flag and ordernoarr as string extras, in the same form the order page uses.
        return Robolectric.buildActivity(YinLian.class, new Intent().putExtras(b)).setup().get();
    }

    static WebView web(YinLian y) {
        return (WebView) y.findViewById(R.id.yinlian_webview);
    }

    @Test
    public void bankPageForEachFlagAndBackToMyOrders() {
        login();
        // Index flag - 1 gives the page under /abc/ that each flag loads, and only flag 2 adds
        // terminal=2.
        String[] pages = {"giftcardpay.aspx?userid=1&ordernoarr=7", "pay.aspx?userid=1&ordernoarr=7&terminal=2",
                "remitpay.aspx?userid=1&ordernoarr=7"};
        for (int flag = 1; flag <= 3; flag++) {
            YinLian y = yinLian("" + flag, "7");
            Assert.assertEquals(server.base() + "/abc/" + pages[flag - 1], shadowOf(web(y)).getLastLoadedUrl());
            // File access must be off in every WebView.
            Assert.assertFalse(web(y).getSettings().getAllowFileAccess());
            y.findViewById(R.id.yinlian_back).performClick();
            Assert.assertTrue(y.isFinishing());
            Intent next = shadowOf(y).getNextStartedActivity();
            // Back finishes the page for every flag, but only flag 2 also opens Order.
            Assert.assertEquals(flag == 2, next != null && Order.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void paidPaymentOpensPayOkWithItsButtons() throws Exception {
        fillCart();
        ShoppingCartOrder order = checkout(openCart());
        order.findViewById(R.id.order_submit).performClick();
        waitFor(order::isFinishing);
        Intent pay = shadowOf(order).getNextStartedActivity();
        YinLian y = Robolectric.buildActivity(YinLian.class, pay).setup().get();
        WebView w = web(y);
        String page = shadowOf(w).getLastLoadedUrl();
        // Before payment the page reads 未支付, and its WebViewClient returns false, so the WebView
        // loads the page itself and nothing is started.
        Assert.assertTrue(HttpUtil.getRequest(page).contains("支付状态：未支付"));
        Assert.assertFalse(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, page));
        Assert.assertNull(shadowOf(y).getNextStartedActivity());
        String no = pay.getStringExtra("ordernoarr").split(",")[0];
        // CartOps.pay settles the orders on the stub server, which moves them from status 0 to 1.
        CartOps.pay(server, pay.getStringExtra("ordernoarr"));
        Assert.assertTrue(orders("1").contains(no) && !orders("0").contains(no));
        // paid, the page says so and leads on to payok.aspx, which opens PayOk
        String paid = HttpUtil.getRequest(page), payok = server.base() + "/abc/payok.aspx";
        Assert.assertTrue(paid.contains("支付状态：已支付") && paid.contains("href=\"" + payok + "\""));
        Assert.assertTrue(HttpUtil.getRequest(payok).contains("支付成功"));
        // payok.aspx is intercepted: true means the client handles the link itself, here by
        // starting PayOk.
        Assert.assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, payok));
        Intent next = shadowOf(y).getNextStartedActivity();
        Assert.assertEquals(PayOk.class.getName(), next.getComponent().getClassName());
        PayOk ok = Robolectric.buildActivity(PayOk.class, next).setup().get();
        // Cancel and shopping lead to MainActivity and order leads to Order, each with
        // FLAG_ACTIVITY_CLEAR_TOP.
        int[] buttons = {R.id.shoppingcart_cancel, R.id.shoppingcart_order, R.id.shoppingcart_shopping};
        Class<?>[] targets = {MainActivity.class, Order.class, MainActivity.class};
        for (int i = 0; i < 3; i++) {
            ok.findViewById(buttons[i]).performClick();
            // Each click queues one intent, and getNextStartedActivity takes it off before the
            // next button is pressed.
            Intent to = shadowOf(ok).getNextStartedActivity();
            Assert.assertEquals(targets[i].getName(), to.getComponent().getClassName());
            Assert.assertTrue((to.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }
}
