/*
 * OkHttp interceptors of ApiClient, by code. 2 (network) lets the response cache keep every
 * answer, to be checked again before reuse. 3 (application) retries a request that failed for
 * want of the network from that cache; with nothing cached the original failure stands.
 */
package app.core;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Response;

public final class ApiInterceptor implements Interceptor {
    public final int code;

    public ApiInterceptor(int code) {
        this.code = code;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (code == 2) {
            return chain.proceed(chain.request()).newBuilder()
                    .removeHeader("Pragma").header("Cache-Control", "public, max-age=0").build();
        }
        try {
            return chain.proceed(chain.request());
        } catch (IOException failed) {
            Response cached = chain.proceed(chain.request().newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
            if (cached.isSuccessful()) return cached;
            cached.close();
            throw failed;
        }
    }
}
