/*
 * Field names are the JSON keys of the answer's content, as in {"otp_key":"k","bfb_id":"B7"}.
 */
package com.baidu.scancode.datamodel;

/** The key of the time code, and the bfb id that goes before it. */
public class GetOTPKeyAndBfbIdResponse {
    public String otp_key;

    public String bfb_id;
}
