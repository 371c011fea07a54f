/*
 * Robolectric tests that drive the search screen against the test server. They open it with a
 * category or shop extra, page the result grid by pulling up, start over on a typed keyword, and
 * narrow results through the filter menu (origin, price range, free delivery, brand). That menu's
 * views are read through fields on the Screening class. The helpers build each activity from the
 * intent the app would send. A chosen filter shows only after the chooser finishes and the search
 * screen is paused and resumed.
 */
package com.bribetia.letisgo.common;

import static com.bribetia.letisgo.type.TypeTest.names;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;
import com.bribetia.letisgo.YouOGouApplication;
import com.bribetia.letisgo.type.Address;
import com.bribetia.letisgo.type.BrandTypeTwoActivity;
import com.bribetia.letisgo.type.Price;
import com.bribetia.letisgo.type.Screening;
import com.bribetia.letisgo.type.TypeTest;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends ServerTest {

    /**
     * Runs before every test so filter choices left by an earlier test cannot narrow this test's
     * first page.
     */
    @Before
    public void clearFilters() {
        new TypeTest().clearFilters();
    }

    static ActivityController<SearchActivity> search(String key, String value) {
        // The single extra picks the search scope, such as categoryid "0" for everything or shopid
        // for one shop's products.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra(key, value);
        // setup() takes the activity through create, start and resume, so its first page request
        // is already under way when this returns.
        return Robolectric.buildActivity(SearchActivity.class, in).setup();
    }

    /** Opens the screen the filter row starts and taps the row of that text there. */
    static void pick(int row, String text) {
        // The filter rows share a root view with the OK button, so the row is found from there
        // instead of from the search activity.
        Screening.ok.getRootView().findViewById(row).performClick();
        Intent i = TypeTest.next();
        // The started intent decides which chooser is built: the price list when it targets Price,
        // otherwise the province list of Address.
        boolean price = i.getComponent().getClassName().equals(Price.class.getName());
        Class<? extends Activity> k = price ? Price.class : Address.class;
        Activity a = Robolectric.buildActivity(k, i).setup().get();
        ListView l = a.findViewById(price ? R.id.price_listview : R.id.province_listview);
        // Every row whose item equals the text is clicked. If none matches, nothing is clicked and
        // the finishing assertion below fails.
        for (int p = 0; p < l.getAdapter().getCount(); p++) {
            if (text.equals(l.getAdapter().getItem(p))) {
                l.performItemClick(null, p, p);
            }
        }
        // A finishing chooser means the click was handled and a choice was sent back.
        Assert.assertTrue(a.isFinishing());
    }

    @Test
    public void searchBarPagesThenATypedKeywordStartsOver() {
        SearchActivity a = search("categoryid", "0").get();
        AdapterView<?> grid = a.findViewById(R.id.search_gridview);
        // The first page holds four products.
        waitFor(() -> names(grid).size() == 4);
        a.onFooterRefresh(null);
        // Idling the main looper for a second lets the delayed work posted by the pull-up run
        // before its reply is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Page 2 is appended to page 1 rather than replacing it, so the grid grows from four to
        // eight.
        waitFor(() -> names(grid).size() == 8);
        // Tapping the search bar area brings the grid back to a first page of four.
        a.findViewById(R.id.search_layout2).performClick();
        waitFor(() -> names(grid).size() == 4);
        // a word typed, then a pull-up before the reply: the word's page 1 replaces the list
        heldBack(() -> {
            ((EditText) a.findViewById(R.id.search_edit111)).setText("手机");
            a.onFooterRefresh(null);
        });
        // Exactly the keyword's two matches show: the pull-up made during the held-back reply did
        // not append a second page to them.
        waitFor(() -> names(grid).equals(Arrays.asList("星辰X1智能手机", "星辰老人手机")));
        ((EditText) a.findViewById(R.id.search_edit111)).setText("");
        // Emptying the keyword restores the unfiltered first page.
        waitFor(() -> names(grid).size() == 4);
        SearchActivity shop = search("shopid", "1").get();
        AdapterView<?> shopGrid = shop.findViewById(R.id.search_gridview);
        waitFor(() -> names(shopGrid).size() == 4);
        ((EditText) shop.findViewById(R.id.search_edit111)).setText("手机");
        // Within shop 1 the same keyword matches nothing, so the scope extra still applies
        // alongside the keyword.
        waitFor(() -> names(shopGrid).isEmpty());
    }

    @Test
    public void filterMenuOriginPriceFreeDeliveryThenRecover() {
        ActivityController<SearchActivity> c = search("categoryid", "0");
        AdapterView<?> grid = c.get().findViewById(R.id.search_gridview);
        waitFor(() -> names(grid).size() == 4);
        // Opens the filter menu whose rows pick() taps.
        c.get().findViewById(R.id.search_screening).performClick();
        pick(R.id.layout4, "浙江省");
        pick(R.id.layout5, "0-100");
        // Pausing and resuming makes the screen read back the choices the two choosers returned.
        c.pause().resume();
        Assert.assertEquals("浙江省", Screening.address.getText().toString());
        Assert.assertEquals("0-100", Screening.price.getText().toString());
        Screening.ok.performClick();
        waitFor(() -> names(grid).equals(Arrays.asList("男士纯棉T恤", "山野坚果礼盒")));
        // With free delivery switched on as well, only one of the two origin-and-price matches
        // stays.
        Screening.togglebutton.performClick();
        Screening.ok.performClick();
        waitFor(() -> names(grid).equals(Arrays.asList("男士纯棉T恤")));
        // Recover clears every filter: the grid returns to four products and the origin label to
        // its default text.
        Screening.recover.performClick();
        waitFor(() -> names(grid).size() == 4);
        Assert.assertEquals("全部", Screening.address.getText().toString());
        counterShowsBoundRow(c.get());
    }

    private static void counterShowsBoundRow(SearchActivity a) {
        // Switches the results from the grid to the list layout.
        a.findViewById(R.id.search_sort).performClick();
        ListView list = a.findViewById(R.id.search_listview);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // Binding the fourth row (position 3) updates the counter, which then reads 4 out of 8.
        list.getAdapter().getView(3, null, list);
        Assert.assertEquals("4/8", ((TextView) a.findViewById(R.id.toast_num3)).getText().toString());
    }

    @Test
    public void pickedBrandOfTheCategoryNarrowsTheSearch() {
        // Set before the screen opens; with type id 2 the brand picker below lists exactly one
        // brand.
        YouOGouApplication.setTypeID("2");
        ActivityController<SearchActivity> c = search("categoryid", "0");
        AdapterView<?> grid = c.get().findViewById(R.id.search_gridview);
        waitFor(() -> names(grid).size() == 4);
        Screening.brand.getRootView().findViewById(R.id.layout6).performClick();
        Intent i = TypeTest.next();
        // The brand chooser is built from the intent the brand row started, just as pick() does
        // for origin and price.
        Activity two = Robolectric.buildActivity(BrandTypeTwoActivity.class, i).setup().get();
        ListView brands = two.findViewById(R.id.brand_listview);
        waitFor(() -> brands.getAdapter().getCount() == 1);
        brands.performItemClick(null, 0, 0);
        Assert.assertTrue(two.isFinishing());
        // As in the filter test, the picked brand only shows on the label after a pause and
        // resume.
        c.pause().resume();
        Assert.assertEquals("星辰", Screening.brand.getText().toString());
        Screening.ok.performClick();
        // The brand filter keeps three products of the brand's category.
        waitFor(() -> names(grid).equals(Arrays.asList("星辰X1智能手机", "星辰老人手机", "轻薄笔记本电脑")));
    }
}
