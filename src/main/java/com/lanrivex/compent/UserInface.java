package com.lanrivex.compent;

import android.app.Activity;
import android.content.Intent;

/**
 * sdk接口调用列表
 *
 */
public abstract interface UserInface {

    /**
     * 获取登录用户ID
     */
    public abstract String getUserUid();

    /**
     * --登陆后获取到的token信息
     */
    public abstract String getUserToken();

    /**
     * -- 获取流程等号
     */
    public abstract String getFlag();

    /**
     * -- 获取渠道号
     */
    public abstract String getChannel();

    /**
     * -- 获取用户名
     */
    public abstract String getUserName();


    /**
     * 登录按钮事件
     */
    public abstract void onLoginIn();

    /**
     * 登出按钮事件
     */
    public abstract void onLoginOut();

    /**
     * 充值按钮事件
     */
    public abstract void onStartPay(String packageId);

    /**
     * 退出游戏
     */
    public abstract void quit();

    /**
     * 支付结束
     */
    public abstract void onFinishPay(String jsonData);

    /**
     * 保存渠道所需信息
     */
    public abstract void SaveGameUserInfo(String jsonData);

    /**
     * 以下是对应生命周期
     */
    public abstract void platActivityResult(Activity mActivity, int activityResultCode, int resultCode, Intent data);
    public abstract void platStart();
    public abstract void platStop();
    public abstract void platDestroy();
    public abstract void platPause();
    public abstract void platResume();
    public abstract void platRestart();
    public abstract void platNewIntent(Intent intent);

    /**
     * Takes the same arguments as the activity's permission result callback.
     */
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
