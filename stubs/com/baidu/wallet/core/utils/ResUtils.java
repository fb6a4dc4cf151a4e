// Stand-in for the host SDK's resource lookup by name.
package com.baidu.wallet.core.utils;

import android.content.Context;

public final class ResUtils {
    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
