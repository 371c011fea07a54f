/*
 * Robolectric tests for the favourites screen, Concern. Each test seeds favourite records straight
 * into the test server's state and reads the rendered rows through adapter views. The screen is
 * opened from the home icon behind a login check or built directly. Its rows open the product page
 * for a result, and coming back from that page reloads the list. Rows are removed one at a time by
 * long-press or all together, each after a confirm dialog, and the server's records are checked to
 * follow.
 */
package com.bribetia.letisgo.home;

import static com.bribetia.letisgo.home.ProductDetailTest.db;
import static com.bribetia.letisgo.home.ProductDetailTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.letisgo.BadgeBackTest;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;
import com.bribetia.letisgo.mine.LoginActivity;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ConcernTest extends ServerTest {

    /**
     * Each id becomes one favorites record for userid 1, in the order given.
     */
    private static void favourites(String... ids) throws Exception {
        for (String id : ids) {
            db("favorites").put(new JSONObject().put("userid", "1").put("productid", id));
        }
    }

    private static ListView list(Concern c, int rows) {
        ListView lv = (ListView) c.findViewById(R.id.concern_listview);
        // Checks for a null adapter first because the adapter may not exist until the first load
        // returns. A rows value of 0 waits for a loaded but empty list.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        return lv;
    }

    private static String cell(ListView lv, int pos, int id) {
        // A fresh row view is built with no recycled view, so it shows what the adapter holds for
        // that position now.
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    private static void confirm(boolean ok) {
        // Acts on the most recent dialog, so it must follow the action that opened the confirm
        // dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(ok ? R.id.my_dialog_ok2 : R.id.my_dialog_cancel2).performClick();
    }

    @Test
    public void myFavouritesFromHomeListProductsAndReloadAfterTheProductPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.scj).performClick();
        // While logged out, the favourites icon sends the user to login instead.
        Assert.assertEquals(LoginActivity.class.getName(), ProductDetailTest.next(home).getComponent().getClassName());
        login();
        favourites("1", "4");
        home.findViewById(R.id.scj).performClick();
        Intent i = ProductDetailTest.next(home);
        Assert.assertEquals(Concern.class.getName(), i.getComponent().getClassName());
        Concern c = Robolectric.buildActivity(Concern.class, i).setup().get();
        // Two seeded favourites give two rows. Row 0 is product 4, the one seeded last, as the
        // click below shows.
        ListView lv = list(c, 2);
        Assert.assertEquals("星辰X1智能手机", cell(lv, 0, R.id.concern_productname));
        Assert.assertEquals("￥1999.00", cell(lv, 0, R.id.concern_price));
        Assert.assertEquals("￥2499.00", cell(lv, 0, R.id.concern_old_price));
        Assert.assertEquals("销量:210", cell(lv, 0, R.id.concern_sells));
        // The row view is passed along so the click listener gets a real view for position 0.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        ShadowActivity.IntentForResult r = shadowOf(c).getNextStartedActivityForResult();
        // Request code 100 is what lets the list react to the product page's result.
        Assert.assertEquals(100, r.requestCode);
        Assert.assertEquals("4", r.intent.getExtras().getString("productid"));
        // unfavourite on the product page, come back with its back button: the list reloads
        ProductDetail p = Robolectric.buildActivity(ProductDetail.class, r.intent).setup().get();
        waitFor(() -> text(p, R.id.detail_info).length() > 0);
        p.findViewById(R.id.concern_button).performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        p.findViewById(R.id.product_detail_back).performClick();
        // Leaving through the page's back button after unfavouriting returns result code 1.
        Assert.assertEquals(1, shadowOf(p).getResultCode());
        // Delivers that result back to the favourites screen as if the product page had closed.
        shadowOf(c).receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        Assert.assertEquals(0, lv.getCount()); // the list view knows at once that its rows are gone
        // The reload brings back only the one favourite still stored.
        list(c, 1);
        Assert.assertEquals("男士纯棉T恤", cell(lv, 0, R.id.concern_productname));
    }

    @Test
    public void longPressRemovesOneAndClearAllRemovesEvery() throws Exception {
        login();
        favourites("1", "4", "7");
        Concern c = Robolectric.buildActivity(Concern.class).setup().get();
        ListView lv = list(c, 3);
        View row = lv.getAdapter().getView(1, null, lv);
        // True means the long press was consumed and the confirm dialog opened.
        Assert.assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, row, 1, 1));
        confirm(false);
        // Cancelling leaves all three rows.
        Assert.assertEquals(3, lv.getAdapter().getCount());
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, 1, 1);
        confirm(true);
        // The row is dropped from the adapter at once. The server record is removed later, which
        // the wait below checks.
        Assert.assertEquals(2, lv.getAdapter().getCount());
        Assert.assertEquals("山野坚果礼盒", cell(lv, 0, R.id.concern_productname));
        Assert.assertEquals("男士纯棉T恤", cell(lv, 1, R.id.concern_productname));
        waitFor(() -> db("favorites").length() == 2);
        // Neither the long press nor the confirm started another screen.
        Assert.assertNull(shadowOf(c).getNextStartedActivity());
        c.findViewById(R.id.delete_all).performClick();
        confirm(true);
        // Clear all empties the adapter at once. The server's records follow asynchronously.
        Assert.assertEquals(0, lv.getAdapter().getCount());
        waitFor(() -> db("favorites").length() == 0);
        // an empty list stays empty on the next visit
        list(Robolectric.buildActivity(Concern.class).setup().get(), 0);
        // a load the server refused (a favourite whose product is gone) leaves no list; clear all still works
        favourites("99");
        Concern failed = Robolectric.buildActivity(Concern.class).setup().get();
        // Lets the refused load finish before clear all is tapped.
        BadgeBackTest.settle();
        failed.findViewById(R.id.delete_all).performClick();
        confirm(true);
        waitFor(() -> db("favorites").length() == 0);
    }
}
