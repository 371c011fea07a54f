/*
 * Drives the points mall end to end against the test server: daily sign-in, the paged and filtered
 * product grid, a product's detail page, exchanging points for a product, and sharing a product.
 * Each test builds real activities with Robolectric, clicks views, and follows started intents by
 * opening them through AddressTest.open. It waits on server replies with waitFor, then checks the
 * screens, the toasts and the server's records. The helpers at the top read the server with
 * AddressTest.op, open the mall or a detail page already loaded, and page or filter the grid.
 * UMServiceFactory.last carries the latest share panel between the code under test and the
 * assertions, so it is cleared before each test.
 */
package com.bribetia.letisgo.integral;

import static com.bribetia.letisgo.mine.AddressTest.op;
import static com.bribetia.letisgo.mine.AddressTest.open;
import static com.bribetia.letisgo.mine.AddressTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;
import com.bribetia.letisgo.home.HomeActivity;
import com.bribetia.letisgo.home.SignIn;
import com.bribetia.letisgo.mine.JFDH;
import com.bribetia.letisgo.mine.LoginActivity;
import com.bribetia.letisgo.ui.PullToRefreshView;
import com.common.util.Preferences;
import com.umeng.socialize.controller.UMServiceFactory;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class IntegralTest extends ServerTest {

    /**
     * Clears the share panel left by an earlier test. Without this, the logged-out share click in
     * the sharing test would find an old panel and fail its null check.
     */
    @Before
    public void noSharePanelYet() {
        UMServiceFactory.last = null;
    }

    /**
     * Reads user 1 from the server through the GetUserInfo operation and returns the first row of
     * its result array. The point checks use it to see what the server really holds, not what the
     * screen shows.
     */
    static JSONObject user() throws Exception {
        return op("GetUserInfo", "userid", "1").getJSONArray("result").getJSONObject(0);
    }

    /**
     * Fetches one product's server record the same way, so the tests can check its salecount after
     * an exchange.
     */
    static JSONObject product(String id) throws Exception {
        return op("GetScoreProductDetail", "productid", id).getJSONArray("result").getJSONObject(0);
    }

    /**
     * Builds a fresh cell view for one grid position straight from the adapter, with no recycled
     * view, and reads one text view from it. Because it does not depend on what is laid out on
     * screen, it works for any position.
     */
    static String cell(AdapterView<?> grid, int pos, int id) {
        return text(grid.getAdapter().getView(pos, null, grid), id);
    }

    /**
     * Opens IntegralDetail for one product id. It returns only after detail_info has text, which
     * means the product reply has been shown.
     */
    static IntegralDetail detail(String productid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), IntegralDetail.class).putExtra("productid", productid);
        IntegralDetail d = Robolectric.buildActivity(IntegralDetail.class, i).setup().get();
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.detail_info).length() > 0);
        return d;
    }

    /** The mall as the home screen opens it, with its first page shown. */
    static IntegralActivity mall() throws Exception {
        // Uses the same path as a user would: open the home screen, click lk, then open the
        // activity it started.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.lk).performClick();
        IntegralActivity m = open(shadowOf(home).getNextStartedActivity());
        // Four cells is the first page. The tests below measure each later page against this
        // number.
        waitFor(() -> count(m) == 4);
        return m;
    }

    static int count(IntegralActivity m) {
        return ((GridView) m.findViewById(R.id.integral_gridview)).getAdapter().getCount();
    }

    static void nextPage(IntegralActivity m) {
        // Calls the footer refresh directly, as if the user pulled up at the bottom of the grid.
        // Idling the main looper for a second of simulated time lets work posted with a delay run
        // before the caller waits.
        m.onFooterRefresh((PullToRefreshView) m.findViewById(R.id.main_pull_refresh_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Clicks the filter header so its list shows, then picks an item in that list. The position
     * also serves as the item id.
     */
    static void choose(IntegralActivity m, int layout, int list, int pos) {
        m.findViewById(layout).performClick();
        ((ListView) m.findViewById(list)).performItemClick(null, pos, pos);
    }

    @Test
    public void signInCreditsPointsOnceADayAndShowsTheStripAndHistory() throws Exception {
        login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.qd).performClick();
        SignIn s = open(shadowOf(home).getNextStartedActivity());
        View v = s.getWindow().getDecorView();
        GridView history = s.findViewById(R.id.sign_gridview2);
        // The history grid is filled from the server, so the test waits until all 14 cells are
        // there before reading any labels.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 14);
        Assert.assertEquals("今日未签", text(v, R.id.sign_text6));
        Assert.assertEquals("昨日", text(v, R.id.sign_text5));
        // These are the totals before signing. Signing adds 10 to the sign-in total, which is why
        // the test then waits for 20.
        Assert.assertEquals("签到获得积分共10分,分享获得积分共5分", text(v, R.id.totalsignscore));
        s.findViewById(R.id.sign_button).performClick();
        waitFor(() -> text(v, R.id.totalsignscore).startsWith("签到获得积分共20分"));
        Assert.assertEquals("今日已签", text(v, R.id.sign_text6));
        Assert.assertEquals("今日已签", text(v, R.id.sign_button));
        Assert.assertEquals("10分", cell(history, 0, R.id.sign_score));
        Assert.assertEquals("签到成功，获得10积分", ShadowToast.getTextOfLatestToast());
        // A successful sign-in also opens the share panel. Its link carries the user id and
        // type=0.
        waitFor(() -> UMServiceFactory.last != null && UMServiceFactory.last.shareOpened);
        Assert.assertTrue(UMServiceFactory.last.shareContent.contains("/wap/download.aspx?userid=1&type=0&logid="));
        // The server score goes from 500 to 510. A second SignIn for the same day returns status
        // -2, and the score stays at 510, so points are credited once a day.
        Assert.assertEquals("510", user().getString("score"));
        Assert.assertEquals("-2", op("SignIn", "userid", "1").getString("status"));
        Assert.assertEquals("510", user().getString("score"));

        GridView strip = s.findViewById(R.id.sign_gridView);
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 4);
        // Position 1 in the strip opens the product with id "2".
        strip.performItemClick(null, 1, 1);
        Assert.assertEquals("2", shadowOf(s).getNextStartedActivity().getStringExtra("productid"));
        s.findViewById(R.id.tv_duijiang).performClick();
        Assert.assertEquals(IntegralActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMallShowsAPagedGridOfPointProducts() throws Exception {
        // Cell 0 is product 1. Its "已兑换" count of 12 becomes 13 after the exchange test.
        IntegralActivity m = mall();
        GridView grid = m.findViewById(R.id.integral_gridview);
        Assert.assertEquals("保温杯", cell(grid, 0, R.id.jf_productname1));
        Assert.assertEquals("300", cell(grid, 0, R.id.jf_count));
        Assert.assertEquals("已兑换:12", cell(grid, 0, R.id.jf_has));
        nextPage(m);
        // The second page adds one product, giving 5. A third pull leaves the count at 5, so
        // paging stops once the server has nothing more.
        waitFor(() -> count(m) == 5);
        Assert.assertEquals("平板电脑", cell(grid, 4, R.id.jf_productname1));
        nextPage(m);
        Assert.assertEquals(5, count(m));
        grid.performItemClick(null, 4, 4);
        Intent i = shadowOf(m).getNextStartedActivity();
        Assert.assertEquals(IntegralDetail.class.getName(), i.getComponent().getClassName());
        Assert.assertEquals("5", i.getStringExtra("productid"));
    }

    @Test
    public void keywordTypeAndPointsRangeFilterTheGrid() throws Exception {
        IntegralActivity m = mall();
        GridView grid = m.findViewById(R.id.integral_gridview);
        // Searching with an empty key only shows a toast, and the grid keeps its four products.
        m.findViewById(R.id.search).performClick();
        Assert.assertEquals("请输入兑奖产品", ShadowToast.getTextOfLatestToast());
        EditText key = m.findViewById(R.id.search_edit111);
        key.setText("充电");
        m.findViewById(R.id.search).performClick();
        waitFor(() -> count(m) == 1);
        Assert.assertEquals("充电宝", cell(grid, 0, R.id.jf_productname1));
        // a key with a space and an & reaches the server whole (cut at the &, it would find all)
        synchronized (server.state) {
            // Copies product 2's record as id 6 with a name holding a space and an &. The lock is
            // on server.state because the server thread reads the same arrays.
            server.state.arr("scoreproducts").put(new JSONObject(server.state.arr("scoreproducts").getJSONObject(2).toString())
                    .put("productid", "6").put("productname", "耳机 & 充电宝套装"));
        }
        key.setText("& 充电宝");
        m.findViewById(R.id.search).performClick();
        waitFor(() -> count(m) == 1 && cell(grid, 0, R.id.jf_productname1).equals("耳机 & 充电宝套装"));
        // Index 5 is the copy appended above, after the five stock products. Removing it restores
        // the catalogue for the filter steps that follow.
        server.state.arr("scoreproducts").remove(5);
        key.setText("");
        // The type list must be loaded with its 3 entries before an item can be picked from it.
        waitFor(() -> ((ListView) m.findViewById(R.id.populistview)).getCount() == 3);
        choose(m, R.id.fenlei_layout1, R.id.populistview, 2);
        waitFor(() -> count(m) == 3);
        // Picking a type also hides its drop-down list.
        Assert.assertEquals(View.GONE, m.findViewById(R.id.populistview).getVisibility());
        choose(m, R.id.fenlei_layout2, R.id.populistview2, 3);
        waitFor(() -> count(m) == 1);
        Assert.assertEquals("平板电脑", cell(grid, 0, R.id.jf_productname1));
        // A points range with no products empties the grid, and the pull-to-refresh view is hidden
        // rather than showing an empty grid.
        choose(m, R.id.fenlei_layout2, R.id.populistview2, 6);
        waitFor(() -> count(m) == 0);
        Assert.assertEquals(View.GONE, m.findViewById(R.id.main_pull_refresh_view).getVisibility());
    }

    @Test
    public void aFilterOrTheSideMenuAfterPagingStartsAgainAtPageOne() throws Exception {
        IntegralActivity m = mall();
        nextPage(m);
        waitFor(() -> count(m) == 5);
        choose(m, R.id.fenlei_layout1, R.id.populistview, 0);
        waitFor(() -> count(m) == 4);
        nextPage(m);
        waitFor(() -> count(m) == 5);
        m.findViewById(R.id.type).performClick();
        // Clicks the static IntegralScreening.ok view once type has been pressed. This stands for
        // applying the side menu.
        IntegralScreening.ok.performClick();
        waitFor(() -> count(m) == 4);
        nextPage(m);
        waitFor(() -> count(m) == 5);
        choose(m, R.id.fenlei_layout2, R.id.populistview2, 0);
        waitFor(() -> count(m) == 4);
    }

    @Test
    public void aPointProductShowsNamePointsMyPointsAndItsPage() throws Exception {
        // The points shown as the user's own come from the stored preference score, set here to
        // 500, and not from a server call.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setScore("500");
        IntegralDetail d = detail("1");
        View v = d.getWindow().getDecorView();
        Assert.assertEquals("保温杯", text(v, R.id.detail_info));
        Assert.assertEquals("300", text(v, R.id.integral_info_jf));
        Assert.assertEquals("500", text(v, R.id.tv_score_total));
        d.findViewById(R.id.integral_layout).performClick();
        IntegralInfo info = open(shadowOf(d).getNextStartedActivity());
        // The info page loads the server's WAP page for the same product id.
        Assert.assertEquals(server.base() + "/wap/scoreproductdetail.aspx?productid=1",
                shadowOf((WebView) info.findViewById(R.id.integral_webview)).getLastLoadedUrl());
    }

    @Test
    public void exchangeTakesThePointsAndLeadsToChangeOK() throws Exception {
        login();
        IntegralDetail d = detail("1");
        d.findViewById(R.id.intetgral_detail_ok).performClick();
        WriteOrder w = open(shadowOf(d).getNextStartedActivity());
        View v = w.getWindow().getDecorView();
        // Product 1 costs 300 points, and the order screen shows that cost before the address
        // arrives.
        Assert.assertEquals("300", text(v, R.id.jifen));
        waitFor(() -> text(v, R.id.integral_address).equals("浙江省杭州市西湖区文三路90号"));
        w.findViewById(R.id.to_product_list).performClick();
        ProductList p = open(shadowOf(w).getNextStartedActivity());
        Assert.assertEquals("保温杯", text(p.getWindow().getDecorView(), R.id.product_list_productname));
        // The points text is the quantity and the cost joined by a run of spaces. The assertion
        // matches that exact spacing.
        Assert.assertEquals("x1       300", text(p.getWindow().getDecorView(), R.id.product_list_score));
        w.findViewById(R.id.commit_order).performClick();
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        ChangeOK ok = open(shadowOf(w).getNextStartedActivity());
        // Exchanging spends 300 of the user's 500 points, leaving 200, and raises product 1's
        // salecount from 12 to 13.
        Assert.assertEquals("200", user().getString("score"));
        Assert.assertEquals("13", product("1").getString("salecount"));
        ok.findViewById(R.id.integral_order).performClick();
        Assert.assertEquals(JFDH.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
        ok.findViewById(R.id.continue_shopping).performClick();
        Intent back = shadowOf(ok).getNextStartedActivity();
        Assert.assertEquals(IntegralActivity.class.getName(), back.getComponent().getClassName());
        // Continue shopping returns to the mall with CLEAR_TOP, so the screens above the existing
        // mall are removed.
        Assert.assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void tooFewPointsIsRefusedAndLoggedOutExchangeAsksToLogIn() throws Exception {
        // Exchanging while logged out sends the user to login. The same detail activity then works
        // once login() has run.
        IntegralDetail d = detail("2");
        d.findViewById(R.id.intetgral_detail_ok).performClick();
        Assert.assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        login();
        d.findViewById(R.id.intetgral_detail_ok).performClick();
        WriteOrder w = open(shadowOf(d).getNextStartedActivity());
        waitFor(() -> text(w.getWindow().getDecorView(), R.id.integral_address).length() > 0);
        w.findViewById(R.id.commit_order).performClick();
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        Assert.assertNull(shadowOf(w).getNextStartedActivity());
        // A refused exchange changes neither the user's score nor the product's salecount, and it
        // opens no further screen.
        Assert.assertEquals("500", user().getString("score"));
        Assert.assertEquals("5", product("2").getString("salecount"));
        // the address was deleted meanwhile: the server refuses the order, and it is not shown as done
        server.state.arr("addresses").remove(0);
        w.findViewById(R.id.commit_order).performClick();
        waitFor(() -> "兑换失败".equals(ShadowToast.getTextOfLatestToast()));
        Assert.assertNull(shadowOf(w).getNextStartedActivity());
    }

    @Test
    public void sharingAPointProductOpensThePanelWithItsLink() throws Exception {
        IntegralDetail d = detail("1");
        d.findViewById(R.id.integral_show).performClick();
        // Share does nothing while logged out: no panel is created.
        Assert.assertNull(UMServiceFactory.last);
        login();
        d.findViewById(R.id.integral_show).performClick();
        waitFor(() -> UMServiceFactory.last != null && UMServiceFactory.last.shareOpened);
        // The product share link adds productid and type=2 to the user id, followed by a logid.
        Assert.assertTrue(UMServiceFactory.last.shareContent.endsWith(
                "/wap/download.aspx?userid=1&productid=1&type=2&logid=1"));
        Assert.assertEquals("产品名称：保温杯", UMServiceFactory.last.getConfig().wx.title);
    }
}
