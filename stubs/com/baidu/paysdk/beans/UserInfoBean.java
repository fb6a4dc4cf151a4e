// Stand-in for the host pay SDK's user-info bean.
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.core.beans.BaseBean;

public class UserInfoBean extends BaseBean {
    public UserInfoBean(Context context) { super(context, "/paysdk/user_info", DirectPayContentResponse.class); }

    @Override
    public int getBeanId() { return 6; }
}
