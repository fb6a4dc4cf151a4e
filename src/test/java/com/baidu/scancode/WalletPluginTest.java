/*
 * Tests the plug-in end to end. A WalletServer on localhost answers each request path with JSON
 * set per test, and setUp makes the pay-type, OTP-key and scan-status answers succeed. Each test
 * overrides some answers, starts the plug-in on a new host activity, answers its dialogs through
 * ScanCodeExample's helpers and checks the code screen, the toast or whether the host is
 * finishing. Stored preferences and the stub singletons (PasswordController, BeanManager) carry
 * state from one start to the next within a test, and several tests rely on that.
 */
package com.baidu.scancode;

import static com.baidu.scancode.ScanCodeExample.answer;
import static com.baidu.scancode.ScanCodeExample.shownCode;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.baidu.scancode.datamodel.GetOTPKeyAndBfbIdResponse;
import com.baidu.scancode.util.ScanCodeUtil;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.beans.BeanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import server.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class WalletPluginTest {
    private static final String PAY_TYPE = "/scancode/pay_type_info";
    private static final String OTP_KEY = "/scancode/otp_key";
    private static final String USER_INFO = "/paysdk/user_info";
    /**
     * The stored pay code that tests expect on screen when the OTP key cannot be had.
     */
    private static final String PAY_TYPE_OK = ok("{\"pay_code\":\"PC9\"}");
    /**
     * The bfb id "B7" from setUp's OTP answer, followed by six digits.
     */
    private static final String CODE = "B7\\d{6}";
    private final Context app = RuntimeEnvironment.getApplication();
    private WalletServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new WalletServer();
        server.answer(PAY_TYPE, PAY_TYPE_OK);
        server.answer(OTP_KEY, ok("{\"otp_key\":\"k\",\"bfb_id\":\"B7\"}"));
        server.answer("/scancode/scan_status", ok("{}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wraps content in a success envelope: ok("{}") gives {"ret":0,"content":{}}.
     */
    private static String ok(String content) {
        return "{\"ret\":0,\"content\":" + content + "}";
    }

    /**
     * A failure envelope with no content: fail(1, "no key") gives {"ret":1,"msg":"no key"}.
     */
    private static String fail(int ret, String msg) {
        return "{\"ret\":" + ret + ",\"msg\":\"" + msg + "\"}";
    }

    /**
     * Each start uses a new host, so isFinishing and the started intents refer to this run only.
     */
    private WalletPlugin start() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        return ScanCodeExample.start(host);
    }

    /**
     * The user-info answer whose has_mobile_pwd chooses between the set-password and the
     * check-password paths.
     */
    private static String userInfo(boolean hasMobilePwd) {
        return ok("{\"user\":{\"has_mobile_pwd\":" + hasMobilePwd + "},\"pay\":{\"easypay\":{}}}");
    }

    private String toastAfter(String payTypeAnswer) {
        server.answer(PAY_TYPE, payTypeAnswer);
        start();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * One password answer is enough once both fetches succeed. The beans stay filed under
     * "WalletPlugin" until onDestroy removes them all.
     */
    @Test
    public void payCodeAfterFetchShowsOtpCodeAndDestroyRemovesBeans() {
        WalletPlugin plugin = start();
        assertTrue(answer("123456"));
        assertTrue(shownCode(host).matches(CODE));
        assertTrue(host.isFinishing());
        assertTrue(BeanManager.getInstance().getBeanCount("WalletPlugin") > 0);
        plugin.onDestroy();
        assertEquals(0, BeanManager.getInstance().getBeanCount("WalletPlugin"));
    }

    /**
     * The first run stores the key. With the server stopped, the second start asks nothing (answer
     * returns false) and still shows a code.
     */
    @Test
    public void storedCodeOpensScreenAtOnceWithoutServer() {
        start();
        answer("123456");
        shownCode(host);
        server.stop();
        start();
        assertFalse(answer("123456"));
        assertTrue(shownCode(host).matches(CODE));
    }

    @Test
    public void otpKeyFailureShowsPayCode() {
        server.answer(OTP_KEY, fail(1, "no key"));
        start();
        answer("123456");
        assertEquals("PC9", shownCode(host));
    }

    /**
     * ret 65231 without a mobile password leads to a set-password dialog and then the code. ret
     * 65232 with one leads to the password dialog and then a card-number dialog, and no screen
     * opens before the second answer.
     */
    @Test
    public void newUserSetsPasswordOrConfirmsItAndBindsCard() {
        server.answer(PAY_TYPE, fail(65231, ""));
        server.answer(USER_INFO, userInfo(false));
        start();
        assertTrue(answer("654321"));
        assertTrue(shownCode(host).matches(CODE));
        server.answer(PAY_TYPE, fail(65232, ""));
        server.answer(USER_INFO, userInfo(true));
        start();
        assertTrue(answer("123456"));
        assertNull(shownCode(host));
        assertTrue(answer("6222000011112222"));
        assertTrue(shownCode(host).matches(CODE));
    }

    /**
     * ret 65233 keeps the host open and asks for the password again before the code screen.
     */
    @Test
    public void passwordAskedAgainOpensCodeScreen() {
        server.answer(PAY_TYPE, fail(65233, ""));
        start();
        assertFalse(host.isFinishing());
        assertTrue(answer("123456"));
        assertTrue(shownCode(host).matches(CODE));
    }

    /**
     * The toast follows the ret: 100018 shows the server's msg and forgets the stored mobile
     * password, 5003 shows the login string, and any other ret, here 777, shows the data-failure
     * string. 100035 opens a confirm dialog first. An empty answer fails the dialog and finishes
     * the host with no screen, and a stopped server gives the no-network toast.
     */
    @Test
    public void errorsToastNormalizeOrFinish() {
        PasswordController.getPassWordInstance().setMobilePassword(app, "123456");
        assertEquals("password changed", toastAfter(fail(100018, "password changed")));
        assertNull(PasswordController.getPassWordInstance().getMobilePassword());
        assertEquals(app.getString(R.string.wallet_base_please_login), toastAfter(fail(5003, "")));
        assertEquals(app.getString(R.string.fp_get_data_fail), toastAfter(fail(777, "")));
        server.answer(PAY_TYPE, fail(100035, "confirm your account"));
        start();
        assertFalse(host.isFinishing());
        server.answer(PAY_TYPE, PAY_TYPE_OK);
        server.answer(OTP_KEY, fail(1, ""));
        assertTrue(answer("yes"));
        assertTrue(answer("123456"));
        assertEquals("PC9", shownCode(host));
        start();
        assertFalse(host.isFinishing());
        assertTrue(answer(""));
        assertTrue(host.isFinishing());
        assertNull(shownCode(host));
        server.stop();
        start();
        assertEquals(app.getString(R.string.ebpay_no_network), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The offset saved earlier (1234) survives a sync with no network time. With network time
     * available, the sync replaces it with network minus device time, within 5 s.
     */
    @Test
    public void timeSyncSavesNetworkOffsetOrKeepsStoredOne() throws InterruptedException {
        ScanCodeUtil.saveTime(app, 1234);
        ShadowSystemClock.setNetworkTimeAvailable(false);
        syncTime();
        assertEquals(1234, ScanCodeUtil.getTime(app));
        ShadowSystemClock.setNetworkTimeAvailable(true);
        syncTime();
        assertEquals(SystemClock.currentNetworkTimeClock().millis() - System.currentTimeMillis(),
                ScanCodeUtil.getTime(app), 5000);
    }

    /**
     * Waits for every running TimeSyncThread to end so that its save has happened, then idles the
     * main looper for anything it posted.
     */
    private void syncTime() throws InterruptedException {
        start();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof WalletPlugin.TimeSyncThread) {
                thread.join();
            }
        }
        ScanCodeExample.idle();
    }

    /**
     * setUp's WalletServer already set wallet.host, so the property is overridden here before the
     * URL is built.
     */
    @Test
    public void helpUrlIsWalletHostAndHelpPath() {
        System.setProperty("wallet.host", "https://wallet.test");
        assertEquals("https://wallet.test/content/mywallet/o2o/b2c/help.html?titlebar=no&sdk=yes",
                ScanHelpUrl.getHelpUrl(app));
    }

    /**
     * The offset makes device time plus offset equal 45,000 ms, so the step is 45,000 / 30,000 =
     * 1. Since 45,000 sits 15 s inside its 30 s window, the few ms that pass before getCode reads
     * the clock again do not change the step.
     */
    @Test
    public void codeFollowsRfc6238() {
        GetOTPKeyAndBfbIdResponse key = new GetOTPKeyAndBfbIdResponse();
        key.otp_key = "12345678901234567890";
        key.bfb_id = "";
        ScanCodeUtil.saveOtpKey(key, app);
        ScanCodeUtil.saveTime(app, 45000 - System.currentTimeMillis());
        assertEquals("287082", ScanCodeUtil.getCode(app));
    }
}
