// Stand-in for the host SDK's account: logging out forgets the stored user info.
package com.baidu.wallet.base.datamodel;

import android.content.Context;

import com.baidu.paysdk.storage.PayDataCache;

public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance(Context context) { return INSTANCE; }
    public void logout() { PayDataCache.getInstance().setPayResponse(null); }
}
