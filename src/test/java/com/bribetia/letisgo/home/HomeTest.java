/*
 * Robolectric tests for the home tab as the MainActivity shell opens it. They check the banner,
 * the section grids, the shop grids, the category tiles and the rebate counters after page 1 of
 * the index data arrives. They also cover pull-up paging, pull-down reload, where each tap leads,
 * the login gate on personal icons, sharing, and a failed refresh. Helpers read grids and text
 * views by id, and server state is changed directly through the shared server object. Each test
 * waits for asynchronous loads with waitFor or by idling the main looper.
 */
package com.bribetia.letisgo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import backend.State;

import com.bribetia.letisgo.BadgeBackTest;
import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;
import com.bribetia.letisgo.common.DetialGallery;
import com.bribetia.letisgo.common.SearchActivity;
import com.bribetia.letisgo.integral.IntegralActivity;
import com.bribetia.letisgo.mine.LoginActivity;
import com.bribetia.letisgo.shop.ShopDetailActivity;
import com.bribetia.letisgo.shop.ShopSearchActivity;
import com.bribetia.letisgo.type.TypeList;
import com.common.util.Preferences;
import com.umeng.socialize.controller.UMServiceFactory;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class HomeTest extends ServerTest {

    /** The home tab as the shell opens it, after GetIndexInfo page 1 has filled it. */
    static HomeActivity openHome() {
        // The shell hosts the tabs. Its current activity is the home tab, hence the cast.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeActivity home = (HomeActivity) main.getCurrentActivity();
        // Waits on the new-products grid because it fills from the same page-1 reply as the other
        // sections.
        waitFor(() -> grid(home, R.id.home_gridview2).getCount() > 0);
        return home;
    }

    static GridView grid(HomeActivity home, int id) {
        return (GridView) home.findViewById(id);
    }

    static String cell(HomeActivity home, int grid, int pos, int text) {
        GridView g = grid(home, grid);
        // Binds a fresh row view for the position and reads one text view from it.
        return ((TextView) g.getAdapter().getView(pos, null, g).findViewById(text)).getText().toString();
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    static State state() throws Exception {
        // Returns the server's live state, so changes made through it are seen by the next request
        // the app makes.
        return server.state;
    }

    static void loggedOut() {
        // An empty stored user id makes the screens behave as logged out.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setUserid("");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lays out as a phone does: a grid that takes focus scrolls to it
    public void homeTabShowsSectionsAndPages() throws Exception {
        loggedOut();
        HomeActivity home = openHome();
        DetialGallery banner = (DetialGallery) home.findViewById(R.id.active_gallery);
        // The banner holds two slides and the first section five products, with fee shown as a
        // bare number.
        assertEquals(2, banner.getCount());
        assertEquals(5, grid(home, R.id.home_gridView1).getCount());
        assertEquals("柠檬红茶", cell(home, R.id.home_gridView1, 0, R.id.productname));
        assertEquals("36.00", cell(home, R.id.home_gridView1, 0, R.id.fee));
        assertEquals(4, grid(home, R.id.home_gridview2).getCount());
        assertEquals("柠檬红茶", cell(home, R.id.home_gridview2, 0, R.id.hot_productname));
        // The new-products grid shows its price with the currency sign, and its sales with a
        // trailing unit.
        assertEquals("￥48.00", cell(home, R.id.home_gridview2, 0, R.id.hot_yuanjia));
        assertEquals("销量:620件", cell(home, R.id.home_gridview2, 0, R.id.hot_sells));
        assertEquals("自营", cell(home, R.id.home_gridview2, 1, R.id.typelist_isselfpro));
        assertEquals(3, grid(home, R.id.home_gridview3).getCount());
        assertEquals(2, grid(home, R.id.home_gridview6).getCount());
        assertEquals(3, grid(home, R.id.home_gridview4).getCount());
        assertEquals("优品服饰旗舰店", cell(home, R.id.good_shop_gridView1, 0, R.id.productname));
        assertEquals("星辰数码专营店", cell(home, R.id.shop_gridView2, 0, R.id.productname));
        assertEquals("服装", text(home, R.id.home_fenlei_textview1));
        assertEquals("运动", text(home, R.id.home_fenlei_textview7));
        assertEquals("1", text(home, R.id.in)); // today's of the seeded rebates (five in, two out)
        assertEquals("1", text(home, R.id.out));
        View scroll = banner;
        // Walks up from the banner through its parents until the first ScrollView ancestor.
        while (!(scroll instanceof ScrollView)) {
            scroll = (View) scroll.getParent();
        }
        assertEquals(0, scroll.getScrollY()); // it opens at the top, the whole banner showing

        // pull up: page 2 is appended and is the last; pulling again asks for nothing more
        home.onFooterRefresh(null);
        // Lets the delayed work posted by the pull-up run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Page 2 adds four more, for eight in total.
        waitFor(() -> grid(home, R.id.home_gridview2).getCount() == 8);
        // Paging appends products but leaves the shop section as page 1 filled it.
        assertEquals("优品服饰旗舰店", cell(home, R.id.good_shop_gridView1, 0, R.id.productname));
        home.onFooterRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Page 2 was the last, so the second pull-up leaves the count at eight.
        assertEquals(8, grid(home, R.id.home_gridview2).getCount());
        // pull down: page 1 again, with the tiles as the server now has them (服装 renamed and moved last)
        synchronized (server.state) {
            // Locked on the server state so no server thread reads the types list mid-change. The
            // first tile's record is moved to the end and renamed.
            JSONObject first = (JSONObject) state().arr("types").remove(0);
            state().arr("types").put(first.put("typename", "服饰"));
        }
        home.onHeaderRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pull-down reloads page 1 and drops page 2, going back to four.
        waitFor(() -> grid(home, R.id.home_gridview2).getCount() == 4);
        assertEquals("数码", text(home, R.id.home_fenlei_textview1));
        assertEquals("服饰", text(home, R.id.home_fenlei_textview7));
        home.findViewById(R.id.home_fenlei_layout7).performClick();
        // The tile that moved last still carries its own type id, 1, rather than its new position.
        assertEquals("1", next(TypeList.class).getStringExtra("typeid1"));

        // the banner moves on by itself every 5 s
        int at = banner.getSelectedItemPosition();
        // Waits until the selected slide differs from the one noted just before.
        waitFor(() -> banner.getSelectedItemPosition() != at);
    }

    @Test
    public void tilesSearchSectionsAndShopsOpenTheirScreens() {
        HomeActivity home = openHome();
        home.findViewById(R.id.home_fenlei_layout2).performClick();
        Intent i = next(TypeList.class);
        assertEquals("2", i.getStringExtra("typeid1"));
        // A tile sends only the top-level type, with an empty second-level id.
        assertEquals("", i.getStringExtra("typeid2"));
        home.findViewById(R.id.home_fenlei_layout7).performClick();
        assertEquals("7", next(TypeList.class).getStringExtra("typeid1"));
        home.findViewById(R.id.fenlei_more).performClick();
        // The more-categories link reopens the shell with flag 2 rather than opening a list
        // itself.
        assertEquals(2, next(MainActivity.class).getIntExtra("flag", 0));
        home.findViewById(R.id.home_search).performClick();
        // The search bar searches everything (categoryid "0"), while the section title below opens
        // the search with categoryid "2".
        assertEquals("0", next(SearchActivity.class).getStringExtra("categoryid"));
        home.findViewById(R.id.home_text2).performClick();
        assertEquals("2", next(SearchActivity.class).getStringExtra("categoryid"));
        home.findViewById(R.id.shop_search).performClick();
        assertEquals("1", next(ShopSearchActivity.class).getStringExtra("categoryid"));
        home.findViewById(R.id.lin_brand_stores).performClick();
        // The brand stores entry reuses the shop search with special_type 3.
        assertEquals("3", next(ShopSearchActivity.class).getStringExtra("special_type"));
        GridView shops = grid(home, R.id.shop_gridView2);
        shops.performItemClick(null, 0, 0);
        // Item 0 of this shop grid is shop 2.
        assertEquals("2", next(ShopDetailActivity.class).getStringExtra("shopid"));
        GridView news = grid(home, R.id.home_gridview2);
        news.performItemClick(null, 1, 1);
        // The second new product, position 1, is product 6.
        assertEquals("6", next(ProductDetail.class).getStringExtra("productid"));
        DetialGallery banner = (DetialGallery) home.findViewById(R.id.active_gallery);
        banner.performItemClick(null, 1, 1);
        // Banner slide 1 links to product 4.
        assertEquals("4", next(ProductDetail.class).getStringExtra("productid"));
    }

    @Test
    public void iconsOpenTheirScreensOrLoginWhenLoggedOut() {
        loggedOut();
        HomeActivity home = openHome();
        // All five of these icons need login and start LoginActivity while logged out.
        for (int id : new int[] {R.id.qd, R.id.scj, R.id.fl, R.id.lin_enter, R.id.lin_out}) {
            home.findViewById(id).performClick();
            next(LoginActivity.class);
        }
        // The points icon opens its screen without login.
        home.findViewById(R.id.lk).performClick();
        next(IntegralActivity.class);

        login();
        home.findViewById(R.id.qd).performClick();
        next(SignIn.class);
        home.findViewById(R.id.scj).performClick();
        next(Concern.class);
        home.findViewById(R.id.fl).performClick();
        next(Rebate.class);
        home.findViewById(R.id.lin_enter).performClick();
        // The rebate in and out counters open the same screen with key 0 and key 1.
        assertEquals(0, next(Rebate.class).getIntExtra("key", -1));
        home.findViewById(R.id.lin_out).performClick();
        assertEquals(1, next(Rebate.class).getIntExtra("key", -1));
    }

    @Test
    public void shareFromHomeLogsItAndOpensThePanel() throws Exception {
        loggedOut();
        // Cleared so that only a share service created by the taps below can make it non-null.
        UMServiceFactory.last = null;
        HomeActivity home = openHome();
        home.findViewById(R.id.home_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A logged-out share creates no share service.
        assertNull(UMServiceFactory.last);

        login();
        home.findViewById(R.id.home_share).performClick();
        waitFor(() -> UMServiceFactory.last != null);
        assertTrue(UMServiceFactory.last.shareOpened);
        assertTrue(UMServiceFactory.last.shareContent,
                UMServiceFactory.last.shareContent.endsWith("/wap/download.aspx?userid=1&type=0&logid=1"));
        // The first log record is this share's, with type 0.
        JSONObject log = state().arr("sharelogs").getJSONObject(0);
        assertEquals("1", log.getString("userid"));
        assertEquals("0", log.getString("type"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void failedRefreshKeepsTheBannerAndRows() throws Exception {
        HomeActivity home = openHome();
        // A non-object entry in the types list makes the next index reply fail.
        state().arr("types").put("broken");
        home.onHeaderRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BadgeBackTest.settle();
        // After the failure the grid still shows the four rows page 1 loaded.
        assertEquals(4, grid(home, R.id.home_gridview2).getCount());
        DetialGallery banner = (DetialGallery) home.findViewById(R.id.active_gallery);
        // The banner keeps its slides, so selecting and tapping slide 1 still opens product 4.
        banner.setSelection(1);
        banner.performItemClick(null, 1, 1);
        assertEquals("4", next(ProductDetail.class).getStringExtra("productid"));
    }
}
