// Stand-in for the host wallet's entry point: it logs the errors that it is told of.
package com.baidu.wallet.api;

import android.util.Log;

public final class BaiduWallet {
    private static final BaiduWallet INSTANCE = new BaiduWallet();

    public static BaiduWallet getInstance() { return INSTANCE; }
    public void handlerWalletError(int errorCode) { Log.w("BaiduWallet", "wallet error " + errorCode); }
}
