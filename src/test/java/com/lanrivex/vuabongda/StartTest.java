/*
 * Launches MainActivity and checks that the launch registers it with Unity and sends only the
 * platform-ready message; its static helpers read ShadowLog messages by tag for the other tests.
 */
package com.lanrivex.vuabongda;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The messages logged so far under tag. */
    public static List<String> logged(String tag) {
        // A fresh list, so callers may change it without touching ShadowLog's records.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What Unity got so far, as "gameObject.method(message)". */
    public static List<String> unityMessages() {
        // Runs work posted to the main looper first, so messages sent through it are logged before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return logged(UnityPlayer.TAG);
    }

    @Test
    public void launchTellsUnityThePlatformIsReadyAndSignsNobodyIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity, UnityPlayer.currentActivity);
        assertEquals(activity, MainActivity.getActivity());
        // The kit's auto login is turned off: no login message follows the start.
        assertEquals(java.util.Collections.singletonList("GameManagerSS.platDaceResult(1)"), unityMessages());
    }
}
