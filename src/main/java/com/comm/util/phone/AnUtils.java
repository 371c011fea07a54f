package com.comm.util.phone;

import android.app.ActivityGroup;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.comm.util.tools.Logs;
import com.bribetia.letisgo.R;

import java.io.File;
import java.util.Random;

public class AnUtils {
    public static void initNotificationSelfIcon(Context context, Class<?> cls, String title_dongtiai, String title_static, String title_static_little) {
        initNotification(context, cls, title_dongtiai, title_static, title_static_little, R.drawable.ic_launcher);
    }


    /**
     * The fixed notification ID 10 means each call replaces whatever either initNotification
     * overload posted last.
     */
    public static void initNotification(Context context, String url, String title_dongtiai, String title_static, String title_static_little) {
        try {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            new Random().nextInt(4);
            String tickerText = title_dongtiai;
            int notificationID = 10;
            Notification notification = new Notification(R.drawable.ic_launcher, tickerText, System.currentTimeMillis());

            notification.defaults = Notification.DEFAULT_ALL;
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // A null url makes Uri.parse throw. The exception is caught and logged, and no
            // notification appears.
            Uri uri = Uri.parse(url);
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);

            notificationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is required because the context may not be an Activity.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with no flags: if an equal PendingIntent already exists, that one is
            // reused.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(title_static).setContentText(title_static_little).setContentIntent(contentIntent).build();
            notificationManager.notify(notificationID, notification);
        } catch (Exception e) {
            Logs.p(e);
        }
    }


    /**
     * Unlike the url overload, this one has no try/catch, so failures reach the caller.
     */
    public static void initNotification(Context context, Class<?> cls, String title_dongtiai, String title_static, String title_static_little, int icon) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        String tickerText = title_dongtiai;
        int notificationID = 10;
        Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());

        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags = Notification.FLAG_AUTO_CANCEL;


        Intent notificationIntent = new Intent(context, cls);

        Bundle bundle = new Bundle();
        // Marks launches that come from this notification, so the target activity can tell them
        // apart.
        bundle.putString("isStartFromServer", "1");
        notificationIntent.putExtras(bundle);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(title_static).setContentText(title_static_little).setContentIntent(contentIntent).build();
        notificationManager.notify(notificationID, notification);
    }

    // Heuristic check using known emulator IMSI/IMEI values and build properties.
    public static boolean isEmulator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId is called outside the try, so without READ_PHONE_STATE the SecurityException
        // reaches the caller.
        String imei = tm.getDeviceId();
        String imsi = tm.getSubscriberId();
        try {
            tm.getSimSerialNumber();
        } catch (Exception e) {
        }

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        try {
            // Order matters. An empty IMSI returns true before parsing. A null or non-numeric IMSI
            // makes parseDouble throw, which is swallowed, and the build checks below still run.
            if ("".equals(imsi)) {
                return true;
            } else {
                double bimsi = Double.parseDouble(imsi);
                // The match is on the parsed double, so long digit strings are compared only to
                // double precision.
                if ((3.1026E14 == bimsi) || (8.901410321111851E19 == bimsi) || (0.0 == bimsi)) {
                    return true;
                }
                // Reached only when the IMSI did not match. An all-zero numeric IMEI counts as an
                // emulator. A non-numeric IMEI throws and falls through.
                if (0 == Double.parseDouble(imei)) return true;
            }
        } catch (Exception ex) {
        }
        if ("unknown".equals(manufacturer)) {
            return true;
        }
        if ("sdk".equals(model)) {
            return true;
        }
        // A null IMEI also counts as an emulator.
        if (imei == null || imei.equals("000000000000000")) {
            return true;
        }



        return false;
    }


    public static void addShortcut(ActivityGroup context) {

    }

    public static boolean sdCardIsExsit() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }




    /**
     * Prefers the mounted, writable external storage directory. Otherwise it falls back to fixed
     * paths, and returns null if neither exists.
     */
    public static String getExternalStoragePath() {
        String state = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            if (android.os.Environment.getExternalStorageDirectory().canWrite()) {
                return android.os.Environment.getExternalStorageDirectory()
                        .getPath();
            }
        }
        if (new File("/mnt/sdcard").exists()) {
            return "/mnt/sdcard";
        } else if (new File("/sdcard").exists()) {
            return "/sdcard";
        }
        return null;
    }
    public static boolean isNetWorkConnect(Context context) {
        Logs.p("ctx: "+context);
        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True if either the mobile or the wifi network is connected. Other network types are not
        // counted.
        return (mobile != null && mobile.isConnected())
                || (wifi != null && wifi.isConnected());
    }
    public static boolean isNetWorkConnectWifi(Context context) {
        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    /**
     * Returns false only when parsing or startActivity throws, for example when no activity
     * handles the URL.
     */
    public static boolean open(String url, Context context) {
        boolean result = false;
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            Logs.p(e);
        }
        return result;
    }

    public static class singer {
        public static boolean isMyself(Context context) {
            // Always returns true; the context is not read.
            return true;

        }

        /**
         * Returns the same fixed hex string on every call; the context is not read.
         */
        public static String getSinger(Context context) {
            Logs.p("返回既定singer");
            String hz = "3082025e308201c702044f07fd27300d06092a864886f70d01010405003075310e300c060355040613054368696e613111300f060355040813085a68654a69616e673111300f0603550407130848616e675a686f7531133011060355040a130a5a68616e67204c696e6731133011060355040b130a5a68616e67204c696e67311330110603550403130a5a68616e67204c696e673020170d3132303130373038303730335a180f32313233313231313038303730335a3075310e300c060355040613054368696e613111300f060355040813085a68654a69616e673111300f0603550407130848616e675a686f7531133011060355040a130a5a68616e67204c696e6731133011060355040b130a5a68616e67204c696e67311330110603550403130a5a68616e67204c696e6730819f300d06092a864886f70d010101050003818d003081890281810082e8aefa182d83612302ea87d3a673ceeae827b8ee0c0bef16078f196dbc0e6a7988ccf26ffe3c2b087f50210334dff7646913b1bb76ef91917796f71293eed15d765af4d290bc19e52a542ef4fe529a4505c5ef3b8640d5d276d74f52a1b4cf8fd621c251ac1d7b2f415ce1cc1cb44c61ba2fbc08fd1a0892b595edecb3b0a50203010001300d06092a864886f70d01010405000381810022eb1bc9270a2a5f84291ca8d5b807fb96f9a6cb10ccf1f81a7bf3007f1749a76355e0ebbc1a2f8e34718564c9fa2498a0e703ccd8a806e59ec87b0b9a7207558a4646c4f8dda5370163c9cdb3d85908b2869d1d2557c12b16714d0885378219ad1468fc036f98be60f4a3e147aad000bc93e3814d0e7c094779dca7cec23c61";
            return hz;
        }


    }

}
