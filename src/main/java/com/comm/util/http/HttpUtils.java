package com.comm.util.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.comm.data.json.TransJsonObject;
import com.comm.util.phone.AnUtils;
import com.comm.util.tools.Logs;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends GET requests to a fixed endpoint. The callback receives the result on the UI thread.
 */
public class HttpUtils {
    public static final String URL = System.getProperty("letisgo.server", "http://a.mall.example") + "/API/interface.aspx?";
    public static final String METHOD = "op=";

    /**
     * URL3 holds the same address as URL, so both entry points currently reach the same server.
     */
    public  static  final  String URL3= System.getProperty("letisgo.server", "http://a.mall.example") + "/API/interface.aspx?";

    /**
     * The URL is plain concatenation: URL + "op=" + method + param. For example, method "list" and
     * param "&id=5" give "...interface.aspx?op=list&id=5". Nothing is encoded, so param must be
     * pre-encoded and begin with "&" to form a separate parameter.
     */
    private static void gotoUrl(String method, String param, Context ctx, ICallBackHttp callback) {
        try {
            // When offline, the callback runs at once on the calling thread with a TransJsonObject
            // whose result is -100, not a String. Callbacks must handle both types.
            if (!AnUtils.isNetWorkConnect(ctx)) {
                TransJsonObject to = new TransJsonObject();
                to.setResult(-100);
                callback.run(to);
            } else {
                if (param == null) {
                    param = "";
                }
                MyAsyncTask myAsyncTask = new MyAsyncTask();
                myAsyncTask.requestURL = URL + METHOD + method + param;
                myAsyncTask.callback = callback;
                myAsyncTask.execute();
                Logs.p(myAsyncTask.requestURL);
            }
        } catch (Exception e) {
            // Any exception here, including one thrown by the callback, is only logged. The
            // callback may then never run.
            Logs.p(e);
        }
    }

    private static void gotoUrl3(String method, String param, Context ctx, ICallBackHttp callback) {
        try {
            if (!AnUtils.isNetWorkConnect(ctx)) {
                TransJsonObject to = new TransJsonObject();
                to.setResult(-100);
                callback.run(to);
            } else {
                if (param == null) {
                    param = "";
                }
                MyAsyncTask myAsyncTask = new MyAsyncTask();
                myAsyncTask.requestURL = URL3 + METHOD + method + param;
                myAsyncTask.callback = callback;
                myAsyncTask.execute();
                Logs.p(myAsyncTask.requestURL);
            }
        } catch (Exception e) {
            Logs.p(e);
        }
    }

    public static void accessInterface(String method, String param, Context ctx, ICallBackHttp callback) {
        gotoUrl(method, param, ctx, callback);
    }

    public static void accessInterface3(String method, String param, Context ctx, ICallBackHttp callback) {
        gotoUrl3(method, param, ctx, callback);
    }

    private static class MyAsyncTask extends AsyncTask<String, Void, Object> {
        String requestURL;
        ICallBackHttp callback;

        @Override
        protected Object doInBackground(String... params) {
            // params is ignored; the URL comes from requestURL, which is set before execute().
            HttpGet httpRequest = new HttpGet(requestURL);
            try {
                // A new client is created for every request.
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                // Result contract: the body string on status 200, an empty string on any other
                // status, and null on a protocol or IO error.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    Log.d("ReadHttpGet", "strResult = " + strResult);
                    return strResult;
                } else {
                    return "";
                }
            } catch (ClientProtocolException e) {

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Runs on the UI thread. result is a String or null.
            callback.run(result);
        }
    }
}
