/*
 * Runs the request chain that leads to ShowCodeActivity. On creation it starts a background time
 * sync. It then either opens the code screen at once or first fetches pay-type info. A successful
 * fetch goes through a password check to loading the OTP key, and only then to the code screen.
 * Failures branch by error code into a user-info fetch, a password check, a normalization flow or
 * a toast. Toasts and error handling from bean failures are posted through timeHandler, and every
 * bean is created under TAG so onDestroy can drop them together.
 */
package com.baidu.scancode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.UserInfoBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.scancode.time.TimeUtil;
import com.baidu.scancode.util.ScanCodeUtil;
import com.baidu.scancode.beans.GetOtpKeyAndBfbIdBean;
import com.baidu.scancode.beans.GetPayTypeInfoBean;
import com.baidu.scancode.beans.ScanCodeBeanFactory;
import com.baidu.scancode.beans.ScanStatusBean;
import com.baidu.scancode.datamodel.GetOTPKeyAndBfbIdResponse;
import com.baidu.scancode.datamodel.GetPayTypeInfoResponse;
import com.baidu.scancode.ui.ShowCodeActivity;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.Map;

public final class WalletPlugin extends Plugin {
    private static final String TAG = WalletPlugin.class.getSimpleName();
    private UserInfoBean userInfoBean;
    /**
     * Mode passed to checkPwdActivity. After the password succeeds, MODE_BIND_CARD runs
     * startBindCard, MODE_SHOW_CODE runs fetchScanStatus and MODE_OTP_KEY runs loadOtpKey.
     */
    private static int MODE_BIND_CARD = 2;

    static int MODE_SHOW_CODE = 1;

    static int MODE_OTP_KEY = 3;

    /**
     * Created lazily and reused across retries, such as the normalize callback calling
     * fetchPayTypeInfo again. Each call replaces the previous response callback.
     */
    private GetPayTypeInfoBean payTypeInfoBean;

    private GetOtpKeyAndBfbIdBean otpKeyBean;

    /**
     * Built in onCreate before any request starts, so bean callbacks can always post to it. It
     * also receives the synced time from TimeSyncThread.
     */
    Handler timeHandler;

    /**
     * Bundle key and message code shared by TimeSyncThread and the handler; both sides must use
     * the same values or the time is never saved.
     */
    private String timeKey = "synTime";

    private int timeMessageWhat = 0;

    /**
     * Pay code from the last non-null pay-type response, empty otherwise. It is sent to
     * ShowCodeActivity only when loading the OTP key fails.
     */
    String payCode = "";

    /**
     * Computes the time off the calling thread and hands the result back through timeHandler, so
     * saveTime runs on the handler's thread.
     */
    public class TimeSyncThread extends Thread {
        public void run() {
            Message message = timeHandler.obtainMessage();
            Bundle b = new Bundle();
            try {
                b.putLong(timeKey, TimeUtil.adjustTime(ScanCodeUtil.getTime(getActivity())));
            } catch (Exception e) {
                // If adjusting throws, the unadjusted value from getTime is stored instead, so the
                // handler still receives a value.
                e.printStackTrace();
                b.putLong(timeKey, ScanCodeUtil.getTime(getActivity()));
            }
            message.what = timeMessageWhat;
            message.setData(b);
            timeHandler.sendMessage(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        timeHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Runnables posted to this handler are run as message callbacks and never reach
                // this branch; only the time message is handled here.
                if (msg.what == timeMessageWhat) {
                    Bundle b = msg.getData();
                    ScanCodeUtil.saveTime(getActivity(), b.getLong(timeKey));
                }
                super.handleMessage(msg);
            }

        };

        // Time sync runs in parallel with the requests below and nothing waits for it.
        new TimeSyncThread().start();

        // When needFetchPayType returns false, all network steps are skipped and the code screen
        // opens with an empty barcode. Otherwise the full fetch, password and OTP chain runs.
        if (ScanCodeUtil.needFetchPayType(getActivity())) {
            fetchPayTypeInfo();
        } else {
            startShowCodeActivity(getActivity(), "");
        }
    }

