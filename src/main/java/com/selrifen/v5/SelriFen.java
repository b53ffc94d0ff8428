/*
 * A single process-wide object joins the host activity to the kit. configure resets the user, sets
 * up the kit's preferences, encrypted preferences and analytics, then posts a check that may sign
 * in. Sign-in sends either the cached session id or this install's device id to SignInServer,
 * caches the returned user id, reports the login to both trackers and hands the user to the
 * callback. getUserResult signs in lazily, so the payment, account-centre and support entry points
 * all depend on configure having run, because activity, prefHelper and callback stay null until
 * then.
 */
package com.selrifen.v5;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.selrifen.v5.billing.StoreBilling;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.selrifen.v5.server.SignInServer;
import com.selrifen.v5.ui.BaseActivity;
import com.selrifen.v5.widget.FloatingButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The publisher kit's entry point. configure joins its parts to the host activity: preferences,
 * tracking, the floating button, sign-in, the account centre and the payment screen. Where a
 * signed-in user is needed and none is, the device signs in first, as showLoginView does.
 */
public class SelriFen {
    /**
     * Created eagerly; every caller shares this one object, so a second configure replaces the
     * activity and callback for all of them.
     */
    private static final SelriFen INSTANCE = new SelriFen();

    private Activity activity;
    private GMOSDKCallback callback;
    private GamotaPreferencesHelper prefHelper;
    private EncryptedPreferences encryptedPrefs;
    private FirebaseAnalytics firebaseAnalytics;
    private FloatingButton floatingButton;
    private boolean autoShowLoginDialog = true;
    /**
     * False by default: showLoginView then uses the device id, and logout clears the cached
     * session id.
     */
    private boolean keepLoginSession = false;
    /**
     * Null until a sign-in finishes; configure and logout set it back to null, which makes the
     * next getUserResult sign in again.
     */
    private GMOUserLoginResult user;
    private String roleName, roleId, serverName, serverId;
    /**
     * The activity last passed to pay, kept so closePaymentView can finish it.
     */
    private Activity paymentView;

    public static SelriFen getInstance() {
        return INSTANCE;
    }

