/*
 * Robolectric tests for the product page, ProductDetail. open() builds it from a productid extra
 * and waits for the detail text, and the controller it keeps lets a test pause, resume or destroy
 * that page. Favourites, cart rows and products are seeded or changed through db(), which returns
 * the server's live records. The tests cover the detail fields, colour and size choice,
 * add-to-cart and buy-now with their login and stock checks, favourites, the delivery region and
 * fee, the description web page, reviews and sharing.
 */
package com.bribetia.letisgo.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bribetia.letisgo.BadgeBackTest;
import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;
import com.bribetia.letisgo.mine.LoginActivity;
import com.comm.address.CityActivity;
import com.comm.address.ProvinceActivity;
import com.comm.address.RegionActivity;
import com.common.util.AsyncImageLoader;
import com.common.util.Preferences;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailTest extends ServerTest {
    /**
     * Holds the controller of the page opened last. Each open() replaces it.
     */
    private ActivityController<ProductDetail> ctl;

    /** Opens the product page as every list does (Bundle productid) and waits for its detail. */
    private ProductDetail open(String productid) {
        // The product id travels as a string extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetail.class).putExtra("productid", productid);
        ctl = Robolectric.buildActivity(ProductDetail.class, i).setup();
        ProductDetail a = ctl.get();
        // A non-empty product name means the detail reply has been applied.
        waitFor(() -> text(a, R.id.detail_info).length() > 0);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        // Takes the next started intent off the shadow's queue, so each call sees a later one.
        // Returns null when nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The server's records of that name. */
    static JSONArray db(String name) {
        try {
            // A checked exception from the state lookup becomes an AssertionError, so callers and
            // lambdas need no throws clause.
            return server.state.arr(name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void pick(GridView g, int pos) {
        // Passes a bound row view so the click listener has a view for that position.
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
    }

    private static Activity pickRow(Intent i, Class<? extends Activity> c, int pos) {
        // Checks the intent is for the expected chooser before building it.
        Assert.assertEquals(c.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        // Each address chooser uses its own list id. Any class other than province or city is
        // taken as the region chooser.
        ListView lv = (ListView) a.findViewById(c == ProvinceActivity.class ? R.id.province_listview
                : c == CityActivity.class ? R.id.city_listview : R.id.region_listview);
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        // The chooser is returned so the caller can take the intent it starts for the next level.
        return a;
    }

    @Test
    public void productPageShowsItsDetailAndBottomStripOpensAnother() throws Exception {
        login();
        db("favorites").put(new JSONObject().put("userid", "1").put("productid", "1"));
        // One cart row for product 7 with count 2.
        db("cart").put(new JSONObject("{cartid:'1',userid:'1',productid:'7',colorid:'0',sizeid:'8',count:'2',isselect:'1',memo:''}"));
        ProductDetail a = open("1");
        Assert.assertEquals("男士纯棉T恤", text(a, R.id.detail_info));
        // The first price line shows 59.00 and the second 99.00.
        Assert.assertEquals("￥59.00", text(a, R.id.product_info_jf));
        Assert.assertEquals("￥99.00", text(a, R.id.product_info_price));
        Assert.assertEquals("库存:120", text(a, R.id.product_info_count));
        Assert.assertEquals("始发地:浙江省", text(a, R.id.startplace));
        Assert.assertEquals("(2)", text(a, R.id.commentcount));
        // The review rating is read from the rating bar, within 0.01.
        Assert.assertEquals(4.0f, ((RatingBar) a.findViewById(R.id.product_app_ratingbar)).getRating(), 0.01);
        // Before any tap, the first colour and size are shown as chosen.
        Assert.assertEquals("白色", text(a, R.id.color_textview));
        Assert.assertEquals("M", text(a, R.id.size_textview));
        Assert.assertEquals(3, ((GridView) a.findViewById(R.id.size_gridview)).getAdapter().getCount());
        // The count reads 1 for the single stored cart row even though that row's count is 2.
        waitFor(() -> text(a, R.id.product_count).equals("1"));
        Assert.assertEquals(View.VISIBLE, a.findViewById(R.id.product_num).getVisibility());
        GridView bottom = (GridView) a.findViewById(R.id.product_gridView);
        Assert.assertEquals(3, bottom.getAdapter().getCount());
        pick(bottom, 0);
        // The first product of the bottom strip opens product 2.
        Assert.assertEquals("2", next(a).getExtras().getString("productid"));
        // the favourite star shows the stored favourite: a tap takes it back
        click(a, R.id.concern_button);
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void productWithoutColoursOrSizesHidesThem() {
        ProductDetail a = open("8");
        // Product 8 has no colours or sizes, so the chips, the cart count and the type row are all
        // hidden.
        Assert.assertEquals(View.GONE, a.findViewById(R.id.color_gridview).getVisibility());
        Assert.assertEquals(View.GONE, a.findViewById(R.id.size_gridview).getVisibility());
        Assert.assertEquals(View.GONE, a.findViewById(R.id.product_num).getVisibility());
        Assert.assertEquals(View.GONE, a.findViewById(R.id.type).getVisibility());
    }

    @Test
    public void pickColourAndSizeThenAddToCart() throws Exception {
        login();
        ProductDetail a = open("1");
        pick((GridView) a.findViewById(R.id.color_gridview), 1);
        pick((GridView) a.findViewById(R.id.size_gridview), 2);
        // Colour position 1 of product 1 is stored as colorid 2, and size position 2 as sizeid 3.
        Assert.assertEquals("黑色", text(a, R.id.color_textview));
        click(a, R.id.add_tocart);
        waitFor(() -> text(a, R.id.product_count).equals("1"));
        // The count becomes 1 for the new row, and the success toast shows.
        Assert.assertEquals("恭喜你,商品已添加到购物车", ShadowToast.getTextOfLatestToast());
        // Adding to the cart stays on the page.
        Assert.assertNull(next(a));
        JSONObject row = db("cart").getJSONObject(0);
        // A new row is saved with count 1 for the chosen colour and size.
        Assert.assertEquals("1/2/3/1", row.get("productid") + "/" + row.get("colorid") + "/" + row.get("sizeid") + "/" + row.get("count"));
        // untouched chips: the colour and size shown first go to the cart
        ProductDetail b = open("4");
        click(b, R.id.add_tocart);
        waitFor(() -> text(b, R.id.product_count).equals("2"));
        row = db("cart").getJSONObject(1);
        // For product 4 the default chips give colorid 2 and sizeid 5.
        Assert.assertEquals("4/2/5", row.get("productid") + "/" + row.get("colorid") + "/" + row.get("sizeid"));
    }

    @Test
    public void addAndBuyNowNeedLoginAndStock() throws Exception {
        ProductDetail a = open("1");
        // While logged out, add-to-cart, buy-now and the favourite star each start LoginActivity.
        click(a, R.id.add_tocart);
        Assert.assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.fast_to_buy);
        Assert.assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.concern_button);
        Assert.assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        login();
        ProductDetail out = open("3");
        // Product 3 has no stock.
        Assert.assertEquals("库存:0", text(out, R.id.product_info_count));
        click(out, R.id.add_tocart);
        // Add-to-cart then only shows the out-of-stock toast.
        Assert.assertEquals("库存不足,不能加入购物车", ShadowToast.getTextOfLatestToast());
        click(out, R.id.fast_to_buy);
        // Buy-now starts nothing either, and no cart row is written.
        Assert.assertNull(next(out));
        Assert.assertEquals(0, db("cart").length());
    }

    @Test
    public void buyNowPutsTheProductSelectedInTheCartAndOpensTheCartTab() throws Exception {
        login();
        // A stored, unselected row for product 1 with count 3.
        db("cart").put(new JSONObject("{cartid:'1',userid:'1',productid:'1',colorid:'1',sizeid:'1',count:'3',isselect:'0',memo:''}"));
        ProductDetail a = open("1");
        click(a, R.id.fast_to_buy);
        // Buy-now waits on a server reply, so the started activity appears later.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = next(a);
        Assert.assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // Flag 3 opens the shell on its cart tab.
        Assert.assertEquals(3, i.getExtras().getInt("flag"));
        Assert.assertEquals("1", Preferences.getInstance(a).getFlag());
        Assert.assertEquals("1", db("cart").getJSONObject(0).getString("isselect"));
        Assert.assertEquals("1", db("cart").getJSONObject(0).getString("count"));
        // Buy-now reuses the matching row: it becomes selected with count 1, and no second row is
        // added.
        Assert.assertEquals(1, db("cart").length());
        // an order the server refuses (the product is gone) opens no cart
        ProductDetail b = open("2");
        // Removes the second products record after the page has loaded, so the buy-now order that
        // follows is refused.
        db("products").remove(1);
        click(b, R.id.fast_to_buy);
        BadgeBackTest.settle();
        // Both the background reply and any main-thread callbacks are drained before checking that
        // nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        Assert.assertNull(next(b));
    }

    @Test
    public void cartIconOpensTheCartTab() throws Exception {
        login();
        ProductDetail a = open("2");
        click(a, R.id.shoppingcart_button);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = next(a);
        Assert.assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // The cart icon opens the shell on the cart tab with tag 0.
        Assert.assertEquals(3, i.getExtras().getInt("flag"));
        Assert.assertEquals(0, i.getExtras().getInt("tag"));
        Assert.assertEquals(1, db("cart").length());
    }

    @Test
    public void starFavouritesAndUnfavourites() throws Exception {
        login();
        ProductDetail a = open("4");
        click(a, R.id.concern_button);
        // The first tap on a product not yet favourited stores a favourite for product 4.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        Assert.assertEquals("4", db("favorites").getJSONObject(0).getString("productid"));
        // A fresh page for the same product sees the stored favourite, so its tap removes it.
        ProductDetail again = open("4");
        click(again, R.id.concern_button);
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        Assert.assertEquals(0, db("favorites").length());
    }

    @Test
    public void locatingShowsTheRegionAndPickingOneSavesItAndRecomputesTheFee() {
        ProductDetail a = open("2");
        // Before any choice, the page fills in a located province, city and district.
        waitFor(() -> text(a, R.id.product_address).equals("浙江省>杭州市>西湖区"));
        // Until a region is picked, the fee line shows a placeholder instead of a number.
        Assert.assertEquals("运费:最后结算智能显示", text(a, R.id.deliveryfee));
        click(a, R.id.to_dis);
        // The delivery row shows the address layout whose address line opens the province chooser.
        Assert.assertEquals(View.VISIBLE, a.findViewById(R.id.address_layout).getVisibility());
        click(a, R.id.product_address);
        // Province row 2, then the first city and the first district.
        Activity p = pickRow(next(a), ProvinceActivity.class, 2);
        Activity c = pickRow(next(p), CityActivity.class, 0);
        pickRow(next(c), RegionActivity.class, 0);
        // Pausing and resuming makes the page read back the chosen region.
        ctl.pause().resume();
        Assert.assertEquals("广东省>广州市>天河区", text(a, R.id.product_address));
        Assert.assertEquals("配送至:广东省>广州市>天河区", text(a, R.id.product_order_address));
        // The chosen province is saved with id 44 in the preferences.
        Assert.assertEquals("44", Preferences.getInstance(a).getProvinceid());
        // The computed fee uses a full-width colon, unlike the placeholder, so the exact text is
        // matched.
        waitFor(() -> text(a, R.id.deliveryfee).equals("运费：16.00"));
        // the next product page delivers to the saved region
        ctl.destroy();
        ProductDetail b = open("5");
        // A new page for product 5 uses the saved region at once and gets its own fee, 12.00.
        waitFor(() -> text(b, R.id.deliveryfee).equals("运费：12.00"));
        Assert.assertEquals("配送至:广东省>广州市>天河区", text(b, R.id.product_order_address));
    }

    @Test
    public void detailRowOpensTheWapDescription() {
        ProductDetail a = open("1");
        click(a, R.id.product_detail_layout);
        Intent i = next(a);
        Assert.assertEquals(ProductInfo.class.getName(), i.getComponent().getClassName());
        ProductInfo info = Robolectric.buildActivity(ProductInfo.class, i).setup().get();
        // The description loads from the server's base address with the product id in the query.
        Assert.assertEquals(server.base() + "/wap/productdetail.aspx?productid=1",
                shadowOf((WebView) info.findViewById(R.id.product_webview)).getLastLoadedUrl());
    }

    @Test
    public void reviewsShowCountsRatesAndTabs() {
        ProductDetail a = open("4");
        click(a, R.id.comment_layout);
        CommentList c = Robolectric.buildActivity(CommentList.class, next(a)).setup().get();
        ListView lv = (ListView) c.findViewById(R.id.comment_listview);
        waitFor(() -> lv.getAdapter() != null);
        Assert.assertEquals(2, lv.getAdapter().getCount());
        // Four counts in brackets: all reviews, then one tab each for 1, 0 and 1.
        Assert.assertEquals("(2)(1)(0)(1)", text(c, R.id.comment_count1) + text(c, R.id.comment_count2)
                + text(c, R.id.comment_count3) + text(c, R.id.comment_count4));
        Assert.assertEquals("50%", text(c, R.id.comment_rate));
        // The two rates agree with 1 of 2 reviews and 0 of 2 reviews.
        Assert.assertEquals("0%", text(c, R.id.comment_midrate));
        View row = lv.getAdapter().getView(0, null, lv);
        Assert.assertEquals("老王", ((TextView) row.findViewById(R.id.comment_name)).getText().toString());
        Assert.assertEquals("心得:电池不太耐用。", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
        click(c, R.id.comment_layout2);
        // The second tab reloads the list with its one review, rated 5.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        row = lv.getAdapter().getView(0, null, lv);
        Assert.assertEquals("数码控", ((TextView) row.findViewById(R.id.comment_name)).getText().toString());
        Assert.assertEquals(5f, ((RatingBar) row.findViewById(R.id.comment_ratingbar)).getRating(), 0.01);
        click(c, R.id.comment_layout3);
        // The third tab's count is 0 and its list comes back empty.
        waitFor(() -> lv.getAdapter().getCount() == 0);
    }

    @Test
    public void shareOpensThePanelWithTheProductLink() throws Exception {
        ProductDetail a = open("1");
        // Cleared so that only this test's share can make it non-null.
        UMServiceFactory.last = null;
        click(a, R.id.share_button);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A logged-out share creates no share service.
        Assert.assertNull(UMServiceFactory.last);
        login();
        ProductDetail b = open("1");
        // the page loads the picture to share when the detail comes; wait until it is there
        boolean[] cached = {false};
        // loadDrawable returns non-null when the picture is already cached. Otherwise the callback
        // sets the flag once it loads.
        cached[0] = new AsyncImageLoader().loadDrawable(b, server.base() + "/img/p1.png", (d, u) -> cached[0] = true) != null;
        waitFor(() -> cached[0]);
        click(b, R.id.share_button);
        waitFor(() -> UMServiceFactory.last != null && UMServiceFactory.last.shareOpened);
        UMSocialService s = UMServiceFactory.last;
        // The WeChat share links to the product's share page with the user and product ids.
        Assert.assertEquals(server.base() + "/wap/shareproductdetail.aspx?userid=1&productid=1", s.getConfig().wx.contentUrl);
        Assert.assertTrue(s.getConfig().wx.title.endsWith("男士纯棉T恤"));
        Assert.assertNotNull(s.shareMedia.bitmap);
        // Product shares are logged with type 1, where the home share used 0.
        Assert.assertEquals("1", db("sharelogs").getJSONObject(0).getString("type"));
    }
}
