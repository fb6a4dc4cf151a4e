/*
 * Requests the OTP key and bfb id at /scancode/otp_key, read as GetOTPKeyAndBfbIdResponse; id
 * 53255 is the one ScanCodeBeanFactory maps here.
 */
package com.baidu.scancode.beans;

import android.content.Context;

import com.baidu.scancode.datamodel.GetOTPKeyAndBfbIdResponse;
import com.baidu.wallet.core.beans.BaseBean;

public class GetOtpKeyAndBfbIdBean extends BaseBean {
    public GetOtpKeyAndBfbIdBean(Context context) {
        super(context, "/scancode/otp_key", GetOTPKeyAndBfbIdResponse.class);
    }

    @Override
    public int getBeanId() {
        return 53255;
    }
}
