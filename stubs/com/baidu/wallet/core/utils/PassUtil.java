// Stand-in for the host SDK's account-normalize screen.
package com.baidu.wallet.core.utils;

import android.content.Context;

import com.baidu.wallet.base.controllers.PasswordController;

import java.util.Map;

public final class PassUtil {
    public static class PassNormalize {
        /** Status 0 is success. */
        public boolean onNormalize(Context context, int status, Map statusType) { return status == 0; }
    }

    public static void passNormalized(final Context context, String msg, int type, final PassNormalize normalize) {
        GlobalUtils.showInputDialog(context, msg, new PasswordController.IPwdListener() {
            @Override
            public void onSucceed(String answer) { normalize.onNormalize(context, 0, null); }

            @Override
            public void onFail(int errorCode, String errMsg) { normalize.onNormalize(context, errorCode, null); }
        });
    }
}
