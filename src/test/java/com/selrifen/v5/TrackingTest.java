/*
 * Calls the Firebase and AppsFlyer tracking helpers directly and checks what each records. For
 * Firebase, that is the lines logged under its tag, with their parameters. For AppsFlyer, it is
 * the key, the customer user ID and the level event. start launches MainActivity first, so both
 * libraries see a running app.
 */
package com.selrifen.v5;

import android.content.pm.PackageManager;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanrivex.vuabongda.MainActivity;
import com.lanrivex.vuabongda.StartTest;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.model.GMOUserLoginResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private MainActivity activity;
    private FirebaseAnalytics analytics;
    /**
     * Events built from this user carry character=u1.
     */
    private final GMOUserLoginResult user = new GMOUserLoginResult("u1", "Ana", "t");

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    private List<String> logged(int skip) {
        List<String> lines = StartTest.logged(FirebaseAnalytics.TAG);
        return lines.subList(skip, lines.size());
    }

    @Test
    public void firebaseEventsCarryTheirParameters() throws Exception {
        // Lines already logged by the launch are counted and skipped, so only the events below are
        // compared.
        int skip = logged(0).size();
        GMOFBEventTracking.trackLevel(analytics, user, 4);
        // The tab number chooses the event: 3 logs open_event_view and 9 logs open_payment_view.
        GMOFBEventTracking.trackInfoView(analytics, user, 3);
        GMOFBEventTracking.trackInfoView(analytics, user, 9);
        EncryptedPreferences prefs = new EncryptedPreferences.Builder(activity).withEncryptionPassword("p").build();
        // Before roleName is stored the event's character is empty; after that it is the role name
        // Ana.
        GMOFBEventTracking.trackTutorialComplete(analytics, prefs);
        prefs.edit().putString("roleName", "Ana").apply();
        GMOFBEventTracking.trackTutorialComplete(analytics, prefs);
        // This purchase has no purchaseState and logs no event; only the second one, with state 0,
        // appears in the expected list.
        GMOFBEventTracking.trackAppPurchase(analytics, user, new JSONObject("{\"packageName\":\"p\",\"productId\":\"x\",\"purchaseTime\":5}"));
        GMOFBEventTracking.trackAppPurchase(analytics, user, new JSONObject("{\"packageName\":\"p\",\"productId\":\"x\",\"purchaseTime\":1765000000000,\"purchaseState\":0}"));
        GMOFBEventTracking.trackPopup(analytics, "popup_rate", "t");
        GamotaPreferencesHelper.getInstance().setCacheLoginSessionUserID("u2");
        // The cached login session ID, u2, becomes the setCustomerUserId property.
        GMOFBEventTracking.setUserProperty(analytics, GamotaPreferencesHelper.getInstance());
        assertEquals(Arrays.asList("logEvent level_up {character=u1, level=4}", "logEvent open_event_view {character=u1}",
                "logEvent open_payment_view {character=u1}", "logEvent tutorial_complete {character=}",
                "logEvent tutorial_complete {character=Ana}",
                "logEvent app_purchase {character=u1, package_name=p, product_id=x, purchase_state=0, purchase_time=1765000000000}",
                "logEvent popup_rate {type=t}", "setUserProperty setCustomerUserId=u2"), logged(skip));
    }

    @Test
    public void appsFlyerGetsTheManifestKeyTheCachedUserAndTheLevel() throws Exception {
        // The launch started tracking; AppsFlyer keeps the first key it is given in a process.
        String manifestKey = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("com.gmo.appsflyerKey");
        assertEquals(manifestKey, AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));

        GamotaPreferencesHelper.getInstance().setCacheLoginSessionUserID("u3");
        // Reads the cached session ID, here u3, into AppsFlyer's app user ID.
        GMOAFEventTracking.setCustomerUserId(GamotaPreferencesHelper.getInstance());
        assertEquals("u3", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));

        // Debug logging makes AppsFlyer write its sends to the log, where the loop below looks for
        // them.
        AppsFlyerLib.getInstance().setDebugLog(true);
        GMOAFEventTracking.trackLevel(5, activity);
        boolean sent = false;
        // AppsFlyer sends from its own thread.
        for (int i = 0; i < 100 && !sent; i++) {
            // Polls up to 100 times, 50 ms apart, about five seconds in all, stopping once the
            // level event's send line appears.
            Thread.sleep(50);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer_5.4.3")) {
                sent |= item.msg.contains("sendTrackingWithEvent: af_level_achieved");
            }
        }
        // Turned off before asserting, so a failed wait does not leave debug logging on for later
        // tests.
        AppsFlyerLib.getInstance().setDebugLog(false);
        assertTrue(sent);
    }
}
