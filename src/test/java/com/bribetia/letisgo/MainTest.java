/*
 * Checks that MainActivity's tab shell opens on the home tab and changes its hosted activity when
 * a bar item is clicked or when it is launched with a flag extra. TABS and BAR are parallel
 * arrays: index i pairs a bar view id with the activity that tab must show.
 */
package com.bribetia.letisgo;

import android.content.Intent;
import android.os.Bundle;

import com.bribetia.letisgo.home.HomeActivity;
import com.bribetia.letisgo.mine.MineActivity;
import com.bribetia.letisgo.shoppingcart.ShoppingCartActivity;
import com.bribetia.letisgo.store.StoreActivity;
import com.bribetia.letisgo.type.TypeActivity;

import org.junit.Assert;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTest extends ServerTest {
    private static final Class<?>[] TABS = {HomeActivity.class, TypeActivity.class, ShoppingCartActivity.class,
            StoreActivity.class, MineActivity.class};
    private static final int[] BAR = {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_5};

    @Test
    public void theShellOpensOnHomeAndEachTabShowsItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Assert.assertEquals(HomeActivity.class, main.getCurrentActivity().getClass());
        // Walks from the last tab to the first, so each click changes the shown tab and the home
        // tab is also reached by a click.
        for (int i = BAR.length - 1; i >= 0; i--) {
            main.findViewById(BAR[i]).performClick();
            Assert.assertEquals(TABS[i], main.getCurrentActivity().getClass());
        }
    }

    @Test
    public void theFlagExtraOpensThatTab() {
        Bundle extras = new Bundle();
        // flag 4 must land on StoreActivity, the fourth entry of TABS (index 3).
        extras.putInt("flag", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtras(extras)).setup().get();
        Assert.assertEquals(StoreActivity.class, main.getCurrentActivity().getClass());
    }
}
