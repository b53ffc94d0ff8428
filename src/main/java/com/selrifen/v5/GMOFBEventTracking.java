/*
 * Static helpers that build a Firebase Analytics Bundle of parameters for one game or SDK event
 * and pass it to the given FirebaseAnalytics instance. The methods before trackUpdateData log at
 * error level under TAG and mostly identify the player under the standard CHARACTER parameter, by
 * user id or a stored role name. Most methods from trackUpdateData onward log nothing and key
 * events by role_id and server_id strings. A few methods take the event name from the caller
 * instead of fixing it. No state is kept between calls.
 */
package com.selrifen.v5;

import android.os.Bundle;
import android.util.Log;

import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class GMOFBEventTracking {
    public static String TAG = "GMOFirebaseEventTracking";

    public static void trackAppOpen(FirebaseAnalytics mFirebaseAnalytics) {
        Log.e(TAG,"trackAppOpen");
        Bundle bundle = new Bundle();
        // Always sends origin "main_activity"; callers cannot change it.
        bundle.putString("origin", "main_activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
    }

    public static void trackLevel(FirebaseAnalytics mFirebaseAnalytics, GMOUserLoginResult userResult, int level) {
        Log.e(TAG,"trackLevel");
        Bundle compResult = new Bundle();
        // The standard LEVEL parameter is sent as a string, e.g. level 7 becomes "7", with the
        // user id as CHARACTER.
        compResult.putString(FirebaseAnalytics.Param.LEVEL, String.valueOf(level));
        compResult.putString(FirebaseAnalytics.Param.CHARACTER, userResult.getUserId());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP,compResult);
    }

    public static void trackTutorialComplete(FirebaseAnalytics mFirebaseAnalytics, EncryptedPreferences encryptedPrefs) {
        Log.e(TAG,"trackTutorialComplete");
        Bundle compResult = new Bundle();
        // Reads roleName from the encrypted preferences; an unset role sends an empty CHARACTER
        // value and the event is still logged.
        compResult.putString(FirebaseAnalytics.Param.CHARACTER, encryptedPrefs.getString("roleName",""));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE,compResult);
    }

    public static void trackTenMinutes(FirebaseAnalytics mFirebaseAnalytics, EncryptedPreferences encryptedPrefs) {
        Log.e(TAG,"trackTenMinutes");
        Bundle compResult = new Bundle();
        compResult.putString(FirebaseAnalytics.Param.CHARACTER, encryptedPrefs.getString("roleName",""));
        // Custom event name; like the tutorial event, it carries only the stored role name.
        mFirebaseAnalytics.logEvent("ten_minutes",compResult);
    }

    public static void trackShareScreenFacebook(FirebaseAnalytics mFirebaseAnalytics,GMOUserLoginResult userResult, String usernameShare) {
        Log.e(TAG,"trackShareScreenFacebook");
        Bundle compResult = new Bundle();
        // VALUE carries the name of the shared user, CHARACTER the sender's own id.
        compResult.putString(FirebaseAnalytics.Param.VALUE, usernameShare);
        compResult.putString(FirebaseAnalytics.Param.CHARACTER, userResult.getUserId());
        mFirebaseAnalytics.logEvent("share_facebook",compResult);
    }

    public static void trackShareScreenMessenger(FirebaseAnalytics mFirebaseAnalytics,GMOUserLoginResult userResult, String usernameShare) {
        Log.e(TAG,"trackShareScreenMessenger");
        Bundle compResult = new Bundle();
        // Same parameters as the Facebook share, logged under send_messenger.
        compResult.putString(FirebaseAnalytics.Param.VALUE, usernameShare);
        compResult.putString(FirebaseAnalytics.Param.CHARACTER, userResult.getUserId());
        mFirebaseAnalytics.logEvent("send_messenger",compResult);
    }

    public static void trackOpenPaymentView(FirebaseAnalytics mFirebaseAnalytics, GMOUserLoginResult userResult) {
        Log.e(TAG,"trackOpenPaymentView");
        Bundle compResult = new Bundle();
        compResult.putString(FirebaseAnalytics.Param.CHARACTER, userResult.getUserId());
        // Same event name as trackInfoView with type 0.
        mFirebaseAnalytics.logEvent("open_payment_view",compResult);
    }

    public static void trackAppPurchase(FirebaseAnalytics mFirebaseAnalytics, GMOUserLoginResult userResult, JSONObject purchase) {
        Log.e(TAG,"trackAppPurchase");
        try {
            Bundle compResult = new Bundle();
            // Each getter throws JSONException when its key is missing or has the wrong type, and
            // the catch then drops the whole event. purchaseTime and purchaseState are sent as
            // decimal strings, e.g. state 0 becomes "0".
            compResult.putString("package_name", purchase.getString("packageName"));
            compResult.putString("product_id", purchase.getString("productId"));
            compResult.putString("purchase_time", String.valueOf(purchase.getLong("purchaseTime")));
            compResult.putString("purchase_state", String.valueOf(purchase.getInt("purchaseState")));
            compResult.putString(FirebaseAnalytics.Param.CHARACTER, userResult.getUserId());
            mFirebaseAnalytics.logEvent("app_purchase", compResult);
        }catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public static void trackEventLogin(FirebaseAnalytics mFirebaseAnalytics,String methodLogin, String userId) {
        Log.e(TAG,"trackEventLogin");
        Bundle compResult = new Bundle();
        compResult.putString(FirebaseAnalytics.Param.CHARACTER, userId);
        // The caller's login method string is the event name itself, so each login method appears
        // as a separate event.
        mFirebaseAnalytics.logEvent(methodLogin,compResult);
    }

    public static void trackSignUp(FirebaseAnalytics mFirebaseAnalytics) {
        Log.e(TAG,"trackSignUp");
        Bundle compResult = new Bundle();
        // The sign-up method is fixed to "normal".
        compResult.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "normal");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP,compResult);
    }

    public static void trackNotificationOpen(FirebaseAnalytics mFirebaseAnalytics,String title) {
        Log.e(TAG,"trackNotificationOpen");
        Bundle compResult = new Bundle();
        compResult.putString("title", title);
        mFirebaseAnalytics.logEvent("notification_open_normal",compResult);
    }

    public static void trackNotificationOpenLink(FirebaseAnalytics mFirebaseAnalytics,String title,String url) {
        Log.e(TAG,"trackNotificationOpenLink");
        Bundle compResult = new Bundle();
        compResult.putString("title", title);
        compResult.putString("url", url);
        mFirebaseAnalytics.logEvent("notification_open_link",compResult);
    }

    public static void trackInfoView(FirebaseAnalytics mFirebaseAnalytics,GMOUserLoginResult userResult,int type) {
        Log.e(TAG,"trackInfoView");
        // Used for type 0 and for any type outside 0 to 5, e.g. type 9 also logs
        // open_payment_view.
        String event = "open_payment_view";
        switch (type) {
            case 0:
                event = "open_payment_view";
                break;
            case 1:
                event = "open_info_user_view";
                break;
            case 2:
                event = "open_news_view";
                break;
            case 3:
                event = "open_event_view";
                break;
            case 4:
                event = "open_gc_view";
                break;
            case 5:
                event = "open_support_view";
                break;
        }
        Bundle compResult = new Bundle();
        compResult.putString(FirebaseAnalytics.Param.CHARACTER, userResult.getUserId());
        mFirebaseAnalytics.logEvent(event,compResult);
    }

    public static void setUserProperty(FirebaseAnalytics mFirebaseAnalytics,GamotaPreferencesHelper prefHelper) {
        // Stores the cached session user id as a user property whose name is the literal
        // "setCustomerUserId".
        mFirebaseAnalytics.setUserProperty("setCustomerUserId", prefHelper.getCacheLoginSessionUserID());
    }

    public static void trackUpdateData(FirebaseAnalytics mFirebaseAnalytics, String roleId, String serverId, Boolean status) {
        // This method and those after it write nothing to Logcat.
        Bundle compResult = new Bundle();
        compResult.putString("role_id", roleId);
        compResult.putString("server_id", serverId);
        compResult.putBoolean("is_download", status);
        mFirebaseAnalytics.logEvent("download_additional_update_data",compResult);
    }

    public static void trackLevelUp(FirebaseAnalytics mFirebaseAnalytics, String roleId, String serverId, int level) {
        Bundle compResult = new Bundle();
        compResult.putString("role_id", roleId);
        compResult.putString("server_id", serverId);
        // Logs the same event name as FirebaseAnalytics.Event.LEVEL_UP in trackLevel, but with
        // role and server ids and with level as an int instead of a string.
        compResult.putInt("level", level);
        mFirebaseAnalytics.logEvent("level_up",compResult);
    }

    public static void trackLoginGame(FirebaseAnalytics mFirebaseAnalytics, String roleId, String serverId) {
        Bundle compResult = new Bundle();
        compResult.putString("role_id", roleId);
        compResult.putString("server_id", serverId);
        mFirebaseAnalytics.logEvent("login_game",compResult);
    }

    public static void trackReactMission(FirebaseAnalytics mFirebaseAnalytics, String roleId, String serverId, String mission) {
        Bundle compResult = new Bundle();
        compResult.putString("role_id", roleId);
        compResult.putString("server_id", serverId);
        compResult.putString("mission_name", mission);
        mFirebaseAnalytics.logEvent("react_mission",compResult);
    }

    public static void trackJoinClan(FirebaseAnalytics mFirebaseAnalytics, String roleId, String serverId, String name) {
        Bundle compResult = new Bundle();
        compResult.putString("role_id", roleId);
        compResult.putString("server_id", serverId);
        // Shares its parameters with trackBattleClan; only the event name differs.
        compResult.putString("clan_name", name);
        mFirebaseAnalytics.logEvent("join_clan",compResult);
    }

    public static void trackBattleClan(FirebaseAnalytics mFirebaseAnalytics, String roleId, String serverId, String name) {
        Bundle compResult = new Bundle();
        compResult.putString("role_id", roleId);
        compResult.putString("server_id", serverId);
        compResult.putString("clan_name", name);
        mFirebaseAnalytics.logEvent("join_battle_clan",compResult);
    }

    public static void trackFirstRecharge(FirebaseAnalytics mFirebaseAnalytics, String roleId, String serverId) {
        Bundle compResult = new Bundle();
        compResult.putString("role_id", roleId);
        compResult.putString("server_id", serverId);
        // The first-recharge, shop and press events carry only role and server ids, so the event
        // name alone tells them apart.
        mFirebaseAnalytics.logEvent("first_recharge",compResult);
    }

    public static void trackOpenShopButNoRecharge(FirebaseAnalytics mFirebaseAnalytics, String roleId, String serverId) {
        Bundle compResult = new Bundle();
        compResult.putString("role_id", roleId);
        compResult.putString("server_id", serverId);
        mFirebaseAnalytics.logEvent("open_shop_but_no_recharge",compResult);
    }

    public static void trackOpenShopAndRecharge(FirebaseAnalytics mFirebaseAnalytics, String roleId, String serverId) {
        Bundle compResult = new Bundle();
        compResult.putString("role_id", roleId);
        compResult.putString("server_id", serverId);
        mFirebaseAnalytics.logEvent("open_shop_and_recharge",compResult);
    }

    public static void trackPressWelfare(FirebaseAnalytics mFirebaseAnalytics, String roleId, String serverId) {
        Bundle compResult = new Bundle();
        compResult.putString("role_id", roleId);
        compResult.putString("server_id", serverId);
        mFirebaseAnalytics.logEvent("press_welfare",compResult);
    }

    public static void trackPressActivity(FirebaseAnalytics mFirebaseAnalytics, String roleId, String serverId) {
        Bundle compResult = new Bundle();
        compResult.putString("role_id", roleId);
        compResult.putString("server_id", serverId);
        mFirebaseAnalytics.logEvent("press_activity",compResult);
    }

    public static void trackPopup(FirebaseAnalytics mFirebaseAnalytics, String event, String type) {
        Bundle compResult = new Bundle();
        // The caller chooses the event name; only the popup type is sent as a parameter.
        compResult.putString("type", type);
        mFirebaseAnalytics.logEvent(event,compResult);
    }

    public static void trackAPIError(FirebaseAnalytics mFirebaseAnalytics,String endpoint, int code, String message) {
        Bundle compResult = new Bundle();
        compResult.putString("endpoint", endpoint);
        // The "code" key holds an int here and the HTTP status in trackAPIErrorHttp; the event
        // name tells the two apart.
        compResult.putInt("code", code);
        compResult.putString("message", message);
        mFirebaseAnalytics.logEvent("api_error_code",compResult);
    }

    public static void trackAPIErrorHttp(FirebaseAnalytics mFirebaseAnalytics,String endpoint, int status) {
        Bundle compResult = new Bundle();
        compResult.putString("endpoint", endpoint);
        compResult.putInt("code", status);
        mFirebaseAnalytics.logEvent("api_error_http_status",compResult);
    }
}
