/*
 * Tests the floating button the kit adds to the window, and the account centre screens it opens.
 * start finds the button among the window manager's views and moves the clock past the first
 * second. Touches are then sent straight to the button. Robolectric's main looper runs only when
 * idle is called, so timed effects such as the repeat guard and the dimming are driven by
 * idle(millis). Account centre screens are built from an intent by hand, as a started activity
 * would be.
 */
package com.selrifen.v5;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanrivex.vuabongda.MainActivity;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.ui.BaseActivity;
import com.selrifen.v5.widget.FloatingActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private MainActivity activity;
    private GamotaPreferencesHelper prefs;
    private View button;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = GamotaPreferencesHelper.getInstance();
        // The button is added through the WindowManager, not the activity's layout, so it is
        // looked up there; if several match, the last one is kept.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof FloatingActionButton) {
                button = view;
            }
        }
        // Past the first second of the clock, which the button takes for a repeated tap.
        idle(1500);
    }

    @After
    public void finishLayout() {
        // Leaves no layout pending for the next test, whose start removes this button.
        idle(0);
    }

    private void idle(long millis) {
        // idleFor moves Robolectric's clock forward and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void touch(int action, int x, int y) {
        // Both times are the current uptime; x and y go in as given, and the expected positions in
        // the tests follow from their differences.
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void tap() {
        touch(MotionEvent.ACTION_DOWN, 20, 120);
        // The finger moves by 5 and 4 pixels, which the button still treats as a tap that opens a
        // menu.
        touch(MotionEvent.ACTION_UP, 25, 124);
    }

    private WindowManager.LayoutParams position() {
        return (WindowManager.LayoutParams) button.getLayoutParams();
    }

    @Test
    public void aTapOpensTheStoredMenuAndARepeatWithinASecondIsIgnored() {
        tap();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("UserAbout", intent.getStringExtra("fragment"));
        assertEquals(0, intent.getIntExtra("tabHostCurentItem", -1));
        // Sent right after the first tap, so the repeat guard drops it and nothing is started.
        tap();
        assertNull(shadowOf(activity).getNextStartedActivity());

        idle(1000);
        // Stored startup menu 3 opens the account centre at tab 2, while 2 opens the payment
        // screen instead.
        prefs.setFloatButtonStartupMenu(3);
        tap();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("tabHostCurentItem", -1));

        idle(1000);
        prefs.setFloatButtonStartupMenu(2);
        tap();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("UserPayment", intent.getStringExtra("fragment"));
    }

    @Test
    public void aDragMovesTheButtonAndReleaseSnapsItToTheNearerEdgeThenItDims() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(0, position().x);
        assertEquals(100, position().y);

        // Worked drag: from (20,120) to (width/2+30, 220) the finger moves width/2+10 across and
        // 100 down, so the button at (0,100) goes to (width/2+10, 200).
        touch(MotionEvent.ACTION_DOWN, 20, 120);
        touch(MotionEvent.ACTION_MOVE, width / 2 + 30, 220);
        assertEquals(width / 2 + 10, position().x);
        assertEquals(200, position().y);
        // Released right of the middle, it snaps to the right edge, at x = width minus its own
        // width; y stays, and a drag opens no screen.
        touch(MotionEvent.ACTION_UP, width / 2 + 30, 220);
        assertEquals(width - button.getWidth(), position().x);
        assertEquals(200, position().y);
        assertNull(shadowOf(activity).getNextStartedActivity());

        View image = button.findViewById(R.id.float_view_id);
        assertEquals(1f, ViewCompat.getAlpha(image), 0.001f);
        // Two seconds untouched dim the icon from full alpha to a third.
        idle(2000);
        assertEquals(1f / 3, ViewCompat.getAlpha(image), 0.001f);

        // There is no move event: the up alone shifts y by 40 to 240, and released at exactly half
        // the width the button goes to the left edge.
        touch(MotionEvent.ACTION_DOWN, width - 10, 220);
        touch(MotionEvent.ACTION_UP, width / 2, 260);
        assertEquals(0, position().x);
        assertEquals(240, position().y);
    }

    @Test
    public void visiableFloatWindowShowsTheHiddenButton() {
        assertTrue(button.getWidth() > 0);
        SelriFen.getInstance().setSDKButtonVisibility(false);
        assertEquals(View.GONE, button.getVisibility());
        activity.visiableFloatWindow(1);
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    private BaseActivity accountCentre(int tab) {
        // These are the same extras the button sends, so the screen can be built directly at any
        // tab.
        Intent intent = new Intent(activity, BaseActivity.class)
                .putExtra("fragment", "UserAbout").putExtra("tabHostCurentItem", tab);
        return Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
    }

    private String infoText(BaseActivity screen) {
        return ((TextView) screen.findViewById(R.id.com_gamota_tv_info)).getText().toString();
    }

    @Test
    public void theAccountCentreOpensAtTheGivenTab() {
        activity.login();
        String uid = activity.getUserUid();
        assertEquals("Name: guest_" + uid + "\nUser ID: " + uid, infoText(accountCentre(0)));

        // After a role enters the game, tab 2 adds the role and server lines to the info text.
        activity.SaveGameUserInfo("{\"type\":\"ENTERGAME\",\"serverId\":\"s1\",\"serverName\":\"One\",\"characterId\":\"r1\",\"characterName\":\"Ana\"}");
        BaseActivity support = accountCentre(2);
        assertEquals("User ID: " + uid + "\nRole: Ana (r1)\nServer: One (s1)", infoText(support));

        support.findViewById(R.id.com_gamota_tab_language).performClick();
        idle(0);
        assertTrue(support.findViewById(R.id.com_gamota_btn_english).isShown());
    }

    public static class LanguageListener {
        final List<String> received = new ArrayList<>();

        /**
         * The bus finds this package-private method through getDeclaredMethods, makes it
         * accessible and calls it for posts tagged ChangeLanguageSuccess whose event is a String.
         */
        @Subscriber(tag = "ChangeLanguageSuccess")
        void onChanged(String lang) {
            received.add(lang);
        }
    }

    @Test
    public void theLanguageScreenHighlightsTheStoredLanguageAndStoresAndPostsAChange() {
        LanguageListener listener = new LanguageListener();
        EventBus.getDefault().register(listener);
        BaseActivity screen = accountCentre(1);
        Button english = screen.findViewById(R.id.com_gamota_btn_english);
        Button vietnamese = screen.findViewById(R.id.com_gamota_btn_vietnamese);
        int white = activity.getResources().getColor(R.color.white);
        int blue = activity.getResources().getColor(R.color.blue1);
        // The stored language, Vietnamese here, is highlighted with white text on blue, and
        // English is the other way round.
        assertEquals(white, vietnamese.getCurrentTextColor());
        assertEquals(blue, ((GradientDrawable) vietnamese.getBackground()).getColor().getDefaultColor());
        assertEquals(blue, english.getCurrentTextColor());
        assertEquals(white, ((GradientDrawable) english.getBackground()).getColor().getDefaultColor());

        // Picking the language already in use posts nothing and keeps the screen open.
        vietnamese.performClick();
        assertFalse(screen.isFinishing());
        assertTrue(listener.received.isEmpty());

        english.performClick();
        assertEquals("en", prefs.getLang());
        assertEquals("[en]", listener.received.toString());
        assertTrue(screen.isFinishing());

        // A new screen highlights English, and its resources now use the en locale.
        screen = accountCentre(1);
        assertEquals(white, ((Button) screen.findViewById(R.id.com_gamota_btn_english)).getCurrentTextColor());
        assertEquals("en", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
