/*
 * Fetches update.json from the configured server with xUtils, parses it with Gson as a list of
 * update records and gives the caller a map from channel name to record. Parse errors and an empty
 * body go to onFailure with code -1; request errors carry the HTTP status when there is one.
 */
package com.brinotia.poem.http;

import com.brinotia.poem.callback.HttpCallback;
import com.brinotia.poem.config.AppConfig;
import com.brinotia.poem.model.ModelUpdate;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoemHttpClient {

    /** 请求升级信息：服务器上的 update.json，按渠道分组；回调在主线程 */
    public static void requestUpdateInfo(final HttpCallback<Map<String, ModelUpdate>> callback) {
        x.http().get(new RequestParams(AppConfig.serverUrl + "update.json"), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<ModelUpdate> updates;
                try {
                    // Malformed JSON makes Gson throw a JsonParseException, caught below.
                    updates = new Gson().fromJson(result, new TypeToken<List<ModelUpdate>>() {}.getType());
                } catch (JsonParseException e) {
                    callback.onFailure(-1, e, e.getMessage());
                    return;
                }
                // Gson returns null for an empty body.
                if (updates == null) {
                    callback.onFailure(-1, null, "empty update info");
                    return;
                }
                Map<String, ModelUpdate> byChannel = new HashMap<String, ModelUpdate>();
                for (ModelUpdate update : updates) {
                    // When two records share a channel, the later one in the file wins.
                    byChannel.put(update.getChannel(), update);
                }
                callback.onSuccess(byChannel);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // HTTP errors keep their status code, such as 404; other failures, like no
                // network, use -1.
                int code = ex instanceof HttpException ? ((HttpException) ex).getCode() : -1;
                callback.onFailure(code, ex, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
