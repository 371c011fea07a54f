/*
 * Tests HttpUtils.accessInterface against the ServerTest backend. With the network up, the
 * callback gets the server's reply body for both a known and an unknown op. With every network
 * type disconnected, it gets a TransJsonObject whose result is -100.
 */
package com.comm.util.http;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bribetia.letisgo.ServerTest;
import com.comm.data.json.TransJsonObject;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HttpUtilsTest extends ServerTest {
    /**
     * A one-slot array lets the lambda store the callback's argument, since a lambda may not
     * assign a captured local.
     */
    private final Object[] got = new Object[1];
    private final ICallBackHttp keep = obj -> got[0] = obj;

    @Test
    public void theBodyOfTheOpReachesTheCallback() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The reply for SaveShareLog arrives on another path, hence the wait.
        HttpUtils.accessInterface("SaveShareLog", "&userid=1&productid=0&type=0", ctx, keep);
        waitFor(() -> got[0] != null);
        Assert.assertEquals("0", new JSONObject(got[0].toString()).getString("status"));
        got[0] = null;
        HttpUtils.accessInterface("NoSuchOp", "", ctx, keep);
        waitFor(() -> got[0] != null);
        // An op the server does not know still reaches the callback, with a status other than "0".
        Assert.assertNotEquals("0", new JSONObject(got[0].toString()).getString("status"));
    }

    @Test
    public void offlineTheCallbackGetsResultMinus100() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked disconnected, so no connection type is left.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        HttpUtils.accessInterface("SaveShareLog", "", ctx, keep);
        // No wait is used here, so the offline reply has to reach the callback before
        // accessInterface returns.
        Assert.assertTrue(got[0] instanceof TransJsonObject);
        Assert.assertEquals(-100, new JSONObject(got[0].toString()).getInt("result"));
    }
}
