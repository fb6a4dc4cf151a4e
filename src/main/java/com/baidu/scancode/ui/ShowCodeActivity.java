/*
 * Shows one code, chosen once at creation, on the scancode_show_code layout.
 */
package com.baidu.scancode.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.scancode.R;
import com.baidu.scancode.util.ScanCodeUtil;

/**
 * Shows the code that a shop scans: the intent's barcode, or the time code when it is empty.
 */
public class ShowCodeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scancode_show_code);
        // A missing or empty barcode extra falls back to a fresh time code. Either way the text is
        // set only here, so it does not change while the screen stays open past a 30 s step.
        String code = getIntent().getStringExtra("barcode");
        if (TextUtils.isEmpty(code)) {
            code = ScanCodeUtil.getCode(this);
        }
        ((TextView) findViewById(R.id.scancode_code)).setText(code);
    }
}
