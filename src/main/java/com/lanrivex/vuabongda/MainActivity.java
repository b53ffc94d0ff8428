/*
 * Unity host activity that creates a UserInfo in onCreate and forwards most calls to it: public
 * getters and actions, plus each lifecycle, new-intent, activity-result and permission callback. A
 * static field keeps the most recently created instance so that static code can reach it through
 * getActivity. The version string comes from UserUtil, and the back key goes to quit instead of
 * the superclass handling.
 */
package com.lanrivex.vuabongda;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanrivex.compent.UserInfo;
import com.lanrivex.compent.UserInfoCompent;
import com.lanrivex.compent.UserUtil;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
	/**
	 * Set in onCreate and never cleared, so getActivity returns null before the first onCreate and
	 * the newest instance after the activity is recreated.
	 */
	private static MainActivity context;
	public UserInfo mUserInfo;
	public static AlertDialog mAlertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mUserInfo = new UserInfo(this);
		UserInfoCompent.platDaceResult("1");
	}
	public static MainActivity getActivity(){
		return context;
	}
	public String getUserUid() {
		return mUserInfo.getUserUid();
	}

	public String getUserToken() {
		return mUserInfo.getUserToken();
	}

	public String getUserName() {
		return mUserInfo.getUserName();
	}

	public String getFlag() {
		return mUserInfo.getFlag();
	}

	public String getChannel() {
		return mUserInfo.getChannel();
	}

	public String getVersion() {
		return UserUtil.getVersionName(this);
	}

	public String getIdfa() {
		return UserUtil.getIdfa(this);
	}

	public void login() {
		mUserInfo.onLoginIn();
	}

	public void logout() {
		mUserInfo.onLoginOut();
	}

	public void startPay(String info) {
		mUserInfo.onStartPay(info);
	}

	public void finishPay(String info) {
		mUserInfo.onFinishPay(info);
	}

	public void SaveGameUserInfo(String jsonStr){
		mUserInfo.SaveGameUserInfo(jsonStr);
	}

	public void ShowUserInfo(){
		mUserInfo.ShowUserInfo();
	}
	public void ShowSupport(){
		mUserInfo.ShowSupport();
	}
	public void quit(){
	    mUserInfo.quit();
	}
	public void visiableFloatWindow(int index){
		mUserInfo.visiableFloatWindow(index);
	}

 	public String GetAndroidPackageName(){
		return "com.lanrivex.vuabongda";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is handed to quit() and is never passed to super.onKeyDown.
		case KeyEvent.KEYCODE_BACK:
			quit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void eventDaceCommit(String json) {
		UserUtil.eventDaceCommit(this, json);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// These lifecycle forwards use the mUserInfo created in onCreate, which Android always
		// runs before onStart.
		mUserInfo.platStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mUserInfo.platResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUserInfo.platPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mUserInfo.platStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUserInfo.platDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mUserInfo.platRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mUserInfo.platNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Also receives the return from the settings screen when UserUtil.setNetConnect was given
		// this activity, which uses request code 0.
		mUserInfo.platActivityResult(this,requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		mUserInfo.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
}
