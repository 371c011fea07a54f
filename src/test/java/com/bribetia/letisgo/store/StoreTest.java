/*
 * Robolectric tests that drive the Stores tab, a store's page, pay-by-code, rating and the review
 * list against the test server inherited from ServerTest. They check both what each screen shows
 * and what the server's records hold afterwards. Each test opens either the tab through storesTab
 * or a store page through detail. It then follows every started intent by building the next
 * activity from next(...), and hands results back with receiveResult. Assertions compare rows
 * flattened by texts into "|"-joined strings, and idle moves the main looper's clock so delayed
 * work runs.
 */
package com.bribetia.letisgo.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import backend.StoreOps;

import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;
import com.bribetia.letisgo.common.MyPagerGalleryView;
import com.bribetia.letisgo.mine.LoginActivity;
import com.comm.address.SelectCityActivity;
import com.comm.address.SelectProvinceActivity;
import com.comm.address.SelectRegionActivity;
import com.common.util.Preferences;
import com.umeng.socialize.controller.UMServiceFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assert;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StoreTest extends ServerTest {

    /**
     * Controllers of every MainActivity opened through shell(), kept so closeShells can wind each
     * one down after the test; activities built directly with Robolectric.buildActivity are not in
     * this list.
     */
    private final List<ActivityController<?>> shells = new ArrayList<ActivityController<?>>();

    /** Ends the shells (and their tabs' timers) a test opened. */
    @After
    public void closeShells() {
        for (ActivityController<?> c : shells) {
            // Runs the lifecycle down in device order, so each shell's pause, stop and destroy
            // hooks run and no tab keeps posting work into the next test.
            c.pause().stop().destroy();
        }
    }

    private MainActivity shell(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; a null intent
        // opens the shell the way the launcher would.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shells.add(c);
        return c.get();
    }

    private static void idle(long ms) {
        // Runs main-looper messages that come due within ms of virtual time; idle(0) runs only
        // what is already due, such as work posted by a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Depth-first walk that appends each TextView's text plus "|". Views that are neither TextView
     * nor ViewGroup add nothing, and a TextView's own children are never visited. Example: a row
     * holding a name TextView and a layout with two more TextViews yields "name|address|phone|".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        // The instanceof test in the loop condition makes a plain View stop at once and return "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The texts of each row of the list, as its adapter draws them. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // A null adapter gives an empty list; getView with a null convertView makes a fresh row
        // for each position, so no recycled view mixes rows.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The server's records of that name. */
    private static JSONArray db(String name) throws Exception {
        // getJSONArray throws JSONException when the server state has no array of that name.
        return server.state.db.getJSONArray(name);
    }

    /** The Stores tab as a user opens it, once its first page has come. */
    private StoreActivity storesTab() {
        MainActivity main = shell(null);
        // tab_4 switches the shell to the Stores tab; the idle lets the tab's delayed start run
        // before waiting for a non-empty adapter.
        main.findViewById(R.id.tab_4).performClick();
        StoreActivity store = (StoreActivity) main.getCurrentActivity();
        idle(600);
        waitFor(() -> store.listview.getAdapter() != null && store.listview.getAdapter().getCount() > 0);
        return store;
    }

    private static List<String> names(StoreActivity store) {
        List<String> names = new ArrayList<String>();
        for (String row : rows(store.listview)) {
            // Keeps the text before the first "|", the store name of each row; a row with no
            // TextView has no "|", and substring then throws.
            names.add(row.substring(0, row.indexOf('|')));
        }
        return names;
    }

    private static void pick(ListView list, int position) {
        // Calls the list's item-click listener directly with a null view and the position doubling
        // as the row id.
        list.performItemClick(null, position, position);
    }

    /** Picks in a drop-down of the tab and waits until the list shows expect. */
    private static void reload(StoreActivity store, Runnable action, String... expect) {
        action.run();
        // Waits for an exact, ordered match, so each reload also checks the sort order the server
        // returned.
        waitFor(() -> names(store).equals(Arrays.asList(expect)));
    }

    private static StoreDetailActivity detail(String agentid) {
        // Opens a store page directly with the extras the tab passes: agentid, customers "640" and
        // an empty type.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class)
                .putExtra("agentid", agentid).putExtra("customers", "640").putExtra("type", "");
        StoreDetailActivity d = Robolectric.buildActivity(StoreDetailActivity.class, i).setup().get();
        // tv_perfee turning non-empty is taken as the sign that the store's data has arrived and
        // filled the page.
        waitFor(() -> !d.tv_perfee.getText().toString().isEmpty());
        return d;
    }

    @Test
    public void storesTabLocatesAndListsNearbyStoresPaged() {
        StoreActivity store = storesTab();
        // The header title shows the located region, and row 0 gives the field order
        // name|address|phone|distance|traffic|pay button.
        Assert.assertEquals("西湖区", text(store, R.id.textView_header_title));
        Assert.assertEquals(Arrays.asList("湖畔咖啡", "星空KTV", "西湖小厨"), names(store));
        Assert.assertEquals("湖畔咖啡|杭州市西湖区曙光路12号|13900002222|530m|客流量：640|买单|", rows(store.listview).get(0));
        // A footer refresh appends the next page: 3 rows become 4.
        store.onFooterRefresh(null);
        idle(1000);
        waitFor(() -> names(store).size() == 4);
        Assert.assertEquals("老杭州面馆", names(store).get(3));
        store.onFooterRefresh(null);
        idle(1000);
        // After a second footer refresh finds nothing more, a header refresh reloads the first
        // page, so the list drops back to 3.
        store.onHeaderRefresh(null);
        idle(1000);
        waitFor(() -> names(store).size() == 3);
    }

    @Test
    public void pickingProvinceCityRegionListsThatAreaAndAllMeansTheCity() {
        StoreActivity store = storesTab();
        store.findViewById(R.id.address_layout).performClick();
        Intent toProvince = next(store);
        SelectProvinceActivity province = Robolectric.buildActivity(SelectProvinceActivity.class, toProvince).setup().get();
        // Position 1 in the province list is 浙江省, as the next intent's extra confirms; city 0 and
        // then region 1 (上城区, after the 全部 entry) follow.
        pick((ListView) province.findViewById(R.id.province_listview), 1);
        Intent toCity = next(province);
        Assert.assertEquals("浙江省", toCity.getStringExtra("provincename"));
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, toCity).setup().get();
        pick((ListView) city.findViewById(R.id.city_listview), 0);
        Intent toRegion = next(city);
        SelectRegionActivity region = Robolectric.buildActivity(SelectRegionActivity.class, toRegion).setup().get();
        ListView regions = (ListView) region.findViewById(R.id.region_listview);
        Assert.assertEquals("全部|上城区|西湖区|", String.join("", rows(regions)));
        pick(regions, 1);
        // Results are passed back by hand, from region to city, city to province, and province to
        // store, in that order. Each step needs the result the step below produced, and the
        // province then finishes itself.
        shadowOf(city).receiveResult(toRegion, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        shadowOf(province).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        Assert.assertTrue(province.isFinishing());
        shadowOf(store).receiveResult(toProvince, shadowOf(province).getResultCode(), shadowOf(province).getResultIntent());
        waitFor(() -> names(store).equals(Arrays.asList("河坊糕点")));
        Assert.assertEquals("上城区", text(store, R.id.textView_header_title));

        // A made-up result with region id "0" and name 全部 stands for the whole city: the list
        // reloads with all 5 stores and the title shows the city.
        Intent all = new Intent().putExtra("getprovinceid", "33").putExtra("getprovincename", "浙江省").putExtra("getcityid", "3301")
                .putExtra("getcityname", "杭州市").putExtra("getregionid", "0").putExtra("getregionname", "全部");
        store.findViewById(R.id.address_layout).performClick();
        shadowOf(store).receiveResult(next(store), 2, all);
        waitFor(() -> store.totalcount.equals("5"));
        Assert.assertEquals("杭州市", text(store, R.id.textView_header_title));
    }

    @Test
    public void distanceCategorySortAndTypedOrDictatedKeywordReloadTheList() {
        StoreActivity store = storesTab();
        // Opening the distance drop-down shows listview2. Entry 0 (1000米) narrows the list to one
        // store, and entry 3 brings back all three nearby.
        store.findViewById(R.id.fenlei_layout1).performClick();
        Assert.assertEquals(View.VISIBLE, store.listview2.getVisibility());
        reload(store, () -> pick(store.listview2, 0), "湖畔咖啡");
        Assert.assertEquals("1000米", text(store, R.id.fenlei_text1));
        reload(store, () -> pick(store.listview2, 3), "湖畔咖啡", "星空KTV", "西湖小厨");
        store.findViewById(R.id.fenlei_layout2).performClick();
        // The category drop-down lists 全部, 美食 and 休闲娱乐. Picking 美食 leaves the two food stores, and
        // 全部 restores the first page.
        Assert.assertEquals("全部|美食|休闲娱乐|", String.join("", rows(store.listview3)));
        reload(store, () -> pick(store.listview3, 1), "西湖小厨", "老杭州面馆");
        reload(store, () -> pick(store.listview3, 0), "湖畔咖啡", "星空KTV", "西湖小厨");
        store.findViewById(R.id.fenlei_layout3).performClick();
        // Sort entries 3, 1 and 0 each reorder the list. Entry 0 is 智能排序, and its label then shows
        // in the header.
        reload(store, () -> pick(store.listview4, 3), "星空KTV", "湖畔咖啡", "西湖小厨");
        reload(store, () -> pick(store.listview4, 1), "星空KTV", "湖畔咖啡", "西湖小厨");
        reload(store, () -> pick(store.listview4, 0), "西湖小厨", "老杭州面馆", "湖畔咖啡");
        Assert.assertEquals("智能排序", text(store, R.id.fenlei_text3));

        store.findViewById(R.id.to_search).performClick();
        // Searching with an empty box only toasts and leaves the list as it was.
        Assert.assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        store.searchresult.setText("咖啡");
        reload(store, () -> store.findViewById(R.id.to_search).performClick(), "湖畔咖啡");
        // The voice button takes its result from this property, and idle(0) runs the posted fill
        // of the search box; the finally block clears it so no other test sees it.
        System.setProperty("letisgo.speech", "面馆");
        try {
            store.yuyin.performClick();
            idle(0);
            Assert.assertEquals("面馆", store.searchresult.getText().toString());
        } finally {
            System.clearProperty("letisgo.speech");
        }
        reload(store, () -> store.findViewById(R.id.to_search).performClick(), "老杭州面馆");
    }

    @Test
    public void tappingAStoreShowsItsPage() throws Exception {
        StoreActivity store = storesTab();
        // The fourth store only exists on the second page, so the footer refresh must come before
        // picking position 3.
        store.onFooterRefresh(null);
        idle(1000);
        waitFor(() -> names(store).size() == 4);
        pick(store.listview, 3);
        Intent i = next(store);
        // Each next() consumes one started intent: this one is for position 3, with agentid "3"
        // and an empty type.
        Assert.assertEquals("3 ", i.getStringExtra("agentid") + " " + i.getStringExtra("type"));
        pick(store.listview, 0);
        i = next(store);
        Assert.assertEquals(StoreDetailActivity.class.getName(), i.getComponent().getClassName());
        StoreDetailActivity d = Robolectric.buildActivity(StoreDetailActivity.class, i).setup().get();
        waitFor(() -> !d.tv_perfee.getText().toString().isEmpty());
        Assert.assertEquals("湖畔咖啡|杭州市西湖区曙光路12号|0571-87002222|09:00-23:00|手冲咖啡与甜点，湖景座位。|人均32|浏览：199次|客流量：640人|",
                text(d, R.id.title) + "|" + text(d, R.id.store_address) + "|" + text(d, R.id.store_phone) + "|" + text(d, R.id.store_time)
                + "|" + text(d, R.id.tv_content).trim() + "|" + text(d, R.id.tv_perfee) + "|" + text(d, R.id.tv_clickcount) + "|"
                + text(d, R.id.store_traffic) + "|");
        // The page shows a 4-star rating, and the server's agent record holds the same 199 views
        // the page displays.
        Assert.assertEquals(4f, ((RatingBar) d.findViewById(R.id.store_ratingbar)).getRating(), 0);
        Assert.assertEquals("199", db("agents").getJSONObject(1).getString("clickcount"));
    }

    @Test
    public void theBannerOpensThePicturesFullScreenAtTheTappedOne() {
        StoreDetailActivity d = detail("1");
        MyPagerGalleryView gallery = (MyPagerGalleryView) d.findViewById(R.id.adgallery);
        // Store 1 has two pictures. Tapping the second one opens ImageDetailActivity with its
        // flipper already on child 1.
        Assert.assertEquals(2, gallery.getCount());
        gallery.performItemClick(null, 1, 1);
        ImageDetailActivity pictures = Robolectric.buildActivity(ImageDetailActivity.class, next(d)).setup().get();
        ViewFlipper flipper = (ViewFlipper) pictures.findViewById(R.id.image_detail_flipper);
        Assert.assertEquals(2, flipper.getChildCount());
        Assert.assertEquals(1, flipper.getDisplayedChild());
    }

    @Test
    public void phoneDialsAndAddressNavigatesOrToastWhenMissing() throws Exception {
        StoreDetailActivity d = detail("1");
        d.findViewById(R.id.phone).performClick();
        Intent dial = next(d);
        Assert.assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone button dials the store's number, and the address button opens a geo: URI
        // beginning with the store's latitude and longitude.
        Assert.assertEquals(Uri.parse("tel:0571-87001111"), dial.getData());
        d.findViewById(R.id.address).performClick();
        Intent map = next(d);
        Assert.assertEquals(Intent.ACTION_VIEW, map.getAction());
        Assert.assertTrue(map.getDataString(), map.getDataString().startsWith("geo:30.272,120.131"));

        StoreDetailActivity noTel = detail("4");
        noTel.findViewById(R.id.phone).performClick();
        // Store 4 has no phone, so tapping it only toasts.
        Assert.assertEquals("当前店铺暂无电话信息", ShadowToast.getTextOfLatestToast());
        db("agents").getJSONObject(4).put("piclist", new JSONArray()); // no pictures either
        StoreDetailActivity noPlace = detail("5");
        noPlace.findViewById(R.id.address).performClick();
        Assert.assertEquals("当前店铺地址无法定位", ShadowToast.getTextOfLatestToast());
        // Store 5 cannot be located, so tapping its address toasts and starts no map activity.
        Assert.assertNull(next(noPlace));
    }

    @Test
    public void payByCodeShowsCodeAndBalanceThenTheResultOnceTheStoreCharged() throws Exception {
        login();
        // The balance shown under the code comes from this stored preference: "100.00" becomes
        // 您的余额还有100.00元.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setRemainfee("100.00");
        StoreDetailActivity d = detail("1");
        d.findViewById(R.id.erweima).performClick();
        ActivityController<StoreCodeActivity> c = Robolectric.buildActivity(StoreCodeActivity.class, next(d)).setup();
        StoreCodeActivity code = c.get();
        try {
            waitFor(() -> !code.orderno.isEmpty());
            Assert.assertEquals("西湖小厨", text(code, R.id.title));
            Assert.assertEquals(View.GONE, code.tv.getVisibility());
            Assert.assertEquals("您的余额还有100.00元", text(code, R.id.content));
            // Three seconds with no charge on the order must neither start the result page nor
            // close the code page.
            idle(3000);
            Assert.assertNull(shadowOf(code).peekNextStartedActivity());
            Assert.assertFalse(code.isFinishing());

            // The store charges 45.00 on this order; the code page then opens ResultActivity and
            // finishes itself.
            Assert.assertTrue(StoreOps.charge(server, code.orderno, "45.00"));
            idle(1000);
            waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
            Intent i = next(code);
            Assert.assertTrue(code.isFinishing());
            ResultActivity result = Robolectric.buildActivity(ResultActivity.class, i).setup().get();
            Assert.assertEquals("45.00|西湖小厨", text(result, R.id.tvPrice) + "|" + text(result, R.id.tvShopName));
            JSONObject order = db("faceorders").getJSONObject(1);
            Assert.assertEquals(code.orderno + " 45.00 1", order.getString("orderno") + " " + order.getString("totalfee") + " " + order.getString("orderstatus"));
            // The order is stored as status 1 with the fee, and the balance falls from 100.00 to
            // 55.00. A second charge of the same order is refused.
            Assert.assertEquals("55.00", db("users").getJSONObject(0).getString("remainfee"));
            Assert.assertFalse(StoreOps.charge(server, code.orderno, "45.00"));
        } finally {
            // This controller is not in shells, so it is destroyed here to stop the code page's
            // work after the test.
            c.destroy();
        }
    }

    @Test
    public void paying_needsLogin() {
        StoreActivity store = storesTab();
        store.listview.getAdapter().getView(0, null, store.listview).findViewById(R.id.rel_phone).performClick();
        Assert.assertEquals(LoginActivity.class.getName(), next(store).getComponent().getClassName());
        StoreDetailActivity d = detail("1");
        d.findViewById(R.id.erweima).performClick();
        Assert.assertEquals(LoginActivity.class.getName(), next(d).getComponent().getClassName());
    }

    @Test
    public void ratingAfterPayingSavesTheCommentThenOffersSharingOnTheStoresTab() throws Exception {
        login();
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("fee", "88.00").putExtra("shopname", "西湖小厨").putExtra("orderno", "F201506201900001");
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, paid).setup().get();
        result.findViewById(R.id.login_button).performClick();
        AppraisalStoreActivity rate = Robolectric.buildActivity(AppraisalStoreActivity.class, next(result)).setup().get();
        // Submitting with no text only toasts; the comment is sent once a rating and text are set.
        rate.submit.performClick();
        Assert.assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        rate.ratingBar.setRating(3);
        rate.content.setText("味道不错");
        rate.submit.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Assert.assertTrue(texts(popup).startsWith("评价成功|您已赚20分，分享可再次获得最高200分|"));
        popup.findViewById(R.id.ok_btn).performClick();
        Intent back = next(rate);
        // Closing the success popup returns an intent with flag 4, which the shell later uses to
        // open the Stores tab.
        Assert.assertEquals(4, back.getExtras().getInt("flag"));
        JSONArray comments = db("agentcomments");
        JSONObject mine = comments.getJSONObject(comments.length() - 1);
        Assert.assertEquals("1 小明 味道不错 3", mine.getString("agentid") + " " + mine.getString("commentuser") + " "
                + mine.getString("commentcontent") + " " + mine.getString("commentlevel"));
        // The comment is saved as the last agentcomments record under the logged-in user, and the
        // user's score becomes 520 (the popup says 20 points were earned).
        Assert.assertEquals("520", db("users").getJSONObject(0).getString("score"));

        MainActivity main = shell(back);
        Assert.assertTrue(main.getCurrentActivity() instanceof StoreActivity);
        Dialog ask = ShadowDialog.getLatestDialog();
        Assert.assertTrue(texts(ask.getWindow().getDecorView()).contains("马上分享，最高可以赚取200分"));
        // Cleared first so the wait below only succeeds on a share panel opened by this click.
        UMServiceFactory.last = null;
        ask.findViewById(R.id.my_dialog_cancel2).performClick();
        waitFor(() -> UMServiceFactory.last != null && UMServiceFactory.last.shareOpened);
        // Logged in, the share link carries userid=1, while the share test without login gets
        // userid=0.
        Assert.assertTrue(UMServiceFactory.last.shareContent.contains("/wap/download.aspx?userid=1&type=0&logid=1"));
    }

    @Test
    public void reviewsShowCountsRatesBarsAndTabs() {
        StoreDetailActivity d = detail("1");
        d.findViewById(R.id.comment).performClick();
        StoreComment c = Robolectric.buildActivity(StoreComment.class, next(d)).setup().get();
        ListView list = (ListView) c.findViewById(R.id.comment_listview);
        waitFor(() -> list.getAdapter() != null);
        Assert.assertEquals(3, rows(list).size());
        Assert.assertTrue(rows(list).get(0), rows(list).get(0).startsWith("老王|心得:菜偏咸。|评论时间:2015-06-23 18:00:00"));
        // Counts read 3 in all and 1 for each of the three levels, and every rate shows 33% (1 of
        // 3).
        Assert.assertEquals("(3)(1)(1)(1)|33%|33%|33%|33%", text(c, R.id.comment_count1) + text(c, R.id.comment_count2)
                + text(c, R.id.comment_count3) + text(c, R.id.comment_count4) + "|" + text(c, R.id.comment_rate) + "|"
                + text(c, R.id.comment_goorate) + "|" + text(c, R.id.comment_midrate) + "|" + text(c, R.id.comment_badrate));
        Assert.assertTrue(c.findViewById(R.id.comment_1).getLayoutParams().width > 0);
        // Tapping the fourth tab filters the list to its one comment and turns that tab's label
        // red.
        c.findViewById(R.id.comment_layout4).performClick();
        waitFor(() -> rows(list).size() == 1);
        Assert.assertTrue(rows(list).get(0).startsWith("老王|"));
        Assert.assertEquals(c.getResources().getColor(R.color.red), ((TextView) c.findViewById(R.id.comment_text4)).getCurrentTextColor());
    }

    @Test
    public void sharingAStoreOpensThePanelWithItsTextPictureAndLink() throws Exception {
        StoreDetailActivity d = detail("1");
        UMServiceFactory.last = null;
        d.findViewById(R.id.home_share).performClick();
        waitFor(() -> UMServiceFactory.last != null && UMServiceFactory.last.shareOpened);
        // The shared text is the store's description followed by the download link with userid=0.
        // The picture is the store's first image, and a share log of 0 0 0 is stored.
        Assert.assertEquals("杭帮家常菜，西湖醋鱼、东坡肉。" + server.base() + "/wap/download.aspx?userid=0&type=0&logid=1",
                UMServiceFactory.last.shareContent.replace("\n", ""));
        Assert.assertEquals(server.base() + "/img/agent1a.png", UMServiceFactory.last.shareMedia.url);
        JSONObject log = db("sharelogs").getJSONObject(0);
        Assert.assertEquals("0 0 0", log.getString("userid") + " " + log.getString("productid") + " " + log.getString("type"));
    }
}
