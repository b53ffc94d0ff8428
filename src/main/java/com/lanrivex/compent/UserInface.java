/*
 * Declares the calls the game side makes on a channel SDK wrapper. They cover reading the
 * logged-in user's id, token, name, flag and channel, and starting login, logout, payment and
 * quit. They also pass role data in, and relay the activity's lifecycle, activity-result and
 * permission callbacks to the implementation.
 */
package com.lanrivex.compent;

import android.app.Activity;
import android.content.Intent;

/**
 * sdk接口调用列表
 *
 */
public interface UserInface {

    /**
     * 获取登录用户ID
     */
    String getUserUid();

    /**
     * --登陆后获取到的token信息
     */
    String getUserToken();

    /**
     * -- 获取流程等号
     */
    String getFlag();

    /**
     * -- 获取渠道号
     */
    String getChannel();

    /**
     * -- 获取用户名
     */
    String getUserName();


    /**
     * 登录按钮事件
     */
    void onLoginIn();

    /**
     * 登出按钮事件
     */
    void onLoginOut();

    /**
     * 充值按钮事件
     */
    void onStartPay(String packageId);

    /**
     * 退出游戏
     */
    void quit();

    /**
     * 支付结束
     */
    void onFinishPay(String jsonData);

    /**
     * 保存渠道所需信息
     */
    void SaveGameUserInfo(String jsonData);

    /**
     * 以下是对应生命周期
     */
    void platActivityResult(Activity mActivity, int activityResultCode, int resultCode, Intent data);
    void platStart();
    void platStop();
    void platDestroy();
    void platPause();
    void platResume();
    void platRestart();
    void platNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
