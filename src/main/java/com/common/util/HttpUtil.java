package com.common.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    /** Site root, no trailing "/" (pages are Post + "/wap/..."). */
    public static final String Post = System.getProperty("letisgo.server", "http://a.mall.example");
    /** API base ending in "/" (Host + "interface.aspx?op=..."). */
    public static final String Host = Post + "/API/";

    /** Blocking GET; returns the body as UTF-8 text. */
    public static String getRequest(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
