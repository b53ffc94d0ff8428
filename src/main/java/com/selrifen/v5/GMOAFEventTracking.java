/*
 * Static wrappers that forward start-up, login, level and user-id events to the AppsFlyer SDK
 * singleton, logging each call at error level under TAG. startTracking and trackAppLaunch read the
 * AppsFlyer dev key from the application's manifest meta-data on every call.
 */
package com.selrifen.v5;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.model.GMOUserLoginResult;

import java.util.HashMap;
import java.util.Map;

public class GMOAFEventTracking {
    public static String TAG = "GMOAppflyerEventTracking";

    public static void startTracking(Activity a) {
        Log.e(TAG,"startTracking");
        AppsFlyerLib.getInstance().startTracking(a.getApplication(),getAppsflyerKey(a));
    }

    public static void setCustomerUserId(GamotaPreferencesHelper prefHelper) {
        Log.e(TAG,"setCustomerUserId");
        // Tags later AppsFlyer events with the user id cached from the login session.
        AppsFlyerLib.getInstance().setCustomerUserId(prefHelper.getCacheLoginSessionUserID());

    }

    public static void trackLevel(int level, Activity a) {
        Log.e(TAG,"trackLevel");
        Map<String, Object> data = new HashMap<>();
        data.put("af_level", level);
        // The score is always 1; only af_level varies between calls.
        data.put("af_score", 1);
        AppsFlyerLib.getInstance().trackEvent(a, AFInAppEventType.LEVEL_ACHIEVED, data);
    }

    public static void enableUninstallTracking() {

    }

    public static void trackAppLaunch(Activity a) {
        Log.e(TAG,"trackAppLaunch");
        AppsFlyerLib.getInstance().trackAppLaunch(a.getApplication(), getAppsflyerKey(a));
    }

    public static void trackEventLogin(Activity a, GMOUserLoginResult userResult, GamotaPreferencesHelper prefHelper) {
        Log.e(TAG,"trackEventLogin");
        Map<String, Object> compResult = new HashMap<String, Object>();
        // Sends the user id under AppsFlyer's customer-user-id parameter, together with the
        // username and a device id taken from the preferences helper.
        compResult.put(AFInAppEventParameterName.CUSTOMER_USER_ID, userResult.getUserId());
        compResult.put("username", userResult.getUserName());
        compResult.put("gmo_device_id", Util.getGMODeviceId(prefHelper));
        AppsFlyerLib.getInstance().trackEvent(a,AFInAppEventType.LOGIN ,compResult);
    }

    private static String getAppsflyerKey(Activity a) {
        // Placeholder returned when the manifest has no "com.gmo.appsflyerKey" entry or the
        // package lookup fails.
        String keyAppsflyer = "YOUR_APPSFLYER_DEV_KEY";
        try {
            ApplicationInfo ai = a.getPackageManager().getApplicationInfo(a.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            String apps_key = aBundle.getString("com.gmo.appsflyerKey");
            if (apps_key != null) {
                keyAppsflyer = apps_key;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return keyAppsflyer;
    }

}
