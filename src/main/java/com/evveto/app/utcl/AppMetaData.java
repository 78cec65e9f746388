package com.evveto.app.utcl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AppMetaData {

    public static Integer CODE_ONE = 1;
    public static Integer CODE_TWO = 2;
    public static Integer CODE_THREE = 3;

    /**
     * Returns "" when the package lookup fails or the manifest declares no meta-data; a key absent
     * from the meta-data turns into the text "null" through string concatenation.
     */
    public static String readMetaData(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                value += applicationInfo.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

}
