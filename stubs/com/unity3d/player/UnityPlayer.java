package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here). currentActivity is
 * set by UnityPlayerActivity.onCreate; UnitySendMessage logs "gameObject.method(message)" under the
 * tag "Unity", where runs and tests read what the game side would have received.
 */
public class UnityPlayer {
    public static final String TAG = "Unity";
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
