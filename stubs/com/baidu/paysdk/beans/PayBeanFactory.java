// Stand-in for the host pay SDK's bean factory: only the user-info bean (id 6).
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public final class PayBeanFactory {
    private static final PayBeanFactory INSTANCE = new PayBeanFactory();

    public static PayBeanFactory getInstance() { return INSTANCE; }

    public BaseBean getBean(Context context, int beanId, String tag) {
        BaseBean bean = beanId == 6 ? new UserInfoBean(context) : null;
        if (bean != null) {
            BeanManager.getInstance().addBean(tag, bean);
        }
        return bean;
    }
}
