/*
 * Drives MainActivity against the stub server to check two things: the cart badge count, after
 * adding rows and after logging out, and the back key's two-press exit. addToCart calls the stub
 * API directly, before any screen opens, to give user 1 cart rows. settle waits on AsyncTask's
 * serial queue.
 */
package com.bribetia.letisgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;

import com.common.util.HttpUtil;
import com.common.util.Preferences;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shell's cart badge and its back-twice exit. */
public class BadgeBackTest extends ServerTest {

    /** Waits until every request sent so far has been answered on the main looper. */
    public static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this marker task finishes only
        // after every request queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
    }

    static void addToCart(String productid, String count) throws Exception {
        // Goes straight to the stub's API for user 1, with an empty colorid and sizeid.
        HttpUtil.getRequest(server.base() + "/API/interface.aspx?op=AddCartProduct&userid=1&productid=" + productid
                + "&colorid=&sizeid=&count=" + count);
    }

    @Test
    public void cartBadgeCountsRowsAndHidesWhenLoggedOut() throws Exception {
        // Two different products are added, 3 of one and 1 of the other, and the badge must read
        // 2, so it counts cart rows, not items.
        login();
        addToCart("1", "3");
        addToCart("4", "1");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> MainActivity.tabbar_num.getVisibility() == View.VISIBLE);
        assertEquals("2", MainActivity.num.getText().toString());

        // An empty userid means logged out; a fresh MainActivity must then hide the badge and
        // reset its number to 0.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setUserid("");
        Robolectric.buildActivity(MainActivity.class).setup();
        // settle waits for the queued requests themselves, so the checks below see the screen
        // after the reply rather than before it.
        settle();
        assertEquals(View.GONE, MainActivity.tabbar_num.getVisibility());
        assertEquals("0", MainActivity.num.getText().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A first press, down and up, only shows the warning toast and leaves the activity open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // a second press after 2 s only warns again
        Thread.sleep(2100);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A count of 2 shows that the press after the pause raised a new toast instead of being
        // ignored.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This press comes right after the previous one, well within 2 s, so the activity
        // finishes.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
