package com.lanrivex.vuabongda;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.TreeMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android does: MainActivity launched under Robolectric, the Android host here,
 * with the Unity side's part played from the command line. The system property "calls" lists
 * MainActivity method calls separated by ';', each a method name and, where the method takes one,
 * its argument after a space. They are made in order; each message that reaches
 * UnityPlayer.UnitySendMessage, each value returned, each screen that opens and each dialog that
 * shows is printed.
 *
 *   mvn -q test -Dtest=StartGame -Dcalls='login;startPay p1;logout'
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    private MainActivity activity;
    private int unityMessagesPrinted;
    private AlertDialog dialogPrinted;

    @Test
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        printWhatHappened();
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            System.out.println("> " + call);
            int space = call.indexOf(' ');
            call(space < 0 ? call : call.substring(0, space), space < 0 ? null : call.substring(space + 1));
            printWhatHappened();
        }
    }

    private void call(String name, String argument) throws Exception {
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == (argument == null ? 0 : 1)) {
                Object result = argument == null ? method.invoke(activity)
                        : method.invoke(activity, method.getParameterTypes()[0] == int.class ? Integer.valueOf(argument) : argument);
                if (method.getReturnType() != void.class) {
                    System.out.println("returned: " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("MainActivity has no public method " + name
                + (argument == null ? " without an argument" : " with one argument"));
    }

    private void printWhatHappened() {
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        for (; unityMessagesPrinted < messages.size(); unityMessagesPrinted++) {
            System.out.println("Unity got: " + messages.get(unityMessagesPrinted).msg);
        }
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            TreeMap<String, Object> extras = new TreeMap<>();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    extras.put(key, bundle.get(key));
                }
            }
            System.out.println("screen opened: " + intent.getComponent().getShortClassName() + " " + extras);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != dialogPrinted && dialog.isShowing()) {
            dialogPrinted = dialog;
            System.out.println("dialog shown: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
    }
}
