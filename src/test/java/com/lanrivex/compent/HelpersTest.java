/*
 * Robolectric tests of the helpers behind MainActivity's bridge: its getters, event commit
 * logging, the offline and exit dialogs, the UserInfoCompent callbacks, the JSON and map helpers,
 * and SuperUserInfo's results. Messages are read through StartTest.unityMessages; most tests
 * record its size before acting and compare only the entries added afterwards. Work that a click
 * posts to the main looper is flushed with idle() before any assertion that depends on it.
 */
package com.lanrivex.compent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.lanrivex.vuabongda.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.lanrivex.vuabongda.StartTest.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns a view of the entries after the first skip; a skip larger than the list throws.
     */
    private List<String> newUnityMessages(int skip) {
        List<String> messages = unityMessages();
        return messages.subList(skip, messages.size());
    }

    @Test
    public void theGettersAnswerUnity() {
        // Pins the values the build is set up with; the version code, 3, also appears in the obb
        // name that FileUtilsTest expects.
        assertEquals("10040", activity.getChannel());
        assertNull(activity.getFlag());
        assertEquals("1.0.3", activity.getVersion());
        assertEquals(3, UserUtil.getVersionCode(activity));
        assertEquals("", activity.getIdfa());
        assertEquals("com.lanrivex.vuabongda", activity.GetAndroidPackageName());
    }

    @Test
    public void eventDaceCommitParsesItsFiveKeysAndStopsOnBadJson() {
        String json = "{\"uid\":\"u\",\"sid\":\"s\",\"rid\":\"r\",\"level\":\"3\",\"type\":\"t\"}";
        // Three inputs: all five keys, one key only, and text that is not JSON.
        activity.eventDaceCommit(json);
        activity.eventDaceCommit("{\"uid\":\"u\"}");
        activity.eventDaceCommit("not json");
        unityMessages();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("com.longtu.SuperStar");
        // The tag holds four entries across the three calls; the second is the commit line for the
        // complete JSON.
        assertEquals(4, logs.size());
        assertEquals("commit dace = " + json, logs.get(1).msg);
    }

    @Test
    public void offlineShowsTheDialogWithItsTwoButtonsAndOnlineNone() {
        // Robolectric starts with an active network, so no dialog appears.
        UserUtil.setNetConnect(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the device look offline, and the next call shows the
        // dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UserUtil.setNetConnect(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button opens the system settings; idle() runs the posted click so the
        // started activity can be checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void theExitDialogIsShownOnceAndBuiltAnewAfterDismiss() {
        UserUtil.showExitDialog(activity);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Showing again while the first dialog is up reuses it instead of building a second one.
        UserUtil.showExitDialog(activity);
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(first.isShowing());

        UserUtil.dismissExitDialog(activity);
        assertFalse(first.isShowing());
        // After a dismiss, the next show builds a new dialog.
        UserUtil.showExitDialog(activity);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A dialog shown for a second activity is a new one, not the one just shown.
        UserUtil.showExitDialog(recreated);
        assertNotSame(second, ShadowAlertDialog.getLatestAlertDialog());
        // The positive button finishes only the activity the dialog was shown for; the first
        // activity keeps running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recreated.isFinishing());
        assertFalse(activity.isFinishing());
        // Dismissed at the end so no dialog remains showing.
        UserUtil.dismissExitDialog(recreated);
    }

    @Test
    public void eachBridgeMethodSendsItsMessageToUnity() {
        int skip = unityMessages().size();
        UserInfoCompent.ShowStart("a");
        UserInfoCompent.logoutResult("b");
        UserInfoCompent.loginResult("c");
        UserInfoCompent.loginFail("d");
        UserInfoCompent.switchResult("e");
        UserInfoCompent.switchFail("f");
        UserInfoCompent.playSuccess("g");
        UserInfoCompent.playFail("h");
        UserInfoCompent.ExitResult();
        UserInfoCompent.platDaceResult("i");
        // The mapping is not one-to-one: switchResult("e") also becomes onCallbackLogout(e), and
        // platDaceResult goes to GameManagerSS instead of GameManager.
        assertEquals(Arrays.asList("GameManager.onCallbackShowStartBtn(a)", "GameManager.onCallbackLogout(b)",
                "GameManager.onCallbackLoginInSuccess(c)", "GameManager.onCallbackLoginInFail(d)",
                "GameManager.onCallbackLogout(e)", "GameManager.onCallbackSwitchFail(f)",
                "GameManager.onCallbackPaySuccess(g)", "GameManager.onCallbackPayFail(h)",
                "GameManager.onCallbackExit()", "GameManagerSS.platDaceResult(i)"), newUnityMessages(skip));
    }

    @Test
    public void jsonAndMapHelpers() throws Exception {
        // Text that is not JSON gives an empty map, not null.
        assertEquals(Collections.emptyMap(), SuperUserInfo.GetMapByJson("not json"));
        HashMap<String, String> map = SuperUserInfo.GetMapByJson("{\"n\":\"7\",\"f\":\"2.5\",\"b\":\"TRUE\",\"o\":{\"x\":1}}");
        // A nested object is kept as its JSON text.
        assertEquals("{\"x\":1}", map.get("o"));
        // The JSON built from a map carries an extra "JsonData":1 next to the map's entries.
        assertEquals("{\"JsonData\":1,\"n\":\"7\"}", SuperUserInfo.GetJsonByMap(Collections.singletonMap("n", "7")));

        // Each overload parses the value by the default's type and falls back to the default only
        // when the key is absent.
        assertEquals(7L, SuperUserInfo.GetValue(map, "n", 1L));
        assertEquals(1L, SuperUserInfo.GetValue(map, "absent", 1L));
        assertEquals(7, SuperUserInfo.GetValue(map, "n", 1));
        assertEquals(2.5f, SuperUserInfo.GetValue(map, "f", 1f), 0f);
        assertEquals(true, SuperUserInfo.GetValue(map, "b", Boolean.FALSE));
        // "7" does not parse to true, so the result is false, not the default.
        assertEquals(false, SuperUserInfo.GetValue(map, "n", Boolean.TRUE));
        assertEquals("7", SuperUserInfo.GetValue(map, "n", "d"));
        assertEquals("d", SuperUserInfo.GetValue(map, "absent", "d"));
        assertEquals("{}", UserUtil.getJsonObj("{}").toString());
        // Unlike GetMapByJson, a failed parse here gives null.
        assertNull(UserUtil.getJsonObj("not json"));
    }

    @Test
    public void payResultAndSwitchSuccessReachUnity() {
        int skip = unityMessages().size();
        SuperUserInfo user = new SuperUserInfo();
        user.userToken = "t";
        user.channelUid = "u";
        // A success with no order sends only the retCode field.
        user.payResult(UserInfoCompent.PAY_SUCC, null);
        // A mutable copy of a one-entry map; the output then carries both the goods entry and
        // retCode.
        Map<String, String> order = new HashMap<>(Collections.singletonMap("goods", "g1"));
        user.payResult(UserInfoCompent.PAY_FAIL, order);
        user.SwitchSuccess("");
        List<String> messages = newUnityMessages(skip);
        assertEquals("GameManager.onCallbackPaySuccess({\"retCode\":\"paySucc\"})", messages.get(0));
        // The pattern accepts both key orders, because the order of the map's entries is not
        // fixed.
        assertTrue(messages.get(1), messages.get(1).matches("GameManager\\.onCallbackPayFail\\(\\{\"(goods\":\"g1\",\"retCode\":\"payError|retCode\":\"payError\",\"goods\":\"g1)\"\\}\\)"));
        // An empty argument still reports logout, with uid taken from channelUid and token from
        // userToken.
        assertEquals("GameManager.onCallbackLogout({\"uid\":\"u\",\"token\":\"t\"})", messages.get(2));
    }
}
