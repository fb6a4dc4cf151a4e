// Stand-in for the host SDK's environment settings: the wallet host is the system property wallet.host.
package com.baidu.wallet.core;

import android.content.Context;

public final class DebugConfig {
    private static final DebugConfig INSTANCE = new DebugConfig();

    public static DebugConfig getInstance(Context context) { return INSTANCE; }
    public String getWalletHttpsHost() { return System.getProperty("wallet.host", "http://localhost:8080"); }
}
