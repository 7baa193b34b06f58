/*
 * Declares the app's HTTP endpoints as a Retrofit interface whose calls suspend through a
 * Continuation, and builds the client that serves them. The factory wires OkHttp with the
 * error-message interceptor first and the SDK header interceptor second, so the error rewriting
 * sees the final response. Most calls take a full @Url and a caller-supplied Authorization header.
 * The authenticate and white-label calls use relative paths resolved against the base URL from a
 * string resource.
 */
package api;

import android.content.Context;

import com.calteria.auth.model.BaseStatusResp;
import com.calteria.auth.model.GameItemsResp;
import com.calteria.auth.model.JwtTokenResp;
import com.calteria.auth.model.PaymentInfo;
import com.calteria.auth.model.QuestData;
import com.calteria.auth.model.Token;
import com.calteria.auth.model.UserResp;
import com.calteria.auth.model.WhiteLabelsResp;

import kotlin.coroutines.Continuation;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import resources.Strings;

import retrofit2.Retrofit;
import retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import util.ApiConfig;

public interface ApiService {
    public static final ApiServiceFactory Companion = ApiServiceFactory.INSTANCE;

    public static final class ApiServiceFactory {
        static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

        private ApiServiceFactory() {
        }

        /**
         * Runs on every request; addHeader appends rather than replaces, so a header already set
         * by a caller would be sent twice.
         */
        private static final Response addSdkVersionHeader(Interceptor.Chain chain) throws java.io.IOException {
            return chain.proceed(chain.request().newBuilder().addHeader("X-SDK-VERSION", "1.1").build());
        }

        public final ApiService createService(Context ctx) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.addInterceptor(new ErrorInterceptor());
            clientBuilder.addInterceptor(chain -> addSdkVersionHeader(chain));
            // Retrofit rejects a base URL that does not end in '/', and the relative paths
            // "api/v1/..." below are resolved against it.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(ctx.getString(Strings.baseUrl));
            // Both request and response bodies go through the shared kotlinx JSON configuration,
            // tagged as application/json.
            retrofitBuilder.addConverterFactory(KotlinSerializationConverterFactory.create(ApiConfig.Companion.json(), MediaType.get("application/json")));
            retrofitBuilder.client(clientBuilder.build());
            // Retrofit returns a dynamic proxy, so each call below becomes a request built from
            // its annotations.
            ApiService service = retrofitBuilder.build().create(ApiService.class);
            return service;
        }
    }

    public static final class DefaultImpls {
        // Bit 2 of the mask means the grant type was left at its default.
        public static java.lang.Object refreshToken$default(api.ApiService service, java.lang.String url, java.lang.String clientId, java.lang.String grantType, java.lang.String refreshToken, Continuation continuation, int mask, java.lang.Object handler) {
            // A non-null handler signals a super call, which this default-argument bridge cannot
            // route.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: refreshToken");
            } else if ((mask & 4) != 0) {
                // Example: a mask of 4 replaces whatever grantType was passed with
                // "refresh_token", while a mask of 0 keeps the caller's value.
                grantType = "refresh_token";
            }
            return service.refreshToken(url, clientId, grantType, refreshToken, continuation);
        }
    }

    /**
     * The caller passes the whole endpoint URL and a ready Authorization value, which is sent
     * as-is.
     */
    @GET
    Object getGameItems(@Url String url, @Header("Authorization") String authorization, Continuation<? super GameItemsResp> continuation);

    @GET
    Object getPaymentInfo(@Url String url, @Header("Authorization") String authorization, Continuation<? super PaymentInfo> continuation);

    @GET
    Object getQuestData(@Url String url, @Header("Authorization") String authorization, Continuation<? super QuestData> continuation);

    @GET
    Object getUser(@Url String url, @Header("Authorization") String authorization, Continuation<? super UserResp> continuation);

    /**
     * Sends the fields as an application/x-www-form-urlencoded body with no Authorization header.
     */
    @FormUrlEncoded
    @POST
    Object refreshToken(@Url String url, @Field("client_id") String clientId, @Field("grant_type") String grantType, @Field("refresh_token") String refreshToken, Continuation<? super Token> continuation);

    @FormUrlEncoded
    @POST
    Object confirmPayment(@Url String url, @Header("Authorization") String authorization, @Field("paymentId") String paymentId, @Field("amount") Integer amount, Continuation<? super BaseStatusResp> continuation);

    /**
     * Needs no auth header because the access key itself is what is exchanged for a JWT.
     */
    @FormUrlEncoded
    @POST("api/v1/authenticate")
    Object authenticateWithAccessKey(@Field("access_key") String accessKey, Continuation<? super JwtTokenResp> continuation);

    @FormUrlEncoded
    @POST
    Object exchangeCode(@Url String url, @Field("client_id") String clientId, @Field("code") String code, @Field("grant_type") String grantType, @Field("redirect_uri") String redirectUri, @Field("code_verifier") String codeVerifier, Continuation<? super Token> continuation);

    @GET("api/v1/whitelabels")
    Object getWhiteLabels(@Header("Authorization") String authorization, Continuation<? super WhiteLabelsResp> continuation);
}
