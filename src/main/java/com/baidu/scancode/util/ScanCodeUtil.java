/*
 * Keeps in one private preferences file the network time offset, the pay code, the OTP key and the
 * bfb id, and makes the time code from them on demand. The save methods must run before getCode
 * can build on a stored key, and needFetchPayType tells the caller when the pay code or the key is
 * still missing. getCode reads the key, the id and the offset afresh on every call, so a new save
 * takes effect on the next code.
 */
package com.baidu.scancode.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.scancode.datamodel.GetOTPKeyAndBfbIdResponse;
import com.baidu.scancode.datamodel.GetPayTypeInfoResponse;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stores what the pay code needs and makes it: the bfb id, then the 6-digit time code of the OTP
 * key (RFC 6238: HMAC-SHA1, 30 s steps) at device time plus the saved network time offset (ms).
 */
public final class ScanCodeUtil {
    /**
     * Every method opens the same "scancode" file, so what one saves the others read.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("scancode", Context.MODE_PRIVATE);
    }

    /**
     * Gives 0 when no offset has been saved, and device time is then used unchanged.
     */
    public static long getTime(Context context) {
        return prefs(context).getLong("time", 0);
    }

    public static void saveTime(Context context, long offset) {
        prefs(context).edit().putLong("time", offset).apply();
    }

    /**
     * A null response is ignored. A response whose pay_code is null removes the stored one,
     * because putString with null acts as remove, and needFetchPayType then returns true again.
     */
    public static void savePayTypeInfo(GetPayTypeInfoResponse response, Context context) {
        if (response != null) {
            prefs(context).edit().putString("pay_code", response.pay_code).apply();
        }
    }

    /**
     * Both values are written in one edit, so the stored key and id come from the same answer.
     */
    public static void saveOtpKey(GetOTPKeyAndBfbIdResponse response, Context context) {
        if (response != null) {
            prefs(context).edit().putString("otp_key", response.otp_key)
                    .putString("bfb_id", response.bfb_id).apply();
        }
    }

    /**
     * True when either the pay code or the OTP key is absent or empty; a stored key alone is not
     * enough.
     */
    public static boolean needFetchPayType(Context context) {
        return TextUtils.isEmpty(prefs(context).getString("pay_code", null))
                || TextUtils.isEmpty(prefs(context).getString("otp_key", null));
    }

    public static String getCode(Context context) {
        // The counter counts 30 s steps of corrected time: device 1,000,000 ms plus offset 20,000
        // gives 1,020,000 / 30,000 = 34.
        long step = (System.currentTimeMillis() + getTime(context)) / 30000;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(prefs(context).getString("otp_key", "").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // The step is fed to the MAC as an 8-byte big-endian counter.
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
            // The low 4 bits of the last of SHA-1's 20 bytes pick a start of 0 to 15. The 4 bytes
            // from there are read big-endian, and the sign bit is cleared, which leaves a value
            // from 0 to 2^31-1.
            int code = ByteBuffer.wrap(hash, hash[19] & 0xf, 4).getInt() & 0x7fffffff;
            // Taking the value modulo 1,000,000 keeps six digits, and %06d pads them, so 1234
            // becomes "001234". Locale.US keeps the digits ASCII, and the stored bfb id goes in
            // front.
            return prefs(context).getString("bfb_id", "") + String.format(Locale.US, "%06d", code % 1000000);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
