/*
 * Requests pay-type info at /scancode/pay_type_info, read as GetPayTypeInfoResponse, with id
 * 53250; setBeanParams fills the request fields before the bean is run.
 */
package com.baidu.scancode.beans;

import android.content.Context;

import com.baidu.scancode.datamodel.GetPayTypeInfoResponse;
import com.baidu.wallet.core.beans.BaseBean;

public class GetPayTypeInfoBean extends BaseBean {
    public GetPayTypeInfoBean(Context context) {
        super(context, "/scancode/pay_type_info", GetPayTypeInfoResponse.class);
    }

    @Override
    public int getBeanId() {
        return 53250;
    }

    /**
     * Fills the inherited params map under the keys the server reads; requestType goes as its
     * decimal string, so 2 becomes "2", and a second call overwrites the same four keys.
     */
    public void setBeanParams(String payType, String cardNo, String bankCode, int requestType) {
        params.put("pay_type", payType);
        params.put("card_no", cardNo);
        params.put("bank_code", bankCode);
        params.put("request_type", String.valueOf(requestType));
    }
}
