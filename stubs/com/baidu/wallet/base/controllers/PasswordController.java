// Stand-in for the host SDK's payment-password screens and the stored mobile password.
package com.baidu.wallet.base.controllers;

import android.content.Context;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;

public final class PasswordController {
    private static final PasswordController INSTANCE = new PasswordController();
    private String mobilePassword;

    public interface IPwdListener {
        void onSucceed(String pwd);
        void onFail(int errorCode, String errMsg);
    }

    public static PasswordController getPassWordInstance() { return INSTANCE; }
    public void setMobilePassword(Context context, String pwd) { mobilePassword = pwd; }
    public String getMobilePassword() { return mobilePassword; }
    public void removeMobilePassWord() { mobilePassword = null; }
    public void checkPwd(Context context, String from, IPwdListener listener) { GlobalUtils.showInputDialog(context, "Payment password", listener); }

    public void setPasswdByUser(Context context, final BaiduPay.IBindCardCallback callback) {
        GlobalUtils.showInputDialog(context, "Set a payment password", new IPwdListener() {
            @Override
            public void onSucceed(String pwd) {
                PwdRequest request = new PwdRequest();
                request.mPayPass = pwd;
                BeanRequestCache.getInstance().addBeanRequestToCache("key_pwd_request", request);
                callback.onChangeSucceed();
            }

            @Override
            public void onFail(int errorCode, String errMsg) { callback.onChangeFailed(errMsg); }
        });
    }
}
