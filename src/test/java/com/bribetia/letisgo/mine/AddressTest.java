/*
 * Robolectric tests of the address book screens (listing, adding, editing, deleting, choosing an
 * address for a points order, and the province/city/region pickers), run against the stub HTTP
 * backend that ServerTest provides. The helpers drive the UI the way a user would: click a view,
 * take the next started Intent from the Robolectric shadow, then build that activity with open. op
 * and addresses query the backend directly to check what the app stored. Most tests log in first
 * and use waitFor before asserting, because replies arrive asynchronously. The starting data, as
 * the assertions show, holds one default address for user 1.
 */
package com.bribetia.letisgo.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.ServerTest;
import com.bribetia.letisgo.YouOGouApplication;
import com.bribetia.letisgo.integral.WriteOrder;
import com.comm.util.http.HttpUtils;
import com.common.util.Preferences;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * server, login and waitFor are not declared here, so they come from ServerTest; server is static
 * because op uses it from a static method.
 */
public class AddressTest extends ServerTest {

    /** Calls an op of the stub backend directly; kv are param names and values. */
    public static JSONObject op(String op, String... kv) throws Exception {
        // Appends kv in name/value pairs, so kv must have an even length or kv[i + 1] throws. Only
        // the values are URL-encoded; op and the names go in raw. For example, op("GetAddress",
        // "userid", "1") requests base/API/interface.aspx?op=GetAddress&userid=1.
        StringBuilder u = new StringBuilder(server.base() + "/API/interface.aspx?op=" + op);
        for (int i = 0; i < kv.length; i += 2) {
            u.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The "\\A" delimiter makes next() return the whole body as one token, and
        // try-with-resources closes the stream. An empty body makes next() throw instead of
        // yielding an empty string.
        try (Scanner sc = new Scanner(new URL(u.toString()).openStream(), "UTF-8")) {
            return new JSONObject(sc.useDelimiter("\\A").next());
        }
    }

    /**
     * Tests index this array by position, so they rely on its order: the seeded default is at 0
     * and a newly added address is at 1.
     */
    static JSONArray addresses() throws Exception {
        return op("GetAddress", "userid", "1").getJSONArray("result");
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent i) throws Exception {
        // Builds whatever activity the intent's component names and passes the intent so its
        // extras reach it; setup() runs it through to resumed. An intent without a component
        // throws here, and the caller's T must match the real class or the cast fails at the call
        // site.
        return (T) Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i)
                .setup().get();
    }