    /**
     * Shows a progress dialog, requests the OTP key and bfb id, then opens the code screen. On
     * success the key is saved and the barcode is empty; on failure payCode from the pay-type step
     * is passed as the barcode instead.
     */
    final void loadOtpKey() {
        GlobalUtils.safeShowDialog(getActivity(), 0, "");
        // Reused bean; the callback is reset before each execBean, so the closure from the latest
        // call is the one that runs.
        if (otpKeyBean == null) {
            otpKeyBean = (GetOtpKeyAndBfbIdBean) ScanCodeBeanFactory.getInstance().getBean(
                    getActivity(), 53255, TAG);
        }
        otpKeyBean.setResponseCallback(new IBeanResponseCallback() {

            @Override
            public void onBeanExecSuccess(int taskid, Object rs, String extra) {
                ScanCodeUtil.saveOtpKey((GetOTPKeyAndBfbIdResponse) rs,
                        getActivity());
                GlobalUtils.safeDismissDialog(getActivity(),
                        0);
                startShowCodeActivity(getActivity(), "");
            }

            @Override
            public void onBeanExecFailure(int taskId, int errorCode, String errMsg) {
                GlobalUtils.safeDismissDialog(getActivity(),
                        0);
                startShowCodeActivity(getActivity(), payCode);
                finishWithoutAnim();
            }
        });
        otpKeyBean.execBean();
    }

