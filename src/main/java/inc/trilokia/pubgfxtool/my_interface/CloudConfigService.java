/*
 * The cloud-config service, relative to ApiClient's base URL: getConfigs lists the shared
 * configs as {"data":[...]}, and savePost shares one as a form post.
 */
package inc.trilokia.pubgfxtool.my_interface;

import inc.trilokia.pubgfxtool.model.CloudConfig;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CloudConfigService {
    @GET("configs")
    Call<CloudConfig> getConfigs();

    /**
     * title is the name the user gave the settings and is listed as the config's title; sharedBy
     * is the user's name.
     */
    @FormUrlEncoded
    @POST("configs")
    Call<Void> savePost(@Field("title") String title, @Field("sharedBy") String sharedBy, @Field("preferences") String preferences);
}
