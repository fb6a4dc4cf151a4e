/*
 * Builds the help page URL by appending a fixed path and query to the configured wallet HTTPS
 * host.
 */
package com.baidu.scancode;

import android.content.Context;

import com.baidu.wallet.core.DebugConfig;

public class ScanHelpUrl {
    public static String getHelpUrl(Context context) {
        return DebugConfig.getInstance(context).getWalletHttpsHost()
                + "/content/mywallet/o2o/b2c/help.html?titlebar=no&sdk=yes";
    }
}
