// Stand-in for the host SDK's bean callback.
package com.baidu.wallet.core.beans;

public interface IBeanResponseCallback {
    void onBeanExecSuccess(int beanId, Object response, String extra);
    void onBeanExecFailure(int beanId, int errorCode, String errMsg);
}
