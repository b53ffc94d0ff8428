/*
 * Drives MainActivity under Robolectric and checks what the kit reports for login, logout,
 * payment, game role updates, the account screens and the back key: the messages Unity receives,
 * Firebase events, stored preferences and started screens. Each test gets a freshly set up
 * activity in start, and unpay afterwards puts the store back to unpaid and calls
 * UserUtil.dismissExitDialog. Unity messages are read from ShadowLog after the main looper has
 * run. Firebase events are read from ShadowLog directly, with their logEvent prefix removed.
 */
package com.lanrivex.vuabongda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanrivex.compent.UserUtil;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.selrifen.v5.R;
import com.selrifen.v5.SelriFen;
import com.selrifen.v5.billing.StoreBilling;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.ui.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import static com.lanrivex.vuabongda.StartTest.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KitTest {
    private MainActivity activity;
    private GamotaPreferencesHelper prefs;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so the kit has started
        // before any test step.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = GamotaPreferencesHelper.getInstance();
    }

    @After
    public void unpay() {
        // paid is static, so it is set back to false here rather than left paying for later tests.
        setStorePaid(false);
        UserUtil.dismissExitDialog(activity);
    }

    /** The store stand-in has no switch to be paid: the test sets its private state itself. */
    private static void setStorePaid(boolean paid) {
        try {
            Field field = StoreBilling.class.getDeclaredField("paid");
            field.setAccessible(true);
            // The field is static, so the instance argument is null; ReflectiveOperationException
            // covers both a missing field and refused access, and is rethrown unchecked so tests
            // need no throws clause.
            field.setBoolean(null, paid);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Firebase events logged so far, as "name {params}". */
    static List<String> firebaseEvents() {
        List<String> events = StartTest.logged(FirebaseAnalytics.TAG);
        // StartTest.logged returns a new ArrayList, so it can be changed in place; only a leading
        // "logEvent " is cut, e.g. "logEvent login_guest {character=u}" becomes "login_guest
        // {character=u}", while setUserProperty lines stay whole.
        events.replaceAll(line -> line.replaceFirst("^logEvent ", ""));
        return events;
    }

    private String last(List<String> list) {
        // An empty list throws IndexOutOfBoundsException, which fails the calling test.
        return list.get(list.size() - 1);
    }

    @Test
    public void loginSendsTheDevicesGuestToUnityAndEachLoginHasANewToken() {
        activity.login();
        // With nothing cached, login uses the device ID from prefs as uid, sends it to Unity as
        // JSON with the token, caches it as the session user and logs login_guest.
        String uid = Util.getGMODeviceId(prefs);
        String token = activity.getUserToken();
        assertEquals("GameManager.onCallbackLoginInSuccess({\"uid\":\"" + uid + "\",\"token\":\"" + token + "\"})",
                last(unityMessages()));
        assertEquals(uid, activity.getUserUid());
        assertEquals("guest_" + uid, activity.getUserName());
        assertEquals(uid, prefs.getCacheLoginSessionUserID());
        assertTrue(firebaseEvents().contains("login_guest {character=" + uid + "}"));

        // A second login keeps the same uid but must hand out a different token.
        activity.login();
        assertEquals(uid, activity.getUserUid());
        assertFalse(token.equals(activity.getUserToken()));
    }

    @Test
    public void logoutTellsUnityWhoLeftAndDropsTheSessionOnlyWhenNotKept() {
        // A cached session ID takes the place of the device ID at login; while the session is
        // kept, logout names that user to Unity but leaves the cache alone.
        prefs.setCacheLoginSessionUserID("kept-user");
        activity.login();
        assertEquals("kept-user", activity.getUserUid());
        activity.logout();
        assertEquals("GameManager.onCallbackLogout(kept-user)", last(unityMessages()));
        assertEquals("kept-user", prefs.getCacheLoginSessionUserID());

        // With keeping turned off the device ID is used again, and logout empties the cached
        // session ID.
        SelriFen.getInstance().setKeepLoginSession(false);
        activity.login();
        assertEquals(Util.getGMODeviceId(prefs), activity.getUserUid());
        activity.logout();
        assertEquals("GameManager.onCallbackLogout(" + Util.getGMODeviceId(prefs) + ")", last(unityMessages()));
        assertEquals("", prefs.getCacheLoginSessionUserID());
    }

    private BaseActivity openPaymentScreen() {
        activity.startPay("p1");
        // Robolectric only records started activities, so the intent is read back here and the
        // payment screen is built from it by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("UserPayment", intent.getStringExtra("fragment"));
        assertEquals("p1", intent.getStringExtra("packageID"));
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        assertEquals("Package: p1", ((TextView) screen.findViewById(R.id.com_gamota_tv_package)).getText().toString());
        return screen;
    }

    @Test
    public void payingWhenTheStoreTakesNothingLeavesTheScreenOpenAndSaysSo() {
        BaseActivity screen = openPaymentScreen();
        // Taken before the click; equality afterwards shows that the refused payment sent Unity
        // nothing, and no purchase state was logged.
        List<String> before = unityMessages();
        screen.findViewById(R.id.com_gamota_btn_pay).performClick();

        assertFalse(screen.isFinishing());
        assertEquals("The store did not take the payment.",
                ((TextView) screen.findViewById(R.id.com_gamota_tv_payment_status)).getText().toString());
        assertEquals(before, unityMessages());
        assertTrue(ShadowLog.getLogsForTag("purchaseState").isEmpty());
    }

    @Test
    public void aPaidPurchaseReachesUserInfoWhichClosesThePaymentScreen() {
        BaseActivity screen = openPaymentScreen();
        // Set after the screen is open, so only the click finds the store paying; purchase_time is
        // matched with \d+ because it is the current clock in milliseconds.
        setStorePaid(true);
        screen.findViewById(R.id.com_gamota_btn_pay).performClick();

        assertTrue(screen.isFinishing());
        assertEquals("state : 0", ShadowLog.getLogsForTag("purchaseState").get(0).msg);
        assertTrue(last(firebaseEvents()).matches("app_purchase \\{character=" + activity.getUserUid()
                + ", package_name=com.lanrivex.vuabongda, product_id=p1, purchase_state=0, purchase_time=\\d+\\}"));
    }

    @Test
    public void gameUserInfoReachesTheKit() {
        activity.SaveGameUserInfo("{\"type\":\"CREATEROLE\",\"serverId\":\"s1\",\"serverName\":\"One\",\"characterId\":\"r1\",\"characterName\":\"Ana\"}");
        assertEquals("login_game {role_id=r1, server_id=s1}", last(firebaseEvents()));
        // Opened with the package name as encryption password, the one under which the kit's
        // roleName is found.
        EncryptedPreferences kitPrefs = new EncryptedPreferences.Builder(activity).withEncryptionPassword(activity.getPackageName()).build();
        assertEquals("Ana", kitPrefs.getString("roleName", ""));

        activity.SaveGameUserInfo("{\"type\":\"LEVELCHANGE\",\"serverId\":\"s2\",\"characterId\":\"r2\",\"roleLevel\":\"7\"}");
        List<String> events = firebaseEvents();
        // The level is tracked with the role set before it, then the new role is set.
        assertEquals("level_up {level=7, role_id=r1, server_id=s1}", events.get(events.size() - 3));
        assertEquals("login_game {role_id=r2, server_id=s2}", last(events));

        activity.SaveGameUserInfo("{\"type\":\"ENTERGAME\",\"characterName\":\"Bea\"}");
        // Without serverId or characterId the event carries role_id 11111 and server_id 1 instead
        // of the earlier r2 and s2.
        assertEquals("login_game {role_id=11111, server_id=1}", last(firebaseEvents()));
        assertEquals("Bea", kitPrefs.getString("roleName", ""));

        try {
            // A roleLevel that is not a number lets a NumberFormatException out of
            // SaveGameUserInfo; fail() runs only if nothing is thrown.
            activity.SaveGameUserInfo("{\"type\":\"LEVELCHANGE\",\"roleLevel\":\"high\"}");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void userInfoAndSupportOpenTheAccountCentreAtTheirTabs() {
        activity.ShowUserInfo();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("UserAbout", intent.getStringExtra("fragment"));
        // The default of -1 tells a missing extra apart from tab 0.
        assertEquals(0, intent.getIntExtra("tabHostCurentItem", -1));
        assertEquals("open_info_user_view {character=" + activity.getUserUid() + "}", last(firebaseEvents()));

        activity.ShowSupport();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("UserAbout", intent.getStringExtra("fragment"));
        assertEquals(2, intent.getIntExtra("tabHostCurentItem", -1));
        assertEquals("open_support_view {character=" + activity.getUserUid() + "}", last(firebaseEvents()));
    }

    @Test
    public void backAsksWithTheExitDialogAndOkFinishes() {
        // The back key does not finish the activity at once; it opens a confirmation dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请确认是否退出游戏?", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a Handler message, so the main looper must
        // run before finishing can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
