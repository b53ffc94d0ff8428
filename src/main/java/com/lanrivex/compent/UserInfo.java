/*
 * Connects the game to the SelriFen SDK. The constructor registers a callback and sets SDK display
 * options; the UserInface methods open the SDK's login, logout and payment views; SaveGameUserInfo
 * forwards role data. The SDK's login callback copies the user's name, id and access token into
 * the inherited fields and reports them through loginSuccess, so getUserUid, getUserToken and
 * getUserName return empty strings until that callback has run. The activity is kept in a static
 * field shared by every instance.
 */
package com.lanrivex.compent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.selrifen.v5.SelriFen;
import com.selrifen.v5.GMOSDKCallback;
import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.GMOUserLoginResult;

import java.util.HashMap;

/**
 * Channel implementation over SelriFen. The SDK callback and the login and button settings are
 * all applied in the constructor.
 */
@SuppressLint("NewApi")
public class UserInfo extends SuperUserInfo implements UserInface{

	public String serverID;
	public String serverName;
	public String roleName;
	public String roleID;
	public String userlv;
	public String viplv;
	public String partyName;
	/**
	 * Each constructor call overwrites this, so onLoginOut and quit use the activity of the most
	 * recently built instance.
	 */
	public static Activity mContext;
	

	public UserInfo(Activity activity) {
		mContext = activity;

		SelriFen.getInstance().configure(activity, new GMOSDKCallback() {
			/**
			 * 监听sdk的支付返回
			 */
			public void onPaymentSuccess(GMOPaymentResult paymentResult, String paymentState){
				Log.e("purchaseState", "state : " + paymentResult.getPurchaseState());
				SelriFen.getInstance().closePaymentView();
			};

			/**
			 * 返回支付订单号
			 */
			public String getPaymentState(String paymentState){
				return "2222699EWH-20181227-230-POINT";
			};

			/**
			 * 获取到手机号
			 */
			public void onGetPhonenumber(String phonenumber){
			};

			/**
			 * 更新手机号
			 */
			public void onUpdatePhonenumber(String phonenumber){
			};
			
			/**
			 * 关闭登陆界面
			 */
			public void onCloseLoginView(){
			};

			/**
			 * 关闭充值界面
			 */
			public void onClosePaymentView(){
			};

			/**
			 * 登录成功时
			 * 获取用户个人信息
			 */
			public void onUserLoginSuccess(GMOUserLoginResult userResult){
				Log.d("jenkins更新打包测试", "login ok:" + userResult.toString());
				Log.d("12", "login ok:" + userResult.toString());
				// The fields are set before loginSuccess because it reads userToken and channelUid
				// to build the payload sent to the game; getChannel is passed as its flags
				// argument.
				logintag = true;
				UserInfo.this.userName = userResult.getUserName();
				UserInfo.this.channelUid = userResult.getUserId();
				UserInfo.this.userToken = userResult.getAccessToken();
				loginSuccess(getChannel());
			}

			/**
			 * 登出成功
			 */
			public void onUserLogout(String flag){
				// The SDK's flag string goes unchanged to the game's logout callback.
				UserInfoCompent.logoutResult(flag);
			};

			/**
			 * Facebook分享成功
			 */
			public void onShareFacebookSuccess(GMOUserLoginResult userResult){
			};

			/**
			 * Facebook分享失败
			 */
			public void onShareFacebookFail(GMOUserLoginResult userResult){
			};
			

			/**
			 * 评分成功
			 */
			public void onRatingSuccess() {
			};
		});
		//如果你想手动调整sdk界面的关闭与弹出
		SelriFen.getInstance().setAutoShowLoginDialog(false);
		//登出时是否保持用户的登录态
		SelriFen.getInstance().setKeepLoginSession(true);
		//sdk浮动按钮
		SelriFen.getInstance().setSDKButtonVisibility(true);
	}

	@Override
	public String getUserUid() {
		return channelUid;
	}

