// Stand-in for the host SDK's plug-in base: the host hands it its activity, and it acts on that.
package com.baidu.wallet.core.plugins.pluginfake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Plugin {
    private Activity activity;

    public void attach(Activity activity) { this.activity = activity; }
    public Activity getActivity() { return activity; }
    public void onCreate(Bundle savedInstanceState) { }
    public void onDestroy() { }
    public void startActivity(Intent intent) { activity.startActivity(intent); }
    public void finish() { activity.finish(); }
    public void finishWithoutAnim() {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
