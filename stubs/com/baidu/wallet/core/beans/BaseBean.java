// Stand-in for the host SDK's base bean: on the calling thread, one GET of the wallet host + path + params;
// {"ret":0,"content":{...}} hands the content, parsed into the response class, to the callback,
// another ret fails with ret and msg, no answer fails with -8.
package com.baidu.wallet.core.beans;

import android.content.Context;
import android.net.Uri;

import com.baidu.wallet.core.DebugConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseBean {
    protected final Context mContext;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final String path;
    private final Class<?> responseClass;
    private IBeanResponseCallback callback;

    protected BaseBean(Context context, String path, Class<?> responseClass) {
        mContext = context;
        this.path = path;
        this.responseClass = responseClass;
    }

    public abstract int getBeanId();
    public void setResponseCallback(IBeanResponseCallback callback) { this.callback = callback; }

    public void execBean() {
        Uri.Builder url = Uri.parse(DebugConfig.getInstance(mContext).getWalletHttpsHost() + path).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                url.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        JsonObject answer;
        try (Reader reader = new InputStreamReader(new URL(url.toString()).openStream(), StandardCharsets.UTF_8)) {
            answer = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            callback.onBeanExecFailure(getBeanId(), -8, "");
            return;
        }
        int ret = answer.get("ret").getAsInt();
        if (ret != 0) {
            callback.onBeanExecFailure(getBeanId(), ret, answer.has("msg") ? answer.get("msg").getAsString() : "");
        } else {
            callback.onBeanExecSuccess(getBeanId(), responseClass == null ? null : new Gson().fromJson(answer.get("content"), responseClass), null);
        }
    }
}
