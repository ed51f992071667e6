/*
 * Reads one manifest meta-data value for the current package as text through the single INST
 * constant, turning a missing package, a missing bundle and a missing key all into null.
 */
package wj.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public enum AppInfoUtils {
    INST;

    /**
     * The application's meta-data value as text (aapt stores numeric ids as numbers), or null when
     * it is missing.
     */
    public String getMetaDataString(Context context, String name) {
        try {
            // Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData == null ? null : appInfo.metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
