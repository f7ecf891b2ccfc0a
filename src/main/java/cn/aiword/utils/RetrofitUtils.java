/*
 * Builds a Retrofit client for the configured server that parses bodies with Gson and delivers
 * callbacks on the main thread.
 */
package cn.aiword.utils;

import android.os.Handler;
import android.os.Looper;

import com.brinotia.poem.config.AppConfig;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    /**
     * Posts each callback to the main looper, so enqueue callbacks can touch views directly.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /** 数据服务器，回调在主线程 */
    public static Retrofit buildDataServer() {
        // A new client is built on each call and serverUrl is read at that moment; Retrofit
        // requires the base URL to end with a slash, as the default does.
        return new Retrofit.Builder()
                .baseUrl(AppConfig.serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
    }
}
