package com.selrifen.v5.commons;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The kit's own settings in SharedPreferences: the cached login session's user id, the floating
 * button's startup menu (1 until another is stored), the language ("vi" until another is stored)
 * and this install's device id. init must run before any getter.
 */
public class GamotaPreferencesHelper {
    private static final GamotaPreferencesHelper INSTANCE = new GamotaPreferencesHelper();
    private SharedPreferences preferences;

    public static GamotaPreferencesHelper getInstance() {
        return INSTANCE;
    }

    public GamotaPreferencesHelper init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("com_gamota_preferences", Context.MODE_PRIVATE);
        return this;
    }

    public String getCacheLoginSessionUserID() {
        return preferences.getString("cacheLoginSessionUserID", "");
    }

    public void setCacheLoginSessionUserID(String userId) {
        preferences.edit().putString("cacheLoginSessionUserID", userId).apply();
    }

    public int getFloatButtonStartupMenu() {
        return preferences.getInt("floatButtonStartupMenu", 1);
    }

    public void setFloatButtonStartupMenu(int menu) {
        preferences.edit().putInt("floatButtonStartupMenu", menu).apply();
    }

    public String getLang() {
        return preferences.getString("lang", "vi");
    }

    public void setLang(String lang) {
        preferences.edit().putString("lang", lang).apply();
    }

    public String getDeviceId() {
        return preferences.getString("deviceId", "");
    }

    public void setDeviceId(String deviceId) {
        preferences.edit().putString("deviceId", deviceId).apply();
    }
}