    private void fetchPayTypeInfo() {
        GlobalUtils.safeShowDialog(getActivity(), 0, "");
        // The dialog shown above is dismissed inside the failure callback, except on 65231/65232,
        // where fetchUserInfo dismisses it.
        if (payTypeInfoBean == null)
            payTypeInfoBean = (GetPayTypeInfoBean) ScanCodeBeanFactory.getInstance()
                    .getBean(getActivity(), 53250, TAG);
        payTypeInfoBean.setBeanParams("0", null, null, 53253);
        payTypeInfoBean.setResponseCallback(new IBeanResponseCallback() {

            @Override
            public void onBeanExecSuccess(int taskid, Object rs, String extra) {
                // The response is saved before the null check. payCode is replaced only when rs is
                // non-null, so a null response keeps the earlier value.
                ScanCodeUtil.savePayTypeInfo((GetPayTypeInfoResponse) rs,
                        getActivity());
                GlobalUtils.safeDismissDialog(getActivity(),
                        0);
                if (rs != null) {
                    payCode = ((GetPayTypeInfoResponse) rs).pay_code;
                }
                // Success does not open the code screen directly: the user must pass the password
                // check, and its MODE_OTP_KEY leads to loadOtpKey.
                checkPwdActivity(getActivity(), MODE_OTP_KEY);
            }

            @Override
            public void onBeanExecFailure(int taskId, int errorCode, final String errMsg) {
                // The progress dialog stays up on this path; fetchUserInfo dismisses it in either
                // of its callbacks.
                if (errorCode == 65231
                        || errorCode == 65232) {
                    fetchUserInfo();
                } else {
                    GlobalUtils.safeDismissDialog(getActivity(), 0);
                    if (errorCode == 65233) {
                        // MODE_SHOW_CODE leads to fetchScanStatus and then loadOtpKey; the plugin
                        // stays open while the check runs.
                        checkPwdActivity(getActivity(), MODE_SHOW_CODE);
                    } else if (errorCode == 65237
                            || errorCode == 100015) {
                        // Returns before the finish check below, so the plugin is left open with
                        // no further request.
                        return;
                    } else if (errorCode == 100018) {
                        // Clears the stored mobile password, then posts a toast with the server
                        // message, or the generic data-fail text when that message is empty.
                        PasswordController.getPassWordInstance().removeMobilePassWord();
                        timeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String msg = errMsg;
                                if (TextUtils.isEmpty(errMsg)) {
                                    msg = ResUtils.getString(getActivity(), "fp_get_data_fail");
                                }
                                GlobalUtils.toast(getActivity(), msg);
                            }
                        });
                    } else {
                        // All other codes go to handleError on the handler thread, with the same
                        // empty-message fallback. For 100035/100036, the normalize flow there
                        // decides whether to retry or finish.
                        timeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String msg = errMsg;
                                if (TextUtils.isEmpty(errMsg)) {
                                    msg = ResUtils.getString(getActivity(), "fp_get_data_fail");
                                }
                                handleError(errorCode, msg);
                            }
                        });
                    }
                    // Reached by every branch except the user-info path and the early return
                    // above. 65233's password check and the 100035/100036 normalize screen finish
                    // later through their own callbacks.
                    if (errorCode != 65233 && errorCode != 100035 && errorCode != 100036) {
                        finishWithoutAnim();
                    }
                }
            }
        });
        payTypeInfoBean.execBean();
    }

    /**
     * Maps error codes to user feedback. Code 5003 is handled first and returns: it shows a login
     * prompt, logs the account out and forwards the code to BaiduWallet. Codes -2, -3 and -4 share
     * the data-fail text, -8 uses the no-network text, and any other code shows errMsg as given.
     */
    private void handleError(int errorCode, String errMsg) {

        if (errorCode == 5003) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                    "wallet_base_please_login"));
            AccountManager.getInstance(getActivity()).logout();
            BaiduWallet.getInstance().handlerWalletError(errorCode);
            return;
        }

        if (errorCode == -2) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                    "fp_get_data_fail"));
        } else if (errorCode == -3) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                    "fp_get_data_fail"));
        } else if (errorCode == -4) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                    "fp_get_data_fail"));
        } else if (errorCode == -8) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                    "ebpay_no_network"));
        } else if (errorCode == 100035
                || errorCode == 100036) {
            // The mode argument is 2 for 100036 and 1 for 100035. If the base onNormalize returns
            // true, fetchPayTypeInfo runs again with the reused bean; otherwise the plugin
            // finishes. This is why fetchPayTypeInfo skips finishing for these two codes.
            PassUtil.passNormalized(getActivity(), errMsg,
                    errorCode == 100036 ? 2
                            : 1, new PassUtil.PassNormalize() {

                        @Override
                        public boolean onNormalize(Context context, int status, Map statusType) {
                            if (super.onNormalize(context, status, statusType)) {
                                fetchPayTypeInfo();
                            } else {
                                finish();
                            }
                            return false;
                        }
                    });
        } else {
            GlobalUtils.toast(getActivity(), errMsg);
        }

    }

    /**
     * Finishes the plugin right after launching, so the code screen takes its place.
     */
    private void startShowCodeActivity(Context context, String barcode) {
        Intent intent = new Intent();
        intent.putExtra("barcode", barcode);
        // set activity
        intent.setClass(context, ShowCodeActivity.class);

        // When BeanConstants.isScanCodePlugin is false, the intent also carries the plugin load
        // flag with value 2.
        if (!BeanConstants.isScanCodePlugin) {
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", 2);
        }
        startActivity(intent);
        finishWithoutAnim();
    }

    /**
     * The password is stored and setmPpHome(false) is set before dispatching, so every mode
     * continues with the password in place. onFail finishes the plugin whatever the error code.
     */
    public void checkPwdActivity(Context context, final int mode) {
        PasswordController.getPassWordInstance().checkPwd(context,
                "from_b_sao_c_type", new PasswordController.IPwdListener() {
                    @Override
                    public void onSucceed(String pwd) {
                        PasswordController.getPassWordInstance().setMobilePassword(
                                getActivity(), pwd);
                        PayDataCache.getInstance().setmPpHome(false);
                        if (mode == MODE_SHOW_CODE) {
                            fetchScanStatus();
                        } else if (mode == MODE_BIND_CARD) {
                            startBindCard();
                        } else if (mode == MODE_OTP_KEY) {
                            loadOtpKey();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errMsg) {
                        WalletPlugin.this.finish();
                    }
                });
    }

    /**
     * Reached after user info is stored. A user who already has a mobile password is asked for it
     * and then sent to card binding; a user without one is sent to set a password first.
     */
    final void verifyPassword() {
        if (PayDataCache.getInstance().hasMobilePwd()) {
            checkPwdActivity(getActivity(), MODE_BIND_CARD);
        } else {
            startSetPassword();
        }
    }

    /**
     * After binding, the password in the cached key_pwd_request request, if present, becomes the
     * stored mobile password; fetchScanStatus runs either way.
     */
    private void startBindCard() {
        BaiduPay.getInstance().doBindCard(getActivity(), new BaiduPay.IBindCardCallback() {
            @Override
            public void onChangeSucceed() {
                PwdRequest pwdRequest = (PwdRequest) BeanRequestCache.getInstance()
                        .getBeanRequestFromCache("key_pwd_request");
                if (pwdRequest != null) {
                    PasswordController.getPassWordInstance().setMobilePassword(getActivity(),
                            pwdRequest.mPayPass);
                }
                fetchScanStatus();
            }

            @Override
            public void onChangeFailed(String msg) {
                WalletPlugin.this.finish();
            }
        });
    }

    private void startSetPassword() {
        PasswordController.getPassWordInstance().setPasswdByUser(getActivity(),
                new BaiduPay.IBindCardCallback() {
                    @Override
                    public void onChangeSucceed() {
                        PwdRequest pwdRequest = (PwdRequest) BeanRequestCache.getInstance()
                                .getBeanRequestFromCache("key_pwd_request");
                        // Unlike startBindCard, fetchScanStatus runs only when the cached password
                        // request exists; without it the success callback does nothing further.
                        if (pwdRequest != null) {
                            PasswordController.getPassWordInstance().setMobilePassword(
                                    getActivity(), pwdRequest.mPayPass);
                            fetchScanStatus();
                        }
                    }

                    @Override
                    public void onChangeFailed(String msg) {
                        WalletPlugin.this.finish();
                    }
                });
    }

    /**
     * Fetches account data after pay-type info fails with 65231/65232. The result is handled only
     * for task id 6, the id the bean was created with. The user and easypay parts are decrypted in
     * place before storeResponse saves the response, then verifyPassword continues the chain.
     */
    final void fetchUserInfo() {
        if (userInfoBean == null) {
            userInfoBean = (UserInfoBean) PayBeanFactory.getInstance().getBean(getActivity(),
                    6, TAG);
        }
        userInfoBean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int taskid, Object rs, String extra) {
                GlobalUtils.safeDismissDialog(getActivity(), 0);
                if (taskid == 6) {
                    DirectPayContentResponse response = (DirectPayContentResponse) rs;
                    response.user.decrypt();
                    response.pay.easypay.decrypt();
                    response.storeResponse(getActivity());
                    verifyPassword();
                }
            }

            @Override
            public void onBeanExecFailure(int taskId, int errorCode, String errMsg) {
                GlobalUtils.safeDismissDialog(getActivity(), 0);
                timeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                                "fp_get_data_fail"));
                    }
                });
                // Finishes right away, while the toast runs later from the handler queue.
                finishWithoutAnim();
            }
        });
        userInfoBean.execBean();
    }

    /**
     * Gets a bean from the factory on every call instead of keeping it in a field. Success goes on
     * to loadOtpKey, while failure posts a toast and finishes.
     */
    private void fetchScanStatus() {
        GlobalUtils.safeShowDialog(getActivity(), 0, "");
        ScanStatusBean scanStatusBean = (ScanStatusBean) ScanCodeBeanFactory.getInstance()
                .getBean(getActivity(), 53249, TAG);
        scanStatusBean.setResponseCallback(new IBeanResponseCallback() {

            @Override
            public void onBeanExecSuccess(int taskid, Object rs, String extra) {
                GlobalUtils.safeDismissDialog(getActivity(),
                        0);
                loadOtpKey();
            }

            @Override
            public void onBeanExecFailure(int taskId, int errorCode, String errMsg) {
                GlobalUtils.safeDismissDialog(getActivity(),
                        0);
                timeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                                "fp_get_data_fail"));
                    }
                });
                finishWithoutAnim();
            }
        });
        scanStatusBean.execBean();
    }

    @Override
    public void onDestroy() {
        // Every bean in this class is created with TAG, so this drops all of them when the plugin
        // is destroyed.
        BeanManager.getInstance().removeAllBeans(TAG);
        super.onDestroy();
    }

}
