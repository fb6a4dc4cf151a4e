// Stand-in for the host pay SDK's bind-card screen.
package com.baidu.paysdk.api;

import android.content.Context;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.utils.GlobalUtils;

public final class BaiduPay {
    private static final BaiduPay INSTANCE = new BaiduPay();

    public interface IBindCardCallback {
        void onChangeSucceed();
        void onChangeFailed(String msg);
    }

    public static BaiduPay getInstance() { return INSTANCE; }

    public void doBindCard(Context context, final IBindCardCallback callback) {
        GlobalUtils.showInputDialog(context, "Bind a card: card number", new PasswordController.IPwdListener() {
            @Override
            public void onSucceed(String cardNo) { callback.onChangeSucceed(); }

            @Override
            public void onFail(int errorCode, String errMsg) { callback.onChangeFailed(errMsg); }
        });
    }
}
