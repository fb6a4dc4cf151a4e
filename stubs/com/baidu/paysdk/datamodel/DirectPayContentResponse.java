// Stand-in for the host pay SDK's user-info answer. The stand-in server sends plain values, so decrypt() has nothing to do.
package com.baidu.paysdk.datamodel;

import android.content.Context;

import com.baidu.paysdk.storage.PayDataCache;

public class DirectPayContentResponse {
    public User user;
    public Pay pay;

    public static class User {
        public boolean has_mobile_pwd;
        public void decrypt() { }
    }

    public static class Pay {
        public EasyPay easypay;
    }

    public static class EasyPay {
        public void decrypt() { }
    }

    public void storeResponse(Context context) { PayDataCache.getInstance().setPayResponse(this); }
}
