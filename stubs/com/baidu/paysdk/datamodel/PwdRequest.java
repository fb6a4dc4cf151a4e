// Stand-in for the host pay SDK's password request.
package com.baidu.paysdk.datamodel;

public class PwdRequest {
    public String mPayPass;
}
