// Stand-in for the host pay SDK's cache of the user-info answer.
package com.baidu.paysdk.storage;

import com.baidu.paysdk.datamodel.DirectPayContentResponse;

public final class PayDataCache {
    private static final PayDataCache INSTANCE = new PayDataCache();
    private DirectPayContentResponse payResponse;
    private boolean ppHome;

    public static PayDataCache getInstance() { return INSTANCE; }
    public void setPayResponse(DirectPayContentResponse response) { payResponse = response; }
    public boolean hasMobilePwd() { return payResponse != null && payResponse.user.has_mobile_pwd; }
    public void setmPpHome(boolean ppHome) { this.ppHome = ppHome; }
}