    /**
     * Clicks with a null view and uses pos as both position and id. The result is null when the
     * tap started nothing, and pick returns that null as it stands.
     */
    static Intent tapRow(Activity a, int listId, int pos) {
        ((ListView) a.findViewById(listId)).performItemClick(null, pos, pos);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Walks the pickers from a ProvinceActivity intent; a negative region leaves the region list unopened. */
    static Intent pick(Intent province, int p, int c, int r) throws Exception {
        // Each picker is built from the intent the previous tap started. The returned intent is
        // whatever the city tap started; with a negative r it is never opened, and the
        // rebate-account test expects it to be null. When a region is tapped, that tap's own
        // result is discarded, and callers read the choice from the application or from the
        // resumed screen.
        Intent region = tapRow(open(province), R.id.province_listview, p);
        region = tapRow(open(region), R.id.city_listview, c);
        if (r >= 0) {
            tapRow(open(region), R.id.region_listview, r);
        }
        return region;
    }

    /**
     * Throws ClassCastException when id is not a TextView.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(ListView lv, int pos) {
        // A null convertView makes the adapter inflate a fresh row, independent of the children
        // the ListView has laid out.
        return lv.getAdapter().getView(pos, null, lv);
    }

    /**
     * Writes straight to the backend a second, non-default address for user 1 in 广东省广州市天河区. Status
     * "0" is what the backend returns on success.
     */
    static void addSecond() throws Exception {
        Assert.assertEquals("0", op("AddAddress", "userid", "1", "provinceid", "44", "cityid", "4401",
                "regionid", "440106", "address", "天河路1号", "linkman", "李四", "phone", "13900000000").getString("status"));
    }

    /** Opens the address list the way the account screen does. */
    AddressManager manager(int rows) throws Exception {
        // Opens the list the same way a user reaches it, by clicking dzgl on AccountManager and
        // opening the started intent.
        AccountManager account = Robolectric.buildActivity(AccountManager.class).setup().get();
        account.findViewById(R.id.dzgl).performClick();
        AddressManager m = open(shadowOf(account).getNextStartedActivity());
        ListView lv = m.findViewById(R.id.address_listview);
        // The adapter starts out null, so it must be checked before the count. rows must match
        // what the backend holds, or the wait never succeeds.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        return m;
    }

    @Test
    public void addressManagerListsMyAddressesWithTheDefaultMarked() throws Exception {
        login();
        addSecond();
        ListView lv = manager(2).findViewById(R.id.address_listview);
        // Both rows are inflated fresh. Only the seeded first address carries the address_gou
        // mark.
        View first = row(lv, 0), second = row(lv, 1);
        Assert.assertEquals("张明", text(first, R.id.address_linkname));
        Assert.assertEquals("浙江省杭州市西湖区文三路90号", text(first, R.id.detail));
        Assert.assertEquals(View.VISIBLE, first.findViewById(R.id.address_gou).getVisibility());
        Assert.assertEquals("广东省广州市天河区天河路1号", text(second, R.id.detail));
        Assert.assertNotEquals(View.VISIBLE, second.findViewById(R.id.address_gou).getVisibility());
        // the first row's view, recycled for the second address, loses the mark
        Assert.assertNotEquals(View.VISIBLE, lv.getAdapter().getView(1, first, lv).findViewById(R.id.address_gou).getVisibility());
    }

    @Test
    public void loggedOutTheAddressRowAsksToLogIn() {
        // No login() here, so tapping dzgl must start no activity and only show the log-in toast.
        AccountManager account = Robolectric.buildActivity(AccountManager.class).setup().get();
        account.findViewById(R.id.dzgl).performClick();
        Assert.assertNull(shadowOf(account).getNextStartedActivity());
        Assert.assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newAddressIsPrefilledFromTheLocationThenSavedWithThePickedRegion() throws Exception {
        login();
        AddressManager m = manager(1);
        m.findViewById(R.id.add_address).performClick();
        Intent add = shadowOf(m).getNextStartedActivity();
        ActivityController<NewAddress> c = Robolectric.buildActivity(NewAddress.class, add).setup();
        NewAddress n = c.get();
        // The region label is filled asynchronously after setup, so the test waits for it before
        // reading detail_address.
        waitFor(() -> text(n.getWindow().getDecorView(), R.id.add_textView).equals("浙江省杭州市西湖区"));
        Assert.assertEquals("文三路90号", text(n.getWindow().getDecorView(), R.id.detail_address));
        n.findViewById(R.id.add_address_layout).performClick();
        // Province 2, city 0, region 0 lead to 广东省广州市天河区, whose region id 440106 is checked after
        // saving.
        pick(shadowOf(n).getNextStartedActivity(), 2, 0, 0);
        // No activity result is ever delivered to NewAddress here. The picked region appears only
        // after this pause/resume cycle.
        c.pause().resume();
        Assert.assertEquals("广东省广州市天河区", text(n.getWindow().getDecorView(), R.id.add_textView));
        ((EditText) n.findViewById(R.id.linkname)).setText("李四");
        ((EditText) n.findViewById(R.id.linkname_phone)).setText("13900000000");
        ((EditText) n.findViewById(R.id.detail_address)).setText("体育西路 103号&2栋");
        // The detail text holds a space and '&', so the assertion below checks that both reach the
        // backend unchanged.
        n.findViewById(R.id.save_address).performClick();
        waitFor(n::isFinishing);
        Assert.assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new address is the second entry. isselect "0" shows that adding one does not make it
        // the default.
        JSONObject a = addresses().getJSONObject(1);
        Assert.assertEquals("440106", a.getString("regionid"));
        Assert.assertEquals("李四", a.getString("linkman"));
        Assert.assertEquals("体育西路 103号&2栋", a.getString("address"));
        Assert.assertEquals("0", a.getString("isselect"));
    }

    @Test
    public void anIncompleteAddressIsRefused() throws Exception {
        login();
        NewAddress n = Robolectric.buildActivity(NewAddress.class).setup().get();
        // Waits until the region label is filled so the save is attempted with a region present
        // and the other fields empty.
        waitFor(() -> text(n.getWindow().getDecorView(), R.id.add_textView).length() > 0);
        n.findViewById(R.id.save_address).performClick();
        waitFor(() -> "请完善收货人信息".equals(ShadowToast.getTextOfLatestToast()));
        Assert.assertFalse(n.isFinishing());
        // The refusal must not store anything: the backend still holds only the seeded address.
        Assert.assertEquals(1, addresses().length());
    }

    @Test
    public void editingAnAddressChangesItsFieldsAndRegion() throws Exception {
        login();
        AddressManager m = manager(1);
        ListView lv = m.findViewById(R.id.address_listview);
        row(lv, 0).findViewById(R.id.address_edit).performClick();
        // The edit button's start is read from the application's shadow rather than from the
        // manager's.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<EditAddress> c = Robolectric.buildActivity(EditAddress.class, edit).setup();
        EditAddress e = c.get();
        Assert.assertEquals("浙江省杭州市西湖区", text(e.getWindow().getDecorView(), R.id.edit_add_textView));
        Assert.assertEquals("文三路90号", text(e.getWindow().getDecorView(), R.id.edit_detail_address));
        e.findViewById(R.id.edit_add_address_layout).performClick();
        // Province 1, city 1, region 0 give 浙江省宁波市海曙区, which is city 3302 and region 330203 in the
        // assertions below.
        pick(shadowOf(e).getNextStartedActivity(), 1, 1, 0);
        c.pause().resume();
        Assert.assertEquals("浙江省宁波市海曙区", text(e.getWindow().getDecorView(), R.id.edit_add_textView));
        ((EditText) e.findViewById(R.id.edit_linkname)).setText("王五");
        e.findViewById(R.id.edit_save_address).performClick();
        waitFor(e::isFinishing);
        Assert.assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject a = addresses().getJSONObject(0);
        Assert.assertEquals("王五", a.getString("linkman"));
        Assert.assertEquals("3302", a.getString("cityid"));
        Assert.assertEquals("330203", a.getString("regionid"));
        Assert.assertEquals("海曙区", a.getString("regionname"));
    }

    @Test
    public void aSwipedRowsDeleteButtonRemovesTheAddress() throws Exception {
        login();
        addSecond();
        AddressManager m = manager(2);
        ListView lv = m.findViewById(R.id.address_listview);
        // Unlike row(), the swipe needs the child view that is actually laid out, because the
        // touch events are routed by position.
        View second = lv.getChildAt(1);
        // Aims at the vertical centre of the second row so every event lands inside it.
        float y = second.getTop() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A horizontal left swipe at a fixed y, from x 250 through 150 to 30 over 150 ms. The
        // assertion then expects it to have revealed delete_btn.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 30, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 30, y, 0));
        View delete = second.findViewById(R.id.delete_btn);
        Assert.assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting reloads the list down to one row, and the remaining row is the seeded 张明
        // address.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        Assert.assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Assert.assertEquals("张明", text(row(lv, 0), R.id.address_linkname));
        Assert.assertEquals(1, addresses().length());
    }

    @Test
    public void theEditorDeletesTheAddress() throws Exception {
        login();
        AddressManager m = manager(1);
        row((ListView) m.findViewById(R.id.address_listview), 0).findViewById(R.id.address_edit).performClick();
        EditAddress e = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        e.findViewById(R.id.delete_linkname).performClick();
        waitFor(e::isFinishing);
        Assert.assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Assert.assertEquals(0, addresses().length());
    }

    @Test
    public void aRowShownAfterAFailedReloadCanStillBeDeleted() throws Exception {
        login();
        AddressManager m = manager(1);
        // The string put here is not a JSON object, so it is what makes the server's GetAddress
        // fail.
        server.state.arr("addresses").put("broken"); // the server fails the next GetAddress
        // Starts the reload that will fail, while row 0 from the earlier load is still shown.
        m.getAddress();
        boolean[] done = {false};
        // The one-element array lets the lambda set a flag that the test thread reads. When it
        // flips, the failed reply has already been handled.
        HttpUtils.accessInterface("GetAddress", "", m, o -> done[0] = true); // queued after it
        waitFor(() -> done[0]);
        // Index 1 is the broken entry just added. Removing it returns the backend to a valid state
        // so the delete can succeed.
        server.state.arr("addresses").remove(1);
        // Deletes row 0 by calling the handler directly. This checks the row left over from the
        // earlier successful load still carries what the delete needs.
        m.onButtonClick(null, 0);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        Assert.assertEquals(0, addresses().length());
    }

    @Test
    public void pickingAnAddressForAPointsOrderMakesItTheDefault() throws Exception {
        login();
        addSecond();
        // WriteOrder is opened with the extras it reads for a 300-point product. The address shown
        // first should be the current default.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WriteOrder.class)
                .putExtra("score", "300").putExtra("productid", "1").putExtra("logo", "").putExtra("productname", "保温杯");
        WriteOrder w = Robolectric.buildActivity(WriteOrder.class, i).setup().get();
        // The name and phone are joined by three spaces.
        waitFor(() -> text(w.getWindow().getDecorView(), R.id.integral_linkman).equals("张明   13800138000"));
        Assert.assertEquals("浙江省杭州市西湖区文三路90号", text(w.getWindow().getDecorView(), R.id.integral_address));
        w.findViewById(R.id.address_layout).performClick();
        Intent pickIntent = shadowOf(w).getNextStartedActivity();
        AddressManager m = open(pickIntent);
        ListView lv = m.findViewById(R.id.address_listview);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // In picking mode a row tap finishes the manager at once. The result is handed back with
        // receiveResult because Robolectric does not deliver it by itself.
        lv.performItemClick(null, 1, 1);
        Assert.assertTrue(m.isFinishing());
        shadowOf(w).receiveResult(pickIntent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        Assert.assertEquals("李四   13900000000", text(w.getWindow().getDecorView(), R.id.integral_linkman));
        Assert.assertEquals("广东省广州市天河区天河路1号", text(w.getWindow().getDecorView(), R.id.integral_address));
        // The switch of default is saved asynchronously. Checked exceptions from the backend query
        // are rethrown as AssertionError inside the lambda.
        waitFor(() -> {
            try {
                return addresses().getJSONObject(1).getString("isselect").equals("1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The old default is cleared, so only the picked address is selected.
        Assert.assertEquals("0", addresses().getJSONObject(0).getString("isselect"));
    }

    @Test
    public void theRebateAccountPickerStopsAtTheCity() throws Exception {
        login();
        FanLi f = Robolectric.buildActivity(FanLi.class).setup().get();
        f.findViewById(R.id.fanli_city).performClick();
        // With -1 only the province and city are tapped. The null result shows the city tap
        // started no region picker for this screen.
        Intent region = pick(shadowOf(f).getNextStartedActivity(), 1, 1, -1);
        Assert.assertNull(region);
        YouOGouApplication app = (YouOGouApplication) RuntimeEnvironment.getApplication();
        Assert.assertEquals("浙江省", app.getProvince().getProvincename());
        Assert.assertEquals("3302", app.getCity().getCityid());
        Assert.assertNull(app.getRegion());
    }

    @Test
    public void thePickersListTheChosenProvincesCitiesAndRegions() throws Exception {
        // Opened directly, without logging in. The stub lists three provinces, and province 1 has
        // two cities, with 宁波市 second.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.comm.address.ProvinceActivity.class);
        Activity p = open(i);
        ListView lv = p.findViewById(R.id.province_listview);
        Assert.assertEquals(3, lv.getAdapter().getCount());
        Intent city = tapRow(p, R.id.province_listview, 1);
        Activity c = open(city);
        ListView cities = c.findViewById(R.id.city_listview);
        Assert.assertEquals(2, cities.getAdapter().getCount());
        Assert.assertEquals("宁波市", cities.getAdapter().getItem(1));
        Activity r = open(tapRow(c, R.id.city_listview, 0));
        ListView regions = r.findViewById(R.id.region_listview);
        Assert.assertEquals("上城区", regions.getAdapter().getItem(0));
        Assert.assertEquals("西湖区", regions.getAdapter().getItem(1));
        // Tapping region 1 (西湖区) stores it in the application as 330106 and finishes the picker.
        regions.performItemClick(null, 1, 1);
        YouOGouApplication app = (YouOGouApplication) RuntimeEnvironment.getApplication();
        Assert.assertEquals("330106", app.getRegion().getRegionid());
        Assert.assertTrue(r.isFinishing());
    }
}
