// Stand-in for the host SDK's UI helpers: loading dialogs by id, toasts, and the host's own screens: one
// field (android.R.id.edit) each; OK hands on the text, Cancel or an empty field fails.
package com.baidu.wallet.core.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.wallet.base.controllers.PasswordController;

import java.util.HashMap;
import java.util.Map;

public final class GlobalUtils {
    private static final Map<Integer, Dialog> DIALOGS = new HashMap<>();

    public static void safeShowDialog(Context context, int id, String msg) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.show();
        DIALOGS.put(id, dialog);
    }

    public static void safeDismissDialog(Context context, int id) {
        Dialog dialog = DIALOGS.remove(id);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void toast(Context context, String msg) { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show(); }

    public static void showInputDialog(Context context, String title, final PasswordController.IPwdListener listener) {
        final EditText input = new EditText(context);
        input.setId(android.R.id.edit);
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = input.getText().toString();
                if (which == DialogInterface.BUTTON_POSITIVE && !text.isEmpty()) {
                    listener.onSucceed(text);
                } else {
                    listener.onFail(-1, "cancelled");
                }
            }
        };
        new AlertDialog.Builder(context).setTitle(title).setView(input).setCancelable(false)
                .setPositiveButton(android.R.string.ok, click).setNegativeButton(android.R.string.cancel, click).show();
    }
}
