/*
 * Gives out one shared factory that builds a scan-code bean from its numeric id and files it in
 * BeanManager under the caller's tag, so that every bean made for that tag can later be dropped
 * together.
 */
package com.baidu.scancode.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

/**
 * Makes the plug-in's beans by id, each registered in BeanManager under the caller's tag.
 */
public final class ScanCodeBeanFactory {
    private static final ScanCodeBeanFactory INSTANCE = new ScanCodeBeanFactory();

    public static ScanCodeBeanFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Each id here equals the getBeanId of the bean it builds (53249 scan status, 53250 pay type,
     * 53255 OTP key). Any other id gives null and registers nothing, so callers must check for
     * null.
     */
    public BaseBean getBean(Context context, int beanId, String tag) {
        BaseBean bean = beanId == 53249 ? new ScanStatusBean(context)
                : beanId == 53250 ? new GetPayTypeInfoBean(context)
                : beanId == 53255 ? new GetOtpKeyAndBfbIdBean(context) : null;
        if (bean != null) {
            BeanManager.getInstance().addBean(tag, bean);
        }
        return bean;
    }
}
