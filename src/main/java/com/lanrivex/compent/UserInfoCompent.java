/*
 * Static bridge from Java to the Unity scene. Each result method posts a Runnable to the UI thread
 * of UnityPlayer.currentActivity, and that Runnable calls UnitySendMessage with a scene object
 * name, a method name and one string argument. Every target is the GameManager object except
 * platDaceResult, which targets GameManagerSS. UnityPlayer.currentActivity must be set before any
 * of these methods is called.
 */
package com.lanrivex.compent;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class UserInfoCompent {

	public static final String SUCC="success";
	public static final String FAIL="fail";
	public static final String EXIT="exit";

	/**
	 * payResult in SuperUserInfo sends playSuccess only when its retCode equals PAY_SUCC.
	 */
	public static final String PAY_SUCC = "paySucc";
	public static final String PAY_FAIL = "payError";



	public static Context mContext;
	/**
	 * 保存上下文
	 */
	public static void init(Context context){
		mContext = context;
	}
	public static void ShowStart(final String flag)
	{
		// The method returns as soon as the Runnable is queued, and the Unity message is sent
		// later on the UI thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("GameManager", "onCallbackShowStartBtn", flag);
			}
		});
	}
	public static void logoutResult(final String flag)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("GameManager", "onCallbackLogout", flag);
			}
		});

	}

	public static void loginResult(final String pararmJson)
	{
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("GameManager", "onCallbackLoginInSuccess", pararmJson);
			}
		});

	}

	public static void loginFail(final String pararmJson){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("GameManager", "onCallbackLoginInFail", pararmJson);
			}
		});
	}
	
	public static void switchResult(final String pararmJson)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Goes through the same Unity method as logoutResult, so the game receives switch
				// results in its logout handler.
				UnityPlayer.UnitySendMessage("GameManager", "onCallbackLogout", pararmJson);
			}
		});
		
	}

	public static void switchFail(final String pararmJson){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("GameManager", "onCallbackSwitchFail", pararmJson);
			}
		});

	}
	
	/**玩家支付处理结果回调 **/
	/**
	 * 支付成功！
	 */
	public static void playSuccess(final String pararmJson){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("GameManager", "onCallbackPaySuccess", pararmJson);
			}
		});
		
	}
	/**
	 * 支付失败！
	 */
	public static void playFail(final String pararmJson){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("GameManager", "onCallbackPayFail", pararmJson);
			}
		});
		
	}

	/**
	 * 游戏退出结果！
	 */
	public static void ExitResult(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("GameManager", "onCallbackExit", "");
			}
		});

	}

	public static void platDaceResult(final String pararmJson) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("GameManagerSS", "platDaceResult", pararmJson);
			}
		});

	}

}
