/*
 * Feeds XG push broadcasts to the app's MessageReceiver and checks what each one leaves behind. A
 * registered token must go to the server with the next login, and a shown notification must be
 * stored in NotificationService's database with one list-update broadcast. A pass-through message
 * must set the application's orderid, and clicks, clears, tag and unregister results must write
 * log lines. send delivers each broadcast and then idles the main looper, so the receiver has run
 * before any assertion.
 */
package com.bribetia.letisgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;


import com.bribetia.letisgo.mine.LoginActivity;
import com.common.util.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push messages as the XG stand-in hands them to MessageReceiver. */
public class PushTest extends ServerTest {

    static Intent xg(String action) {
        // Builds the action name com.tencent.android.tpush.action.X and limits the broadcast to
        // the app's own package, so only receivers inside the app get it.
        return new Intent("com.tencent.android.tpush.action." + action).setPackage("com.bribetia.letisgo");
    }

    static void send(Intent i) {
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs() {
        List<String> l = new ArrayList<String>();
        // Collects, in order, the messages that Robolectric's ShadowLog captured under the
        // receiver's tag, so they can be checked by position.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MessageReceiver.LogTag)) {
            l.add(item.msg);
        }
        return l;
    }

    @Test
    public void registeredTokenIsSentWithTheNextLogin() throws Exception {
        // Clears the userid so the test starts logged out; the REGISTER broadcast with errorCode 0
        // must then keep its token in Preferences.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setUserid("");
        send(xg("REGISTER").putExtra("errorCode", 0).putExtra("token", "tok-abc"));
        assertEquals("tok-abc", Preferences.getInstance(RuntimeEnvironment.getApplication()).getToken());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> YouOGouApplication.islogin);
        // The token turning up on the stub's user 1 shows that the login request carried it to the
        // server.
        assertEquals("tok-abc", server.state.find("users", "userid", "1").getString("token"));
    }

    @Test
    public void shownNotificationIsKeptAndTheListToldToUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> updates = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("com.qq.xgdemo.activity.UPDATE_LISTVIEW"), Context.RECEIVER_EXPORTED);
        send(xg("SHOWED").putExtra("msgId", 42L).putExtra("title", "发货通知").putExtra("content", "您的订单已发货")
                .putExtra("notificationActionType", 1).putExtra("custom_content", "{\"type\":\"order\"}"));
        Cursor c = NotificationService.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT msg_id, title, content, update_time FROM notification", null);
        assertTrue(c.moveToFirst());
        assertEquals(42, c.getLong(0));
        assertEquals("发货通知", c.getString(1));
        assertEquals("您的订单已发货", c.getString(2));
        // Only the text shape of update_time is checked, because its value depends on the clock.
        assertTrue(c.getString(3).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // One SHOWED broadcast must leave exactly one stored row.
        assertEquals(1, c.getCount());
        c.close();
        assertEquals(1, updates.size());
    }

    @Test
    public void passThroughMessageWithFromTypeStoresTheOrder() {
        YouOGouApplication app = (YouOGouApplication) RuntimeEnvironment.getApplication();
        // A custom_content without FromType must leave orderid null.
        send(xg("TEXT_MESSAGE").putExtra("content", "x").putExtra("custom_content", "{\"note\":\"hi\"}"));
        assertNull(app.getOrderid());
        // FromType without an orderid stores nothing
        send(xg("TEXT_MESSAGE").putExtra("custom_content", "{\"FromType\":\"1\"}"));
        assertNull(app.getOrderid());
        // Only FromType together with an orderid stores the order id, here 88.
        send(xg("TEXT_MESSAGE").putExtra("custom_content", "{\"FromType\":\"1\",\"orderid\":\"88\"}"));
        assertEquals("88", app.getOrderid());
    }

    @Test
    public void clicksClearsAndTagResultsAreLogged() {
        send(xg("CLICKED").putExtra("actionType", 0L).putExtra("custom_content", "{\"key\":\"v1\"}"));
        send(xg("CLICKED").putExtra("actionType", 2L));
        send(xg("SET_TAG").putExtra("errorCode", 0).putExtra("tagName", "vip"));
        send(xg("DELETE_TAG").putExtra("errorCode", 3).putExtra("tagName", "vip"));
        send(xg("UNREGISTER").putExtra("errorCode", 0));
        List<String> l = logs();
        // The custom value line is only checked for presence, while the others are checked at
        // fixed positions: opened at 1, cleared at 2, then the two tag results and the unregister
        // result.
        assertTrue(l.toString(), l.contains("get custom value:v1"));
        assertTrue(l.get(1).startsWith("通知被打开 :"));
        assertTrue(l.get(2).startsWith("通知被清除 :"));
        // A tag result quotes the tag name, and a failure adds its error code, here 3.
        assertEquals("\"vip\"设置成功", l.get(3));
        assertEquals("\"vip\"删除失败,错误码：3", l.get(4));
        assertEquals("反注册成功", l.get(5));
    }
}
