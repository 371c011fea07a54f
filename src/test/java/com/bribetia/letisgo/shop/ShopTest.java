/*
 * Robolectric tests of the shop screens against the stub server: the shop list with its subtype
 * strip, special entries, keyword, voice and sort tabs and paging, plus a shop's page with its ads
 * and product sections, in-shop search, favouriting and sharing. Static helpers open each screen
 * the way the app reaches it and wait until data shows. rows joins a list's texts with commas, so
 * most checks are a single string comparison. openHome keeps the MainActivity controller in the
 * static shell, and closeHome destroys it after each test.
 */
package com.bribetia.letisgo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;
import com.bribetia.letisgo.common.SearchActivity;
import com.bribetia.letisgo.home.HomeActivity;
import com.bribetia.letisgo.home.ProductDetail;
import com.bribetia.letisgo.mine.LoginActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends ServerTest {
    /**
     * Holds the controller of the last MainActivity built by openHome, or null when none is open.
     */
    static ActivityController<MainActivity> shell;

    /** Stops Home's ad timer, which would run on into later tests. */
    @After
    public void closeHome() {
        // Resetting to null matters because the field is static: a later test that never opens
        // Home must not destroy the same shell again.
        if (shell != null) {
            shell.destroy();
            shell = null;
        }
    }

    /** The texts of view id in every row that the adapter view shows. */
    static String rows(Activity a, int list, int id) {
        AdapterView<?> v = (AdapterView<?>) a.findViewById(list);
        StringBuilder b = new StringBuilder();
        // Each row is built fresh with getView(i, null, v) instead of being read from the laid-out
        // children, so off-screen rows count too.
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            // A comma goes only between rows, so two rows give "a,b".
            b.append(b.length() == 0 ? "" : ",")
                    .append(((TextView) v.getAdapter().getView(i, null, v).findViewById(id)).getText());
        }
        return b.toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the joined texts equal expected exactly, with row order included.
     */
    static void waitRows(Activity a, int list, int id, String expected) {
        waitFor(() -> rows(a, list, id).equals(expected));
    }

    /** Home as the shell opens it, loaded. */
    static HomeActivity openHome() {
        // setup() takes the shell through create, start, resume and visible, and Home is then read
        // as its current embedded activity.
        shell = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shell.get();
        HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
        // Home counts as loaded once home_gridview2 has at least one row.
        waitFor(() -> ((AdapterView<?>) home.findViewById(R.id.home_gridview2)).getCount() > 0);
        // Starts queued while Home loads are cleared, so the next started activity a test reads
        // comes from its own click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    /** The shop list as Home's entries start it (extra key = value), loaded. */
    static ShopSearchActivity openList(String key, String value) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopSearchActivity.class).putExtra(key, value);
        // Returns without waiting for data, so callers wait on the rows they expect.
        return Robolectric.buildActivity(ShopSearchActivity.class, i).setup().get();
    }

    /** Shop 1's page as a tap on the first row of the shop list opens it, loaded. */
    static ShopDetailActivity openShop() {
        // Category 1 lists 優品服饰旗舰店 first, and a tap on row 0 queues an intent for
        // ShopDetailActivity.
        ShopSearchActivity list = openList("categoryid", "1");
        waitFor(() -> rows(list, R.id.search_listview, R.id.shop_name).startsWith("优品服饰旗舰店"));
        AdapterView<?> v = (AdapterView<?>) list.findViewById(R.id.search_listview);
        v.performItemClick(null, 0, 0);
        // Robolectric does not launch started activities, so the queued intent is built into the
        // shop page here.
        ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class, next(ShopDetailActivity.class)).setup().get();
        // The page counts as loaded when the shop name and the home_gridview4 section are both
        // filled.
        waitFor(() -> text(a, R.id.shop_name).length() > 0 && rows(a, R.id.home_gridview4, R.id.hot_productname).length() > 0);
        return a;
    }

    static int star(ShopDetailActivity a) {
        // Index 0 of getCompoundDrawables is the left drawable, and its source resource id is
        // compared with concern_star or concerned_star.
        Drawable d = ((Button) a.findViewById(R.id.concern_button)).getCompoundDrawables()[0];
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void shopListShowsShopsAndSubtypesPagesAndOpensAShop() {
        // The shop_search entry on Home starts the full shop list.
        openHome().findViewById(R.id.shop_search).performClick();
        ShopSearchActivity a = Robolectric.buildActivity(ShopSearchActivity.class, next(ShopSearchActivity.class)).setup().get();
        waitRows(a, R.id.search_listview, R.id.shop_name, "优品服饰旗舰店,星辰数码专营店");
        assertEquals("浙江省杭州市,广东省广州市", rows(a, R.id.search_listview, R.id.shop_address));
        assertEquals("0571-86001111,020-38002222", rows(a, R.id.search_listview, R.id.shop_phone));
        assertEquals("男装,女装,手机,电脑,零食,饮料", rows(a, R.id.home_gridView1, R.id.productname));
        // One footer refresh adds the third shop to the two of page 1.
        a.onFooterRefresh(null);
        // idleFor moves the main looper's clock forward so that delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitRows(a, R.id.search_listview, R.id.shop_name, "优品服饰旗舰店,星辰数码专营店,宁波包邮小店");
        a.onFooterRefresh(null);
        // A second footer refresh past the last page must leave the count at three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, ((AdapterView<?>) a.findViewById(R.id.search_listview)).getAdapter().getCount());
        ((AdapterView<?>) a.findViewById(R.id.search_listview)).performItemClick(null, 2, 2);
        // Row 2 is shop 3.
        assertEquals("3", next(ShopDetailActivity.class).getStringExtra("shopid"));
    }

    @Test
    public void fiveStarBrandAndFreeDeliveryEntriesListOnlyTheirShops() {
        // Each special_type value must narrow the list to exactly one shop.
        waitRows(openList("special_type", "1"), R.id.search_listview, R.id.shop_name, "优品服饰旗舰店");
        waitRows(openList("special_type", "2"), R.id.search_listview, R.id.shop_name, "宁波包邮小店");
        waitRows(openList("special_type", "3"), R.id.search_listview, R.id.shop_name, "星辰数码专营店");
    }

    @Test
    public void keywordVoiceSubtypeAndSortTabsReloadTheList() {
        ShopSearchActivity a = openList("categoryid", "1");
        int list = R.id.search_listview, name = R.id.shop_name;
        waitRows(a, list, name, "优品服饰旗舰店,星辰数码专营店");
        ((EditText) a.findViewById(R.id.search_edit111)).setText("星辰");
        // Setting the text alone, with no button pressed, must reload the list.
        waitRows(a, list, name, "星辰数码专营店");
        // The letisgo.speech property is set before yuyin is tapped, and its phrase must both
        // filter the list and appear in the search box.
        System.setProperty("letisgo.speech", "包邮");
        a.findViewById(R.id.yuyin).performClick();
        waitRows(a, list, name, "宁波包邮小店");
        assertEquals("包邮", text(a, R.id.search_edit111));
        ((EditText) a.findViewById(R.id.search_edit111)).setText("");
        ((AdapterView<?>) a.findViewById(R.id.home_gridView1)).performItemClick(null, 0, 0);
        // With the box cleared, subtype 0 of home_gridView1 filters the list to one shop and
        // colours its own label red1.
        waitRows(a, list, name, "优品服饰旗舰店");
        AdapterView<?> strip = (AdapterView<?>) a.findViewById(R.id.home_gridView1);
        TextView picked = (TextView) strip.getAdapter().getView(0, null, strip).findViewById(R.id.productname);
        assertEquals(a.getResources().getColor(R.color.red1), picked.getCurrentTextColor());

        // A freshly opened list starts back in its default order.
        a = openList("categoryid", "1");
        waitRows(a, list, name, "优品服饰旗舰店,星辰数码专营店");
        // search_layout2 reverses the default order and colours its label text13.
        a.findViewById(R.id.search_layout2).performClick();
        waitRows(a, list, name, "宁波包邮小店,星辰数码专营店");
        assertEquals(a.getResources().getColor(R.color.text13), ((TextView) a.findViewById(R.id.search_text2)).getCurrentTextColor());
        // Repeated taps on search_layout3 switch between the two orders, and search_layout4
        // returns to the default one.
        a.findViewById(R.id.search_layout3).performClick();
        waitRows(a, list, name, "优品服饰旗舰店,星辰数码专营店");
        a.findViewById(R.id.search_layout3).performClick();
        waitRows(a, list, name, "宁波包邮小店,星辰数码专营店");
        a.findViewById(R.id.search_layout4).performClick();
        waitRows(a, list, name, "优品服饰旗舰店,星辰数码专营店");
        // a word typed, then a pull-up before the reply: page 1 of the word replaces the list, page 2 follows
        ShopSearchActivity b = a;
        heldBack(() -> {
            ((EditText) b.findViewById(R.id.search_edit111)).setText("店");
            b.onFooterRefresh(null);
        });
        // All three shops matching 店 must appear once each, in page order.
        waitRows(a, list, name, "优品服饰旗舰店,星辰数码专营店,宁波包邮小店");
    }

    @Test
    public void shopPageShowsShopAdsAndProductSections() {
        ShopDetailActivity a = openShop();
        assertEquals("优品服饰旗舰店", text(a, R.id.shop_name));
        assertEquals("杭州市西湖区文三路90号", text(a, R.id.shop_address));
        assertEquals("0571-86001111", text(a, R.id.shop_phone));
        // The 4.5 rating is compared with a tolerance of 0.01 because RatingBar holds a float.
        assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.shop_app_ratingbar)).getRating(), 0.01);
        assertEquals(1, ((AdapterView<?>) a.findViewById(R.id.active_gallery)).getAdapter().getCount());
        assertEquals("男士纯棉T恤,商务长袖衬衫,女士碎花连衣裙,山野坚果礼盒", rows(a, R.id.home_gridView1, R.id.productname));
        assertEquals("男装,女装,零食", rows(a, R.id.listview, R.id.typename));
        assertEquals("男士纯棉T恤,女士碎花连衣裙", rows(a, R.id.home_gridview3, R.id.hot_productname));
        assertEquals("商务长袖衬衫,山野坚果礼盒", rows(a, R.id.home_gridview4, R.id.hot_productname));
        // The shop is not yet a favourite, so the star is the plain one.
        assertEquals(R.drawable.concern_star, star(a));
        ((AdapterView<?>) a.findViewById(R.id.home_gridview4)).performItemClick(null, 1, 1);
        // Item 1 of home_gridview4 is 山野坚果礼盒, which is product 7.
        assertEquals("7", next(ProductDetail.class).getStringExtra("productid"));
    }

    @Test
    public void searchInShopSectionOrSubtypeListsOnlyThatShopsProducts() {
        ShopDetailActivity a = openShop();
        // home_search opens SearchActivity for this shop, and all four of the shop's products must
        // be found.
        a.findViewById(R.id.home_search).performClick();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, next(SearchActivity.class)).setup().get();
        waitFor(() -> rows(s, R.id.search_listview, R.id.typelist_productname).split(",").length == 4);
        assertTrue(rows(s, R.id.search_listview, R.id.typelist_productname).contains("山野坚果礼盒"));
        // home_text1 lists the same two products as home_gridview3.
        a.findViewById(R.id.home_text1).performClick();
        SearchActivity hot = Robolectric.buildActivity(SearchActivity.class, next(SearchActivity.class)).setup().get();
        waitRows(hot, R.id.search_listview, R.id.typelist_productname, "男士纯棉T恤,女士碎花连衣裙");
        ((AdapterView<?>) a.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        // Item 2 of the subtype list, 零食, is passed on as typeid2 31.
        Intent i = next(SearchActivity.class);
        assertEquals("31", i.getStringExtra("typeid2"));
        SearchActivity sub = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        waitRows(sub, R.id.search_listview, R.id.typelist_productname, "山野坚果礼盒");
    }

    @Test
    public void favouriteAShopTogglesStarTextToastAndServer() throws Exception {
        // The user logs in first, because a logged-out tap goes to login instead, as the next test
        // shows.
        login();
        ShopDetailActivity a = openShop();
        a.findViewById(R.id.concern_button).performClick();
        waitFor(() -> text(a, R.id.concern_button).equals("已收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.concerned_star, star(a));
        assertEquals("1", favourites().getJSONObject(0).getString("shopid"));

        // A second page for the same shop must start as already favourited, with its state taken
        // from the server.
        ShopDetailActivity again = openShop();
        assertEquals(R.drawable.concerned_star, star(again));
        again.findViewById(R.id.concern_button).performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏", text(again, R.id.concern_button));
        assertEquals(R.drawable.concern_star, star(again));
        assertEquals(0, favourites().length());
        // Back returns result code 1 after the change.
        again.onBackPressed();
        assertEquals(1, shadowOf(again).getResultCode());
    }

    @Test
    public void loggedOutFavouriteOpensLogin() throws Exception {
        ShopDetailActivity a = openShop();
        a.findViewById(R.id.concern_button).performClick();
        // The tap queues LoginActivity, and idling the looper lets any pending work run before the
        // button and the server are checked as unchanged.
        next(LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("收藏", text(a, R.id.concern_button));
        assertEquals(0, favourites().length());
    }

    @Test
    public void shareAShopLogsItAndOpensThePanelWithNameAndLink() throws Exception {
        ShopDetailActivity a = openShop();
        // The test waits for the shop's bitmap, because the share panel must carry that same
        // object.
        waitFor(() -> a.bitmap != null);
        // Clearing last makes sure the wait can end only on a service recorded after this tap.
        UMServiceFactory.last = null;
        a.findViewById(R.id.home_share).performClick();
        waitFor(() -> UMServiceFactory.last != null && UMServiceFactory.last.shareOpened);
        UMSocialService share = UMServiceFactory.last;
        JSONObject log = sharelogs().getJSONObject(0);
        assertEquals("0", log.getString("type"));
        // A userid of 0 here matches the userid=0 in the shared link below.
        assertEquals("0", log.getString("userid"));
        assertTrue(share.shareMedia.bitmap == a.bitmap);
        assertTrue(share.shareContent.startsWith("搜索优品服饰旗舰店商家名称就可以直接找到我哦~"));
        // The link ends with the new log row's id, which ties the share to that log.
        assertTrue(share.shareContent.endsWith(server.base() + "/wap/download.aspx?userid=0&type=0&logid=" + log.getString("logid")));
    }

    private static JSONArray favourites() throws Exception {
        // Returns an empty array while the state has no shopfavorites key, so length checks work
        // before any favourite exists.
        return state().optJSONArray("shopfavorites") == null ? new JSONArray() : state().getJSONArray("shopfavorites");
    }

    private static JSONArray sharelogs() throws Exception {
        return state().getJSONArray("sharelogs");
    }

    private static JSONObject state() throws Exception {
        // Reads the stub server's JSON database in place.
        return server.state.db;
    }
}
