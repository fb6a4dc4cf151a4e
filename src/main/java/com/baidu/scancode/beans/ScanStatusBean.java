/*
 * Requests /scancode/scan_status with id 53249 and passes no response class, so no typed answer is
 * asked for.
 */
package com.baidu.scancode.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

public class ScanStatusBean extends BaseBean {
    public ScanStatusBean(Context context) {
        super(context, "/scancode/scan_status", null);
    }

    @Override
    public int getBeanId() {
        return 53249;
    }
}
