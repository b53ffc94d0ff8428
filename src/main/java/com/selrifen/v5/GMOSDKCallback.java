/*
 * Declares the callbacks a host implements to receive payment, login, view-closing, logout, share,
 * rating and phone-number events.
 */
package com.selrifen.v5;

import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.GMOUserLoginResult;

public interface GMOSDKCallback {

	void onPaymentSuccess(GMOPaymentResult paymentResult, String gStoreData);

	/**
	 * The only member that returns a value: it maps signed payment data to a state string.
	 */
	String getPaymentState(String signedData);

	void onUserLoginSuccess(GMOUserLoginResult userResult);
	void onCloseLoginView();
	void onClosePaymentView();
	void onUserLogout(String logIpAddress);

	void onShareFacebookSuccess(GMOUserLoginResult userResult);
	void onShareFacebookFail(GMOUserLoginResult userResult);

    void onRatingSuccess();

    void onUpdatePhonenumber(String oldPhonenumber);
    void onGetPhonenumber(String phonenumber);
}
