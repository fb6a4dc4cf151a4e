/*
 * The single field is filled from the content key pay_code, as in {"pay_code":"PC9"}.
 */
package com.baidu.scancode.datamodel;

/** The pay code stands in for the barcode when no OTP key is loaded. */
public class GetPayTypeInfoResponse {
    public String pay_code;
}
