/*
 * Runs the plug-in on a Robolectric host activity against a local WalletServer that is loaded from
 * a JSON file. It answers every input dialog the plug-in shows with one text, then reads the code
 * from the screen that was started, or else the latest toast. Its static helpers drive dialogs and
 * the main looper and are shared with WalletPluginTest, and start must run before answer or
 * shownCode can see anything.
 */
package com.baidu.scancode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.scancode.ui.ShowCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.WalletServer;

/** The host's part: runs the plug-in on stubs/wallet-server.json, types -Dpassword, prints the code. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeExample {
    /**
     * Idling the main looper after onCreate lets work the plug-in posted run, so its first dialog
     * or started screen is in place before the caller looks.
     */
    static WalletPlugin start(Activity host) {
        WalletPlugin plugin = new WalletPlugin();
        plugin.attach(host);
        plugin.onCreate(null);
        idle();
        return plugin;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns false when no dialog is showing, which callers use as "the plug-in asked nothing".
     * Otherwise it types into the android.R.id.edit field, presses OK and idles so the next step
     * runs.
     */
    static boolean answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return true;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started screen is read once. A
     * second call with nothing new started gives null.
     */
    static String shownCode(Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Activity screen = Robolectric.buildActivity(ShowCodeActivity.class, intent).setup().get();
        return ((TextView) screen.findViewById(R.id.scancode_code)).getText().toString();
    }

    @Test
    public void run() throws Exception {
        WalletServer server = new WalletServer();
        server.load("stubs/wallet-server.json");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WalletPlugin plugin = start(host);
        // Answers every dialog with -Dpassword, or with an empty text when the property is unset,
        // until none is left showing.
        while (answer(System.getProperty("password", ""))) {
        }
        String code = shownCode(host);
        System.out.println(code != null ? "Code: " + code : "Toast: " + ShadowToast.getTextOfLatestToast());
        plugin.onDestroy();
        server.stop();
    }
}