    public void configure(Activity activity, GMOSDKCallback callback) {
        // The old button belongs to the previous activity; clearing the field makes the next
        // setSDKButtonVisibility build one for the new activity.
        if (floatingButton != null) {
            floatingButton.cleanResources();
            floatingButton = null;
        }
        this.activity = activity;
        this.callback = callback;
        // Forces a fresh sign-in for the new activity, even if a user was signed in before.
        user = null;
        prefHelper = GamotaPreferencesHelper.getInstance().init(activity);
        // The encryption password is the app's package name.
        encryptedPrefs = new EncryptedPreferences.Builder(activity).withEncryptionPassword(activity.getPackageName()).build();
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        GMOAFEventTracking.startTracking(activity);
        GMOFBEventTracking.trackAppOpen(firebaseAnalytics);
        // Decided once configure's caller has gone on, so that its setAutoShowLoginDialog counts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (autoShowLoginDialog) {
                    showLoginView();
                }
            }
        });
    }

    public void setAutoShowLoginDialog(boolean autoShow) {
        autoShowLoginDialog = autoShow;
    }

    public void setKeepLoginSession(boolean keep) {
        keepLoginSession = keep;
    }

    public void setSDKButtonVisibility(final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first call builds the button and passes the inverse of visible to its
                // constructor; later calls only switch its visibility.
                if (floatingButton == null) {
                    floatingButton = new FloatingButton(activity, !visible, false);
                } else {
                    floatingButton.setVisibility(visible);
                }
            }
        });
    }

    /**
     * With a kept session, its cached user signs in again; otherwise this device signs in.
     */
    public void showLoginView() {
        String cachedUserId = prefHelper.getCacheLoginSessionUserID();
        // Example: with keepLoginSession true and "u1" cached, "u1" signs in; with the flag false,
        // or with nothing cached (""), the device id is used, and Util creates it on first use.
        String userId = keepLoginSession && !cachedUserId.isEmpty() ? cachedUserId : Util.getGMODeviceId(prefHelper);
        user = SignInServer.signIn(userId);
        // The id is cached even when sessions are not kept; logout clears it again in that case.
        prefHelper.setCacheLoginSessionUserID(user.getUserId());
        GMOAFEventTracking.setCustomerUserId(prefHelper);
        GMOAFEventTracking.trackEventLogin(activity, user, prefHelper);
        GMOFBEventTracking.trackEventLogin(firebaseAnalytics, "login_guest", user.getUserId());
        GMOFBEventTracking.setUserProperty(firebaseAnalytics, prefHelper);
        callback.onUserLoginSuccess(user);
    }

    public void logout() {
        // With nobody signed in, the callback gets an empty id.
        String userId = user == null ? "" : user.getUserId();
        user = null;
        // A kept session survives logout, so the next showLoginView signs the same user back in.
        if (!keepLoginSession) {
            prefHelper.setCacheLoginSessionUserID("");
        }
        callback.onUserLogout(userId);
    }

    public GMOUserLoginResult getUserResult() {
        // Signing in here also fires callback.onUserLoginSuccess, so any caller of this getter can
        // trigger a login callback.
        if (user == null) {
            showLoginView();
        }
        return user;
    }

    public void showPaymentViewWithPackageID(String packageID) {
        Intent intent = new Intent(activity, BaseActivity.class);
        intent.putExtra("fragment", "UserPayment");
        intent.putExtra("packageID", packageID);
        activity.startActivity(intent);
        GMOFBEventTracking.trackOpenPaymentView(firebaseAnalytics, getUserResult());
    }

    /**
     * The payment screen's Pay: false when the store does not take the payment. Otherwise the
     * purchase is tracked and handed to the callback.
     */
    public boolean pay(Activity paymentView, String packageID) {
        // Stored before the purchase is tried, so closePaymentView can finish the screen even when
        // pay returns false.
        this.paymentView = paymentView;
        String purchase = StoreBilling.purchase(paymentView, packageID);
        // No purchase from the store gives false, and PaymentFragment then shows its unpaid
        // status.
        if (purchase == null) {
            return false;
        }
        try {
            JSONObject purchaseJson = new JSONObject(purchase);
            String state = callback.getPaymentState(purchase);
            GMOFBEventTracking.trackAppPurchase(firebaseAnalytics, getUserResult(), purchaseJson);
            callback.onPaymentSuccess(new GMOPaymentResult(purchaseJson), state);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public void closePaymentView() {
        // A second call finds nothing to finish, but the callback is still told each time.
        if (paymentView != null) {
            paymentView.finish();
            paymentView = null;
        }
        callback.onClosePaymentView();
    }

    public void trackLevel(int level) {
        GMOAFEventTracking.trackLevel(level, activity);
        // roleId and serverId are null until setRoleWithRoleName runs.
        GMOFBEventTracking.trackLevelUp(firebaseAnalytics, roleId, serverId, level);
    }

    public void setRoleWithRoleName(String roleName, String roleId, String serverName, String serverId) {
        this.roleName = roleName;
        this.roleId = roleId;
        this.serverName = serverName;
        this.serverId = serverId;
        // Of the four values, only the role name is persisted; the others live in memory.
        encryptedPrefs.edit().putString("roleName", roleName).apply();
        GMOFBEventTracking.trackLoginGame(firebaseAnalytics, roleId, serverId);
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void showUserInfoView() {
        showAccountCentre(0);
        GMOFBEventTracking.trackInfoView(firebaseAnalytics, getUserResult(), 1);
    }

    public void showSupportView() {
        showAccountCentre(2);
        GMOFBEventTracking.trackInfoView(firebaseAnalytics, getUserResult(), 5);
    }

    /**
     * The extra key must match BaseActivity's spelling exactly. Tab 0 opens the account tab and 2
     * the support tab.
     */
    private void showAccountCentre(int tab) {
        Intent intent = new Intent(activity, BaseActivity.class);
        intent.putExtra("fragment", "UserAbout");
        intent.putExtra("tabHostCurentItem", tab);
        activity.startActivity(intent);
    }
}
