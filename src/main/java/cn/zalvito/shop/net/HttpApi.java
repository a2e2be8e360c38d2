/*
 * Retrofit service in which each method takes the full request URL at call time through @Url. Each
 * returns the raw ResponseBody as an RxJava Observable, leaving parsing to the subscriber.
 */
package cn.zalvito.shop.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HttpApi {
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * Each map entry is sent as one URL-encoded form field.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm(@Url String uri,
                             @FieldMap Map<String, String> params);

    @POST
    Observable<ResponseBody> postBody(@Url String uri,
                             @Body MultipartBody content);

    /**
     * Each map entry is sent as one named multipart part.
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadParts(@Url String uri,
                                @PartMap Map<String, RequestBody> params);
}
