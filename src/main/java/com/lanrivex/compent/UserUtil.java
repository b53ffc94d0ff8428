/*
 * Static Android helpers for the game activity: a connectivity check that offers a
 * settings-or-exit dialog, a per-activity exit confirmation dialog, package version lookups with
 * fixed fallbacks, and small JSON conversions. The exit dialog lives in one static field that
 * showExitDialog fills and dismissExitDialog clears. Both touch it only inside runOnUiThread, so
 * every read and write happens on the UI thread. Methods that use UnityPlayer.currentActivity need
 * the Unity activity to exist before they are called.
 */
package com.lanrivex.compent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUtil {

	/**
	 * Reads the active network and shows a two-button dialog only when there is none or it is not
	 * in the CONNECTED state; when connected it does nothing.
	 */
	public static void setNetConnect(final Activity activity) {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

		boolean isConnected = false;
		if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
			isConnected = true;
		}

		if (!isConnected) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("网络未连接,请设置网络");
			builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					// Request code 0 sends the return from the settings screen to this activity's
					// onActivityResult. The check is not run again here, so the caller decides
					// whether to test the network again.
					activity.startActivityForResult(intent, 0);
				}
			});

			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Ends the whole process at once, without finishing the activity first.
					System.exit(0);
				}
			});
			builder.show();
		}

	}

	/**
	 * Shared by showExitDialog and dismissExitDialog. It records its owner activity so that a
	 * dialog built for another activity is not reused.
	 */
	private static AlertDialog alertDialog;

	public static void showExitDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is built once per activity. Later calls from the same activity re-show
				// the cached dialog; another activity, such as a recreated one, gets a new one.
				if (alertDialog == null || alertDialog.getOwnerActivity() != activity) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("退出游戏").setMessage("请确认是否退出游戏?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Confirming finishes only this activity; unlike the network
									// dialog's exit button, it does not end the process.
									activity.finish();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					alertDialog = builder.show();
					alertDialog.setOwnerActivity(activity);
				}
				alertDialog.show();
			}
		});
	}

	public static void dismissExitDialog(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing the field makes the next showExitDialog build a new dialog, even for
				// the same activity.
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
			}
		});
	}

	public static void initDace(Context context, String channel) {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	public static void eventDaceCommit(Context context, final String jsonStr) {
		try {
			Log.i("com.longtu.SuperStar", "eventDaceCommit");
			// Throws JSONException if the text is not a JSON object or any of the five keys is
			// missing; the exception is only printed and nothing is posted to the UI thread.
			JSONObject object = new JSONObject(jsonStr);
			final String uid = object.getString("uid");
			final String sid = object.getString("sid");
			final String rid = object.getString("rid");
			final String level = object.getString("level");
			final String type = object.getString("type");
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i("com.longtu.SuperStar", "commit dace = " + jsonStr);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", uid);
					map.put("sid", sid);
					map.put("rid", rid);
					map.put("level", level);
					map.put("type", type);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the installed package's versionCode, falling back to 1 if the app's own package name
	 * cannot be found.
	 */
	public static int getVersionCode(Context context) {
		PackageManager manager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}

		return packageInfo.versionCode;
	}

	/**
	 * Same lookup as getVersionCode, with the string 1.0.0 as the fallback.
	 */
	public static String getVersionName(Context context) {
		PackageManager manager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return "1.0.0";
		}
		return packageInfo.versionName;
	}

	public static String getIdfa(Context context) {
		TelephonyManager tm = (TelephonyManager) context
		    .getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
		}
		return "";
	}
	/**
	 * Returns null instead of throwing when the text is not valid JSON, so callers must check the
	 * result.
	 */
	public static JSONObject getJsonObj(String jsonStr){
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Each map entry becomes a string-valued member of one JSON object; for example, a map with
	 * uid=7 gives {"uid":"7"}.
	 */
	public static String getJsonString(Map<String,String> map){
		return new JSONObject(map).toString();
	}
}
