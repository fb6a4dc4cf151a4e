// Stand-in for the host SDK's bean constants; the host sets this flag.
package com.baidu.wallet.core.beans;

public final class BeanConstants {
    public static boolean isScanCodePlugin;
}