	@Override
	public String getUserToken() {
		return userToken;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public void onLoginIn() {
		SelriFen.getInstance().showLoginView();
	}

	@Override
	public void onLoginOut() {
		// Logout is posted to the activity's UI thread, while the login and payment calls here run
		// on the caller's thread.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SelriFen.getInstance().logout();
			}
		});
	}


	@Override
	public void onStartPay(String packageid) {
		SelriFen.getInstance().showPaymentViewWithPackageID(packageid);
	}
	/**
	 * type 表示本接口调用的时机：
	 * 			CREATEROLE：角色创建
	 * 			ENTERGAME：角色登录
	 * 			LEVELCHANGE：角色升级
	 *
	 * serverId:角色所在的游戏区服ID
	 * serverName:角色所在的游戏区服名称
	 * characterId:用户在游戏里所拥有的角色ID
	 * characterName:用户在游戏里所拥有的角色名称
	 * roleLevel:用户在游戏里所拥有的角色等级
	 */
	@Override
	public void SaveGameUserInfo(String roleInfo) {
		// A malformed or empty roleInfo gives an empty map, so every field takes its default and
		// type falls back to ENTERGAME, which still sends that default role to the SDK.
		HashMap<String, String> map = GetMapByJson(roleInfo);
		Log.d("12","SaveGameUserInfo:"+roleInfo);
		serverID=GetValue(map, "serverId", "1");
		serverName=GetValue(map, "serverName", "serverName");
		roleName=GetValue(map, "characterName", "userName");
		roleID=GetValue(map, "characterId", "11111");
		userlv=GetValue(map, "roleLevel", "1");
		String type = GetValue(map, "type", "ENTERGAME");

		// A type that matches no case updates the fields but sends nothing to the SDK.
		switch (type) {
		//角色创建 ，角色升级 ，角色登录
			case "CREATEROLE":
				setRoleInfo();
				break;
			case "LEVELCHANGE":
				// roleLevel must parse as an int: {"type":"LEVELCHANGE","roleLevel":"5"} calls
				// trackLevel(5), while "5a" throws NumberFormatException before setRoleInfo runs.
				SelriFen.getInstance().trackLevel(Integer.parseInt(userlv));
				setRoleInfo();
				break;
			case "ENTERGAME":
				SelriFen.getInstance().setRoleWithRoleName(roleName, roleID, serverName, serverID);
				break;
		}

		Log.d("12","login ok:"+roleName+"--"+roleID+"--"+serverName+"==="+serverID);
	}

	/**
	 * Sends the role fields last stored by SaveGameUserInfo to the SDK.
	 */
	private  void setRoleInfo(){
		SelriFen.getInstance().setRoleWithRoleName(roleName, roleID, serverName, serverID);
		SelriFen.getInstance().setRoleWithRoleName(roleName, roleID, serverName, serverID);
	}

	public void ShowUserInfo()
	{
		SelriFen.getInstance().showUserInfoView();
	}

	public void ShowSupport()
	{
		SelriFen.getInstance().showSupportView();
	}

	public void visiableFloatWindow(int is)
	{
		if(is==0){
			SelriFen.getInstance().setSDKButtonVisibility(true);
		}else {
			SelriFen.getInstance().setSDKButtonVisibility(true);
		}
	}
	

	/**
	 * 下面是渠道通用方法：
	 */



	@Override
	public String getChannel() {
		// Fixed channel code, also passed as the flags argument on login success.
		return "10040";
	}

	@Override
	public String getFlag() {
		return null;
	}

	@Override
	public void platActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onFinishPay(String jsonStr) {

	}

	@Override
	public void quit() {
		// Uses the static activity from the latest constructor call.
		UserUtil.showExitDialog(mContext);
	}

	@Override
	public void platStart() {

	}

	@Override
	public void platStop() {

	}

	@Override
	public void platDestroy() {

	}

	@Override
	public void platPause() {

	}

	@Override
	public void platResume() {

	}

	@Override
	public void platRestart() {

	}

	@Override
	public void platNewIntent(Intent intent) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}
}
