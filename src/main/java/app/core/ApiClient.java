/*
 * Builds a Retrofit instance that decodes JSON with Gson. It runs over an HttpClient with a disk
 * response cache in the app's cache directory and two shared interceptors.
 */
package app.core;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.other.MyApplication;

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
        HttpCache responseCache = new HttpCache(MyApplication.appContext.getCacheDir(), 10 * 1024 * 1024);

        // networkInterceptor goes in the network list and retryInterceptor in the application
        // list. Each call builds a new client and a new cache over the same directory.
        ClientBuilder clientBuilder = new ClientBuilder();
        clientBuilder.networkInterceptors.add(networkInterceptor);
        clientBuilder.interceptors.add(retryInterceptor);
        clientBuilder.cache = responseCache;
        HttpClient client = new HttpClient(clientBuilder);

        return new Retrofit.Builder()
                .baseUrl(MyApplication.appContext.getString(R.string.cloud_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }
}
