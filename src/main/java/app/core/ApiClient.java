/*
 * Builds a Retrofit instance that decodes JSON with Gson and answers on the main thread. It runs
 * over an OkHttpClient with a disk response cache in the app's cache directory and two shared
 * interceptors.
 */
package app.core;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.other.MyApplication;

import androidx.core.content.ContextCompat;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ApiClient {
    /**
     * Static, so every client built by createRetrofit shares these two interceptor instances.
     */
    public static final ApiInterceptor networkInterceptor = new ApiInterceptor(2);
    public static final ApiInterceptor retryInterceptor = new ApiInterceptor(3);

    public static Retrofit createRetrofit() {
        // 10 MB disk cache for Retrofit responses
        Cache responseCache = new Cache(MyApplication.appContext.getCacheDir(), 10 * 1024 * 1024);

        // networkInterceptor goes in the network list and retryInterceptor in the application
        // list. Each call builds a new client and a new cache over the same directory.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addNetworkInterceptor(networkInterceptor);
        clientBuilder.addInterceptor(retryInterceptor);
        clientBuilder.cache(responseCache);
        OkHttpClient client = clientBuilder.build();

        return new Retrofit.Builder()
                .baseUrl(MyApplication.appContext.getString(R.string.cloud_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .callbackExecutor(ContextCompat.getMainExecutor(MyApplication.appContext))
                .build();
    }
}
