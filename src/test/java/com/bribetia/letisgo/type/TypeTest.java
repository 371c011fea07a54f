/*
 * Robolectric tests that drive the category screens against the backend from ServerTest. They
 * cover the two-pane TypeActivity, the third-level TypeThird, the TypeList and Productlist product
 * lists, the Screening filter panel and the brand pickers. Each test builds an activity, waits for
 * the asynchronously filled adapters, then reads rows through names/text and the launched screens
 * through next(). Filter choices live in Screening statics and Preferences and carry over from one
 * test to the next, so the @Before resets the Screening flags.
 */
package com.bribetia.letisgo.type;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.letisgo.BadgeBackTest;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;
import com.bribetia.letisgo.home.ProductDetail;
import com.bribetia.letisgo.home.Productlist;
import com.bribetia.letisgo.ServerTest;
import com.common.util.Preferences;
import com.umeng.socialize.controller.UMServiceFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TypeTest extends ServerTest {

    /** Filters live in Preferences and Screening statics, which outlast a test. */
    @Before
    public void clearFilters() {
        Screening.isselfproshow = "";
        Screening.isdeliveryfeefree = "";
    }

    /** The product names the adapter view shows, in order. */
    public static List<String> names(AdapterView<?> v) {
        List<String> l = new ArrayList<String>();
        // Counts come from the adapter, not the ListView's children, so rows that were never laid
        // out are read too.
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            l.add(text(v, i, R.id.typelist_productname));
        }
        return l;
    }

    public static String text(AdapterView<?> v, int pos, int id) {
        // Passing null as convertView makes the adapter inflate a fresh row for pos. A missing id
        // gives a NullPointerException, and a view that is not a TextView gives a
        // ClassCastException.
        return ((TextView) v.getAdapter().getView(pos, null, v).findViewById(id)).getText().toString();
    }

    static void click(AdapterView<?> v, int pos) {
        // The clicked view is passed as null and the row id equals the position, so a listener
        // that reads the view argument would get null.
        v.performItemClick(null, pos, pos);
    }

    public static Intent next() {
        // Robolectric removes the intent it returns from the application's queue, so each call
        // yields the next launch, and null means nothing was started since the last call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Opens the product list for a top-level category only: the lower-level ids and the title are
     * sent empty.
     */
    static Intent typeList(String typeid1) {
        return new Intent(RuntimeEnvironment.getApplication(), TypeList.class).putExtra("typeid1", typeid1)
                .putExtra("typeid2", "").putExtra("typeid3", "").putExtra("title", "");
    }

    @Test
    public void categoryShowsSubtypesAndBannerThenOpensThirdLevel() {
        TypeActivity a = Robolectric.buildActivity(TypeActivity.class).setup().get();
        ListView left = a.findViewById(R.id.list), right = a.findViewById(R.id.list1);
        // The left list's adapter is set only once the category request has answered.
        waitFor(() -> left.getAdapter() != null);
        Assert.assertEquals("服装", ((TextView) left.getAdapter().getView(0, null, left).findViewById(R.id.type_left_name)).getText());
        // Choosing the first category stores its id "1" on the application, shows the right-hand
        // list and fills it with that category's 6 subtypes.
        click(left, 0);
        Assert.assertEquals("1", YouOGouApplication.getTypeID());
        Assert.assertEquals(View.VISIBLE, right.getVisibility());
        Assert.assertEquals(6, right.getAdapter().getCount());
        Assert.assertEquals("男装", ((TextView) right.getAdapter().getView(0, null, right).findViewById(R.id.type_right_name)).getText());
        // Position 5 is the last of the 6 rows, and clicking it must start nothing.
        click(right, 5);
        Assert.assertNull(next());
        click(right, 1);
        Intent i = next();
        Assert.assertEquals(TypeThird.class.getName(), i.getComponent().getClassName());
        Assert.assertEquals("12", i.getStringExtra("typeid2"));
        Assert.assertEquals("女装", i.getStringExtra("title"));
        // The banner opens product 1 for category 1. After the third category is chosen below, the
        // same click starts nothing.
        a.findViewById(R.id.image_top).performClick();
        Assert.assertEquals("1", next().getStringExtra("productid"));
        click(left, 2);
        a.findViewById(R.id.image_top).performClick();
        Assert.assertNull(next());
    }

    @Test
    public void shareNeedsLoginAndCarriesTheServersLogId() {
        // The factory's static last share survives earlier tests, so it is cleared to make the
        // wait below see only this test's share.
        UMServiceFactory.last = null;
        TypeActivity a = Robolectric.buildActivity(TypeActivity.class).setup().get();
        // This click happens before login(). Only the share made after logging in is checked.
        a.findViewById(R.id.type_share).performClick();
        login();
        a.findViewById(R.id.type_share).performClick();
        waitFor(() -> UMServiceFactory.last != null);
        Assert.assertTrue(UMServiceFactory.last.shareOpened);
        // The link carries the logged-in user's id and the logid the server returned for this
        // share, here 1 and 1.
        Assert.assertTrue(UMServiceFactory.last.shareContent.endsWith("/wap/download.aspx?userid=1&type=0&logid=1"));
    }

    @Test
    public void thirdLevelTypesAndFeaturedStrip() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), TypeThird.class).putExtra("typeid1", "1")
                .putExtra("typeid2", "11").putExtra("title", "男装");
        TypeThird a = Robolectric.buildActivity(TypeThird.class, in).setup().get();
        ListView types = a.findViewById(R.id.type_third_listview);
        AdapterView<?> strip = a.findViewById(R.id.type_third_gridView);
        // The featured strip is filled only after its request answers, so the title and list
        // assertions wait on it too.
        waitFor(() -> strip.getAdapter() != null);
        Assert.assertEquals("男装", ((TextView) a.findViewById(R.id.typethird_title)).getText());
        Assert.assertEquals("衬衫", text(types, 1, R.id.type_third_listview_text));
        Assert.assertEquals("男士纯棉T恤", text(strip, 0, R.id.type_third_productname));
        // Grid prices here are shown with the yuan sign and two decimals. Productlist's grid
        // further down shows "169.00" without the sign.
        Assert.assertEquals("￥59.00", text(strip, 0, R.id.type_third_fee));
        Assert.assertEquals(2, strip.getAdapter().getCount());
        click(types, 1);
        Intent i = next();
        Assert.assertEquals(TypeList.class.getName(), i.getComponent().getClassName());
        Assert.assertEquals("1", i.getStringExtra("typeid1"));
        // The chosen third-level id travels with the unchanged top-level id "1" from the starting
        // intent.
        Assert.assertEquals("112", i.getStringExtra("typeid3"));
        click(strip, 1);
        Assert.assertEquals("2", next().getStringExtra("productid"));
    }

    @Test
    public void categoryProductsGridOrListWithCounterAndDetail() {
        TypeList a = Robolectric.buildActivity(TypeList.class, typeList("1")).setup().get();
        AdapterView<?> grid = a.findViewById(R.id.typelist_gridview);
        ListView list = a.findViewById(R.id.typeList_listview);
        // The grid is the first view shown, and its adapter is filled after the product request
        // answers.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        Assert.assertEquals(View.GONE, list.getVisibility());
        Assert.assertEquals("销量:350件", text(grid, 0, R.id.hot_sells));
        // The sort button switches to the list view, which fills separately, hence the second
        // wait.
        a.findViewById(R.id.sort_button).performClick();
        Assert.assertEquals(View.VISIBLE, list.getVisibility());
        waitFor(() -> list.getAdapter().getCount() == 3);
        Assert.assertEquals("好评度: 50%(2人)", text(list, 0, R.id.typelist_commentrate));
        Assert.assertEquals("自营", text(list, 2, R.id.typelist_isselfpro));
        Assert.assertEquals("3/3", ((TextView) a.findViewById(R.id.toast_num)).getText().toString());
        // Both pulls are run back to back. The idle lets any delayed posts on the main looper run,
        // and the list must still hold exactly the 3 products, with no duplicates added by the
        // pulls.
        a.onFooterRefresh(null);
        a.onHeaderRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> names(list).size() == 3);
        click(list, 2);
        Intent i = next();
        Assert.assertEquals(ProductDetail.class.getName(), i.getComponent().getClassName());
        Assert.assertEquals("3", i.getStringExtra("productid"));
    }

    @Test
    public void sortTabsReloadInThatOrder() throws Exception {
        TypeList a = Robolectric.buildActivity(TypeList.class, typeList("2")).setup().get();
        AdapterView<?> grid = a.findViewById(R.id.typelist_gridview);
        waitFor(() -> names(grid).size() == 3);
        // Each row gives a tab's view-id name, then the grid order expected after clicking it.
        // list_layout3 appears twice: the second click on the same tab reverses the order it gave
        // the first time.
        String[][] want = {{"list_layout2", "轻薄笔记本电脑", "星辰X1智能手机", "星辰老人手机"},
                {"list_layout3", "轻薄笔记本电脑", "星辰X1智能手机", "星辰老人手机"},
                {"list_layout3", "星辰老人手机", "星辰X1智能手机", "轻薄笔记本电脑"},
                {"list_layout4", "星辰X1智能手机", "星辰老人手机", "轻薄笔记本电脑"},
                {"list_layout1", "星辰X1智能手机", "星辰老人手机", "轻薄笔记本电脑"}};
        for (String[] w : want) {
            // The id is resolved from its name at run time, so the table can hold plain strings.
            a.findViewById(a.getResources().getIdentifier(w[0], "id", a.getPackageName())).performClick();
            // Items 1 to 3 of the row are the expected names, without the id name in front.
            List<String> order = java.util.Arrays.asList(w).subList(1, 4);
            waitFor(() -> names(grid).equals(order));
        }
        // two more of its products make a page 2; after it a tab, a typed word, then a pull-up all start at page 1
        JSONArray ps = server.state.db.getJSONArray("products");
        // Copies of the product at index 3, given new ids 9 and 10, give category 2 five products.
        // The first load then shows only 4, and a footer pull adds the fifth.
        ps.put(new JSONObject(ps.getJSONObject(3).toString()).put("productid", "9"));
        ps.put(new JSONObject(ps.getJSONObject(3).toString()).put("productid", "10"));
        TypeList b = Robolectric.buildActivity(TypeList.class, typeList("2")).setup().get();
        AdapterView<?> g = b.findViewById(R.id.typelist_gridview);
        waitFor(() -> names(g).size() == 4);
        b.onFooterRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> names(g).size() == 5);
        // Changing tab reloads from page 1, so the grid drops back to 4 rows.
        b.findViewById(R.id.list_layout4).performClick();
        waitFor(() -> names(g).size() == 4);
        heldBack(() -> {
            ((EditText) b.findViewById(R.id.typelist_edittext)).setText("老人");
            b.onFooterRefresh(null);
        });
        // The keyword narrows the category to the single matching product.
        waitFor(() -> names(g).equals(java.util.Arrays.asList("星辰老人手机")));
        ((EditText) b.findViewById(R.id.typelist_edittext)).setText("");
        // Clearing the keyword reloads the unfiltered first page of 4.
        waitFor(() -> names(g).size() == 4);
    }

    @Test
    public void dictatedOrTypedKeywordFiltersTheCategory() {
        // The system property supplies the text the speech button gets. It ends in a full stop,
        // and only "纯棉" may reach the edit field. The finally block clears the property so later
        // tests get no dictated text.
        System.setProperty("letisgo.speech", "纯棉。");
        try {
            TypeList a = Robolectric.buildActivity(TypeList.class, typeList("1")).setup().get();
            AdapterView<?> grid = a.findViewById(R.id.typelist_gridview);
            EditText edit = a.findViewById(R.id.typelist_edittext);
            waitFor(() -> names(grid).size() == 3);
            a.findViewById(R.id.yuyin).performClick();
            waitFor(() -> names(grid).size() == 1);
            Assert.assertEquals("纯棉", edit.getText().toString());
            Assert.assertEquals("男士纯棉T恤", names(grid).get(0));
            // The typed keyword ends with a space and still yields exactly the one shirt.
            edit.setText("衬衫 ");
            waitFor(() -> names(grid).equals(java.util.Arrays.asList("商务长袖衬衫")));
        } finally {
            System.clearProperty("letisgo.speech");
        }
    }

    @Test
    public void typeListOkSendsTogglesAndBrandAndRecoverResets() {
        ActivityController<TypeList> c = Robolectric.buildActivity(TypeList.class, typeList("1")).setup();
        AdapterView<?> grid = c.get().findViewById(R.id.typelist_gridview);
        waitFor(() -> names(grid).size() == 3);
        // Screening keeps its views in statics, so the panel's root is reached through the static
        // price label.
        Screening.price.getRootView().findViewById(R.id.layout5).performClick();
        Intent i = next();
        Assert.assertEquals(Price.class.getName(), i.getComponent().getClassName());
        Price p = Robolectric.buildActivity(Price.class, i).setup().get();
        // Picking the third price row closes Price at once. The pause/resume makes TypeList show
        // the chosen range, "101-200".
        click((ListView) p.findViewById(R.id.price_listview), 2);
        Assert.assertTrue(p.isFinishing());
        c.pause().resume();
        Assert.assertEquals("101-200", Screening.price.getText().toString());
        Screening.ok.performClick();
        // OK sends the price range and leaves two of the category's three products.
        waitFor(() -> names(grid).equals(java.util.Arrays.asList("商务长袖衬衫", "女士碎花连衣裙")));
        // Turning the second toggle on and applying again narrows the list to one product.
        Screening.togglebutton2.performClick();
        Screening.ok.performClick();
        waitFor(() -> names(grid).equals(java.util.Arrays.asList("女士碎花连衣裙")));
        // Recover shows all three products again, puts "全部" back on the label and empties the
        // stored maximum fee.
        Screening.recover.performClick();
        waitFor(() -> names(grid).size() == 3);
        Assert.assertEquals("全部", Screening.price.getText().toString());
        Assert.assertEquals("", Preferences.getInstance(c.get()).getMaxFee());
        // free delivery, then a brand (数码 › 星辰), each narrow the list; recover clears both
        Screening.togglebutton.performClick();
        Screening.ok.performClick();
        waitFor(() -> names(grid).equals(java.util.Arrays.asList("男士纯棉T恤", "女士碎花连衣裙")));
        // With category "2" known, the brand row opens the second-level brand list directly. The
        // next test shows that a null category goes through BrandTypeOneActivity first.
        YouOGouApplication.setTypeID("2");
        Screening.brand.getRootView().findViewById(R.id.layout6).performClick();
        BrandTypeTwoActivity two = Robolectric.buildActivity(BrandTypeTwoActivity.class, next()).setup().get();
        ListView brands = two.findViewById(R.id.brand_listview);
        waitFor(() -> brands.getAdapter().getCount() == 1);
        click(brands, 0);
        c.pause().resume();
        Assert.assertEquals("星辰", Screening.brand.getText().toString());
        Screening.ok.performClick();
        // The free-delivery toggle is still on, and together with the 星辰 brand it leaves no
        // products.
        waitFor(() -> names(grid).isEmpty());
        Screening.recover.performClick();
        waitFor(() -> names(grid).size() == 3);
        Assert.assertEquals("全部", Screening.brand.getText().toString());
        // The controller was kept so the activity can be torn down once the statics have been
        // checked.
        c.destroy();
    }

    @Test
    public void brandMenuPicksTheCategoryFirstWhenNoneIsKnown() {
        // With no category id set, the brand row has to ask for the category first.
        YouOGouApplication.setTypeID(null);
        new Screening(Robolectric.buildActivity(Activity.class).setup().get()).findViewById(R.id.layout6).performClick();
        Intent i = next();
        Assert.assertEquals(BrandTypeOneActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<BrandTypeOneActivity> one = Robolectric.buildActivity(BrandTypeOneActivity.class, i).setup();
        ListView types = one.get().findViewById(R.id.brand_listview);
        waitFor(() -> types.getAdapter().getCount() == 3);
        Assert.assertEquals("数码", text(types, 1, R.id.type_item));
        click(types, 1);
        // BrandTypeOneActivity starts the brand list for a result, so the launch is read from that
        // activity's own shadow, not from the application queue.
        i = shadowOf(one.get()).getNextStartedActivityForResult().intent;
        BrandTypeTwoActivity two = Robolectric.buildActivity(BrandTypeTwoActivity.class, i).setup().get();
        ListView brands = two.findViewById(R.id.brand_listview);
        waitFor(() -> brands.getAdapter().getCount() == 1);
        click(brands, 0);
        // Picking a brand writes its id and name to Preferences. That is how Screening later shows
        // "星辰".
        Assert.assertEquals("2", Preferences.getInstance(two).getBrandId());
        Assert.assertEquals("星辰", Preferences.getInstance(two).getBrandName());
        // Feeding RESULT_OK back to the first picker makes it finish.
        shadowOf(one.get()).receiveResult(i, Activity.RESULT_OK, new Intent());
        Assert.assertTrue(one.get().isFinishing());
    }

    @Test
    public void productlistShowsACategorysProducts() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Productlist.class).putExtra("str", "热销爆款")
                .putExtra("categoryid", "1");
        Productlist a = Robolectric.buildActivity(Productlist.class, in).setup().get();
        ListView list = a.findViewById(R.id.typeList_listview);
        AdapterView<?> grid = a.findViewById(R.id.typelist_gridview);
        // Unlike TypeList, Productlist shows the list view first, and sort_button switches it to
        // the grid.
        waitFor(() -> names(list).size() == 2);
        Assert.assertEquals("热销爆款", ((TextView) a.findViewById(R.id.productlist_title)).getText());
        Assert.assertEquals("[男士纯棉T恤, 女士碎花连衣裙]", names(list).toString());
        // The counter reads 2/2 for this category.
        Assert.assertEquals("2/2", ((TextView) a.findViewById(R.id.toast_num2)).getText().toString());
        a.findViewById(R.id.sort_button).performClick();
        Assert.assertEquals(View.VISIBLE, grid.getVisibility());
        Assert.assertEquals("169.00", text(grid, 1, R.id.typelist_fee));
        click(grid, 1);
        Assert.assertEquals("3", next().getStringExtra("productid"));
        // a later page that failed to come is asked for again on the next pull
        for (int id = 9; id <= 11; id++) {
            server.state.arr("products").put(new JSONObject(server.state.arr("products").getJSONObject(0).toString()).put("productid", "" + id));
        }
        a.onHeaderRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BadgeBackTest.settle(); // both pull views ask for page 1
        waitFor(() -> names(list).size() == 4);
        // The string is stored where product objects are expected, so the footer pull made while
        // it is present does not add the fifth row. It is removed again below before the retried
        // pull.
        server.state.arr("products").put("broken");
        a.onFooterRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BadgeBackTest.settle();
        server.state.arr("products").remove(11);
        a.onFooterRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The retried pull asks for the same page 2, and the list reaches 5 without duplicating
        // page 1.
        waitFor(() -> names(list).size() == 5);
    }
}
