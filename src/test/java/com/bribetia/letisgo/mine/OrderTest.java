/*
 * Robolectric tests of the three order screens reached from the Mine tab: goods orders, points
 * orders and in-store orders, run against the ServerTest stub server. fromMine logs in, taps a
 * Mine row and builds the screen that tap started through open. rows waits until a list's adapter
 * holds an exact count, and row inflates a fresh item view to read its fields. Tests change
 * server.state while holding its lock, then refresh, page or re-filter the screen and wait for the
 * list to match. get calls stub operations directly, to set up data or to check server rules the
 * UI does not show.
 */
package com.bribetia.letisgo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;
import com.bribetia.letisgo.shoppingcart.YinLian;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends ServerTest {

    /** The logged-in user's Mine tab row id tapped: the screen it starts, set up. */
    static <T extends Activity> T fromMine(int row) throws Exception {
        login();
        MineActivity m = Robolectric.buildActivity(MineActivity.class).setup().get();
        m.findViewById(row).performClick();
        // The intent recorded for the row tap is the one open builds.
        return open(shadowOf(m).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent i) throws Exception {
        // Finds the class by name from the intent's component, so callers need not name it; if the
        // caller's T is a different type, the unchecked cast fails where the result is assigned.
        return (T) Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    static ListView rows(Activity a, int id, int n) {
        ListView l = (ListView) a.findViewById(id);
        // Waits for an exact count, not just any, so a check does not run against an earlier or
        // partial load.
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
        return l;
    }

    static View row(ListView l, int i) {
        // With a null convertView the adapter inflates a new row on each call, so checks do not
        // depend on which children the ListView has laid out.
        return l.getAdapter().getView(i, null, l);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Intent appStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void toast(String s) {
        waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void pull() {
        // Moves the main looper's clock on by one second, which runs tasks posted for that time,
        // such as the callbacks of a page load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Confirms the open Custom dialog, checking its question. */
    static void confirm(String message) {
        assertEquals(message, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.my_dialog_message2));
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ok2).performClick();
    }

    static void noDialog() {
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A finger held on v at (5, y) past the long-press time, then lifted. */
    static void hold(View v, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Idling past the long-press timeout plus the tap timeout, with 200 ms to spare, lets the
        // view's long-press check fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 200));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
        pull();
    }

    static void longPress(ListView l, int i) {
        // Calls the listener directly, without touch events, with both position and id set to i.
        l.getOnItemLongClickListener().onItemLongClick(l, row(l, i), i, i);
    }

    /** A stub op called as the app does, e.g. get("GetComment", "&productid=2"). */
    static JSONObject get(String op, String param) throws Exception {
        // param must start with "&" because it is appended straight after op; the "\A" delimiter
        // makes Scanner return the whole response as one token.
        try (InputStream in = new URL(server.base() + "/API/interface.aspx?op=" + op + param).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    static JSONObject find(String arr, String key, String value) throws Exception {
        // Takes the same lock the tests use when they change the state.
        synchronized (server.state) {
            return server.state.find(arr, key, value);
        }
    }

    @Test
    public void myOrdersTabsFilterAndPages() throws Exception {
        Order o = fromMine(R.id.ddcx);
        ListView l = rows(o, R.id.order_listview, 3);
        View r = row(l, 0);
        assertEquals("未付款", text(r, R.id.order_status));
        assertEquals("星辰数码专营店", text(r, R.id.shop_name));
        assertEquals("￥36.00", text(r, R.id.order_fee));
        assertEquals("柠檬红茶", text(r, R.id.order_productname));
        View two = row(l, 2);
        assertEquals("交易完成", text(two, R.id.order_status));
        assertEquals(View.VISIBLE, two.findViewById(R.id.order_gridview).getVisibility());
        assertEquals("12", text(two, R.id.rebatenumlist));
        // Passing row 0's single-product view as convertView for row 2 checks that the adapter
        // switches to the grid and clears the leftover product name.
        View reused = l.getAdapter().getView(2, row(l, 0), l); // a single product's row reused
        assertEquals(View.VISIBLE, reused.findViewById(R.id.order_gridview).getVisibility());
        assertEquals("", text(reused, R.id.order_productname));
        o.findViewById(R.id.a_month_ago).performClick();
        assertEquals("星辰老人手机", text(row(rows(o, R.id.order_listview, 1), 0), R.id.order_productname));
        o.findViewById(R.id.near_a_month).performClick();
        rows(o, R.id.order_listview, 3);
        // show_title opens the filter list order_listview2; in this test item 2 leaves only the
        // shipped order.
        o.findViewById(R.id.show_title).performClick();
        ListView f = (ListView) o.findViewById(R.id.order_listview2);
        f.performItemClick(null, 2, 2);
        assertEquals("已发货", text(row(rows(o, R.id.order_listview, 1), 0), R.id.order_status));
        // a checkout's order shows; eleven more make a second page
        synchronized (server.state) {
            JSONArray a = server.state.arr("orders");
            for (int i = 0; i < 11; i++) {
                // Each copy of order 0 has status "0", so the unpaid filter (item 0) then matches
                // 1 + 11 = 12 orders: 10 on the first page and 12 after one footer load.
                a.put(new JSONObject(a.getJSONObject(0).toString()).put("orderid", String.valueOf(10 + i)).put("orderstatus", "0"));
            }
        }
        f.performItemClick(null, 0, 0);
        rows(o, R.id.order_listview, 10);
        o.onFooterRefresh(null);
        pull();
        rows(o, R.id.order_listview, 12);
        // a filter or tab picked after paging starts again at page 1
        f.performItemClick(null, 2, 2);
        rows(o, R.id.order_listview, 1);
        f.performItemClick(null, 0, 0);
        rows(o, R.id.order_listview, 10);
        o.onFooterRefresh(null);
        pull();
        rows(o, R.id.order_listview, 12);
        o.onResume(); // back from a detail: page 1 again
        rows(o, R.id.order_listview, 10);
        // With filter 0 still chosen, the month-ago tab has no matching order.
        o.findViewById(R.id.a_month_ago).performClick();
        rows(o, R.id.order_listview, 0);
    }

    @Test
    public void emptyListAndLoginGate() throws Exception {
        MineActivity m = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Before login, each of these five rows starts LoginActivity.
        for (int id : new int[] {R.id.ddcx, R.id.jfdhdddd, R.id.mdmzfdd, R.id.pjgl, R.id.comments}) {
            m.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
        synchronized (server.state) {
            // Emptied before the list loads, so order_none shows in place of the list.
            server.state.db.put("orders", new JSONArray());
        }
        Order o = fromMine(R.id.ddcx);
        waitFor(() -> o.findViewById(R.id.order_none).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, o.findViewById(R.id.order_listview).getVisibility());
        // The result of AddCartProduct is the cart id that OrderCartProduct takes; status "0"
        // means the order was made.
        String cart = get("AddCartProduct", "&userid=1&productid=7&colorid=&sizeid=&count=2").getString("result");
        assertEquals("0", get("OrderCartProduct", "&userid=1&cartid=" + cart + "&addressid=1&terminal=2").getString("status"));
        // A header refresh reloads page 1, which now holds the new order.
        o.onHeaderRefresh(null);
        pull();
        View r = row(rows(o, R.id.order_listview, 1), 0);
        assertEquals("山野坚果礼盒", text(r, R.id.order_productname));
        assertEquals("￥176.00", text(r, R.id.order_fee));
    }

    @Test
    public void orderDetailPaysUnpaidAndReviewsFinished() throws Exception {
        Order o = fromMine(R.id.ddcx);
        ListView l = rows(o, R.id.order_listview, 3);
        l.performItemClick(row(l, 0), 0, 0);
        OrderDetail d = open(appStarted());
        assertEquals("订单状态：未付款", ((TextView) d.findViewById(R.id.order_detail_status)).getText().toString());
        assertEquals("去付款", ((TextView) d.findViewById(R.id.order_detail_button)).getText().toString());
        rows(d, R.id.order_detail_listview, 1);
        d.findViewById(R.id.order_detail_button).performClick();
        Intent pay = shadowOf(d).getNextStartedActivity();
        assertEquals(YinLian.class.getName(), pay.getComponent().getClassName());
        assertEquals("201506230003", pay.getStringExtra("ordernoarr"));
        // Opening the payment screen leaves the order's status at "0"; only the checks below
        // change it.
        assertEquals("0", find("orders", "orderid", "3").getString("orderstatus"));
        // a finished order: 去评价 → its products; the reviewed one can't be reviewed again
        row(l, 2).findViewById(R.id.ra).performClick();
        OrderDetail d2 = open(appStarted());
        assertEquals("去评价", ((TextView) d2.findViewById(R.id.order_detail_button)).getText().toString());
        d2.findViewById(R.id.order_detail_button).performClick();
        Comment c = open(shadowOf(d2).getNextStartedActivity());
        ListView cl = rows(c, R.id.comment_listview, 2);
        // The second product is already reviewed, so tapping it gives a toast and does not open
        // the review screen.
        assertEquals("已评价", text(row(cl, 1), R.id.product_list_score));
        cl.performItemClick(null, 1, 1);
        toast("产品已评价，不能重复评价");
        cl.performItemClick(null, 0, 0);
        Intent add = shadowOf(c).getNextStartedActivity();
        assertEquals("2", add.getStringExtra("productid"));
        AddEvaluation a = open(add);
        ((EditText) a.findViewById(R.id.eva_edit)).setText("挺好");
        a.findViewById(R.id.add_commit).performClick();
        waitFor(() -> a.isFinishing());
        // Result code 1 from the review screen makes Comment reload, so row 0 now shows as
        // reviewed.
        shadowOf(c).receiveResult(add, 1, null);
        waitFor(() -> "已评价".equals(text(row(cl, 0), R.id.product_list_score)));
        // result 1 from the detail reloads the list
        synchronized (server.state) {
            server.state.find("orders", "orderid", "3").put("orderstatus", "1");
        }
        // Order 3 is row 0; once its status is "1", result code 1 from the detail reloads the list
        // and row 0 shows the new status.
        shadowOf(o).receiveResult(new Intent(o, OrderDetail.class), 1, null);
        waitFor(() -> "未发货".equals(text(row(l, 0), R.id.order_status)));
    }

    @Test
    public void parcelTrackingOrToast() throws Exception {
        Order o = fromMine(R.id.ddcx);
        ListView l = rows(o, R.id.order_listview, 3);
        row(l, 0).findViewById(R.id.order_item_button).performClick();
        // Row 0 is the unpaid order, which has no parcel data, so only a toast shows.
        toast("暂时查不到物流信息,请稍后");
        row(l, 1).findViewById(R.id.order_item_button).performClick();
        OrderTracking t = open(appStarted());
        // The tracking page URL is built from the order's carrier type and parcel number.
        assertEquals("http://m.kuaidi100.com/index_all.html?type=yuantong&postid=YT1234567890",
                shadowOf((WebView) t.findViewById(R.id.tracking_webview)).getLastLoadedUrl());
        JFDH j = fromMine(R.id.jfdhdddd);
        row(rows(j, R.id.jfdh_listview, 2), 0).findViewById(R.id.score_item_button).performClick();
        assertEquals("SF1000000002", appStarted().getStringExtra("postid"));
    }

    @Test
    public void deleteOrderOnlyUnpaidOrInProcess() throws Exception {
        Order o = fromMine(R.id.ddcx);
        ListView l = rows(o, R.id.order_listview, 3);
        // Row 1 is not an order that can be deleted, so a long press opens no dialog.
        row(l, 1).findViewById(R.id.ra).performLongClick();
        noDialog();
        // A real touch on the first laid-out row; the null appStarted check shows the hold counted
        // as a long press and not as a tap.
        hold(l.getChildAt(0).findViewById(R.id.ra), 5);
        assertNull(appStarted());
        confirm("确定删除该订单吗?");
        toast("删除成功");
        assertEquals(2, l.getAdapter().getCount());
        assertNull(find("orders", "orderid", "3"));
        // The server itself also refuses to delete order 1.
        assertEquals("-1", get("DelOrder", "&userid=1&orderid=1").getString("status"));
        // points order: only a confirmed one
        JFDH j = fromMine(R.id.jfdhdddd);
        ListView jl = rows(j, R.id.jfdh_listview, 2);
        longPress(jl, 0);
        noDialog();
        // Clears the earlier "删除成功" toast, so the wait below can only succeed on a new one.
        ShadowToast.reset();
        // The y value is in the ListView's own coordinates: 5 px below the top of the second
        // child.
        hold(jl, jl.getChildAt(1).getTop() + 5);
        assertNull(appStarted());
        confirm("确定删除该订单吗?");
        toast("删除成功");
        assertNull(find("scoreorders", "orderid", "1"));
        assertEquals(1, jl.getAdapter().getCount());
    }

    @Test
    public void pointsOrdersDetailAndConfirmReceipt() throws Exception {
        JFDH j = fromMine(R.id.jfdhdddd);
        ListView l = rows(j, R.id.jfdh_listview, 2);
        assertEquals("已发货", text(row(l, 0), R.id.order_status));
        assertEquals("已确认", text(row(l, 1), R.id.order_status));
        j.findViewById(R.id.show_title).performClick();
        ((ListView) j.findViewById(R.id.jfdh_listview2)).performItemClick(null, 2, 2);
        assertEquals(l.getAdapter().getCount(), l.getCount());
        assertEquals("保温杯", text(row(rows(j, R.id.jfdh_listview, 1), 0), R.id.order_productname));
        ((ListView) j.findViewById(R.id.jfdh_listview2)).performItemClick(null, 1, 1);
        rows(j, R.id.jfdh_listview, 1).performItemClick(null, 0, 0);
        Intent i = shadowOf(j).getNextStartedActivity();
        JFDHDetail d = open(i);
        waitFor(() -> "JF201506150002".equals(text(d.getWindow().getDecorView(), R.id.scoreno)));
        assertEquals("数量:1", text(d.getWindow().getDecorView(), R.id.score_count));
        assertEquals("已发货", text(d.getWindow().getDecorView(), R.id.score_status));
        d.findViewById(R.id.score_finish_order).performClick();
        toast("确认收货成功");
        // Confirming receipt sets result code 1, which the list screen reacts to below.
        assertEquals(1, shadowOf(d).getResultCode());
        assertEquals("3", find("scoreorders", "orderid", "2").getString("orderstatus"));
        shadowOf(j).receiveResult(i, 1, null);
        // After the confirm, order 2 has status "3" and no longer matches the shipped filter, so
        // the reload shows no rows.
        rows(j, R.id.jfdh_listview, 0);
        // not shipped: can't confirm; a new exchange shows as 未发货
        assertEquals("-1", get("ScoreOrderFinish", "&userid=1&orderid=2").getString("status"));
        assertEquals("0", get("OrderScoreProduct", "&userid=1&productid=1&addressid=1&bookcount=1").getString("status"));
        ((ListView) j.findViewById(R.id.jfdh_listview2)).performItemClick(null, 0, 0);
        assertEquals("未发货", text(row(rows(j, R.id.jfdh_listview, 1), 0), R.id.order_status));
        synchronized (server.state) {
            JSONArray a = server.state.arr("scoreorders");
            for (int k = 0; k < 10; k++) {
                // Ten copies of the new exchange (index 2) make 11 unshipped orders: a first page
                // of 10, then 11 after a footer load.
                a.put(new JSONObject(a.getJSONObject(2).toString()).put("orderid", String.valueOf(10 + k)));
            }
        }
        ((ListView) j.findViewById(R.id.jfdh_listview2)).performItemClick(null, 0, 0);
        rows(j, R.id.jfdh_listview, 10);
        j.onFooterRefresh(null);
        pull();
        rows(j, R.id.jfdh_listview, 11);
        ((ListView) j.findViewById(R.id.jfdh_listview2)).performItemClick(null, 2, 2);
        // Filter item 2 matches the two orders with status "3".
        rows(j, R.id.jfdh_listview, 2);
    }

    @Test
    public void inStoreOrdersAndMerchantSearch() throws Exception {
        synchronized (server.state) {
            // A second in-store order copied from order 1 with a fee of 12.00, so the totals read
            // 2 orders and 88.00 + 12.00 = 100.00.
            server.state.arr("faceorders").put(new JSONObject(find("faceorders", "orderid", "1").toString())
                    .put("orderid", "2").put("agentname", "湖滨茶馆").put("totalfee", "12.00"));
        }
        FaceToFaceOrder f = fromMine(R.id.mdmzfdd);
        ListView l = rows(f, R.id.listview, 2);
        assertEquals("湖滨茶馆", text(row(l, 0), R.id.item_text1));
        assertEquals("单数：2", text(f.getWindow().getDecorView(), R.id.totalnum));
        assertEquals("消费支出：100.00", text(f.getWindow().getDecorView(), R.id.totalfee));
        f.findViewById(R.id.to_search).performClick();
        // Searching with an empty box gives a toast and leaves the list as it was.
        f.findViewById(R.id.search).performClick();
        toast("请输入商户名称");
        ((EditText) f.findViewById(R.id.search_edit111)).setText("小厨");
        f.findViewById(R.id.search).performClick();
        assertEquals("88.00元", text(row(rows(f, R.id.listview, 1), 0), R.id.item_text2));
        assertEquals("消费支出：88.00", text(f.getWindow().getDecorView(), R.id.totalfee));
        // a second page that fails offline comes on the next pull
        synchronized (server.state) {
            for (int i = 0; i < 10; i++) {
                // Ten more copies of order 1 make 11 matches for the search: 10 on page 1, and the
                // 11th on the page that fails offline.
                server.state.arr("faceorders").put(new JSONObject(find("faceorders", "orderid", "1").toString()).put("orderid", "3" + i));
            }
        }
        f.findViewById(R.id.search).performClick();
        rows(f, R.id.listview, 10);
        online(false);
        f.onFooterRefresh(null);
        pull();
        toast("网络出错");
        online(true);
        f.onFooterRefresh(null);
        pull();
        rows(f, R.id.listview, 11);
    }

    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the mobile network to connected or disconnected in the shadow ConnectivityManager,
        // which is what the footer load sees when it asks for the network state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED
                : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, on ? State.CONNECTED : State.DISCONNECTED));
    }
}
