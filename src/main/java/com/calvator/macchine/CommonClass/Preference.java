/*
 * String settings kept in the private SharedPreferences file named macchine, opened through
 * Appcontroller's application context on every call.
 */
package com.calvator.macchine.CommonClass;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvator.macchine.Appcontroller;

public class Preference {

    /**
     * Needs Appcontroller.onCreate to have run; before that getApp is null and this throws
     * NullPointerException.
     */
    private static SharedPreferences preferences() {
        return Appcontroller.getApp().getSharedPreferences("macchine", Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        // A missing key reads as an empty string, which is what callers test with isEmpty.
        return preferences().getString(key, "");
    }

    private static void set(String key, String value) {
        // apply saves to disk in the background but updates memory at once, so the next get sees
        // the value.
        preferences().edit().putString(key, value).apply();
    }

    public static String getUID() {
        return get("uid");
    }

    public static void setUID(String uid) {
        set("uid", uid);
    }

    public static String getHOME_TEXT() {
        return get("home_text");
    }

    public static void setHOME_TEXT(String homeText) {
        set("home_text", homeText);
    }

    public static void setDataLogin(String dataLogin) {
        set("data_login", dataLogin);
    }

    public static String getGCMID() {
        return get("gcm_id");
    }

    public static void setGCMID(String gcmId) {
        set("gcm_id", gcmId);
    }

    public static void setMaxAdClick(int maxAdClick) {
        preferences().edit().putInt("max_ad_click", maxAdClick).apply();
    }
}
