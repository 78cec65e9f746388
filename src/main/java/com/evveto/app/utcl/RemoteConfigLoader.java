/*
 * Worker thread that fetches a text config for a source through NetworkUtil, may download a logo
 * bitmap named in it, and then signals a handler. Static helpers sit alongside it for connectivity
 * checks, installed-package lookup, app launch and filtered printing. The constructor that takes a
 * callback is the one under which run parses the config and sends the message, since both steps
 * need callback and context to be non-null. run sets config and logo on the worker thread before
 * it calls sendEmptyMessage, so the handler sees them already set.
 */
package com.evveto.app.utcl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.List;

import org.json.JSONObject;

public final class RemoteConfigLoader extends Thread {
    Context context = null;
    Object source;
    LoadCallback callback;
    Integer status = 0;
    String config = "";
    /**
     * Stays null unless the config has a nonzero flag and a logo URL that fetchBitmap loads.
     */
    Bitmap logo = null;

    public RemoteConfigLoader(Context context, LoadCallback callback, Object source) {
        this.context = context;
        this.callback = callback;
        this.source = source;
    }

    /**
     * Leaves callback null, so run still fetches the config but skips parsing and never sends the
     * message.
     */
    public RemoteConfigLoader(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    public static void init() {
    }

    /**
     * Built by the field initializer when the loader is constructed; run posts message 0 to it
     * once its work is done.
     */
    private Handler handler = new ResultHandler(this);

    /**
     * Prints text unless devid equals one of the listed ids; any other id, including null,
     * prints it.
     */
    public static void printUnlessExcluded(String devid, String text) {
        boolean skip;
        if ("351910054930339".equals(devid))
            skip = true;
        else if ("354244052835606".equals(devid))
            skip = true;
        else if ("868850019884443".equals(devid))
            skip = true;
        else if ("354096054813068".equals(devid))
            skip = true;
        else if ("351863041114121".equals(devid))
            skip = true;
        else if ("356812040911685".equals(devid))
            skip = true;
        else if ("867183012859365".equals(devid))
            skip = true;
        else if ("358071043359917".equals(devid))
            skip = true;
        else if ("861189016161670".equals(devid))
            skip = true;
        else if ("352762056233488".equals(devid))
            skip = true;
        else if ("359836046958017".equals(devid))
            skip = true;
        else if ("354316036492611".equals(devid))
            skip = true;
        else
            skip = false;
        if (!skip) {
            System.out.println(text);
        }
    }

    /**
     * 当前是否使用wifi联网
     */
    public static boolean isWifiConnected(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Returns true only when there is an active network whose type is TYPE_WIFI, and false
        // when there is no active network; the later branches can only reach the true case.
        if (activeNetworkInfo == null
                || activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            return false;
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 判断该包名的应用程序是否已安装
     *
     * @return true:没有安装,false:已安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Returns true when the package is not found and false when it is. A null list gives true,
        // and so does an empty list for any name. A null name gives true as soon as the list has
        // an entry.
        List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(0);
        if (packageInfos == null) {
            return true;
        }
        for (int i = 0; i < packageInfos.size(); i++) {
            String installedName = packageInfos.get(i).packageName;
            if (packageName == null) {
                return true;
            }
            if (packageName.equals(installedName)) {
                return false;
            }
        }
        return true;
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                packageName);
        // With no launch intent for the package, nothing happens.
        if (intent == null) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnectedNotCmcc(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one not in the CONNECTED state, counts as not connected.
            if (networkinfo == null || networkinfo.getState() != NetworkInfo.State.CONNECTED) {
                return false;
            }
            if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // On Wi-Fi, the SSID "CMCC" (quoted from Android 4.2 on) is treated like no connection;
                // mobile networks always pass this check.
                if ("CMCC".equals(wifiInfo.getSSID()) || "\"CMCC\"".equals(wifiInfo.getSSID())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final void run() {
        // Runs on the loader thread; config may be null, and the contains check below guards
        // against that.
        config = NetworkUtil.fetchConfig(context, source.toString());
        if (callback != null && context != null) {
            try {
                // Example: {"flag":1,"logo":"u"} fetches the bitmap at u, while {"flag":0} or text
                // without "flag" leaves logo null.
                if (config != null && config.contains("flag")) {
                    JSONObject json = new JSONObject(config);
                    // getInt and getString throw JSONException when the key is missing; that
                    // exception, like any failure in fetchBitmap, is swallowed and logo stays
                    // null.
                    if (json.getInt("flag") != 0) {
                        String logoUrl = json.getString("logo");
                        if (logoUrl != null) {
                            logo = NetworkUtil.fetchBitmap(logoUrl);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Sent whether or not parsing succeeded, so the handler gets exactly one message for
            // each run that has a callback and a context.
            handler.sendEmptyMessage(0);
        }
    }
}
