package api;

import android.content.Context;

import ca.c0_2;

import com.calteria.auth.model.BaseStatusResp;
import com.calteria.auth.model.GameItemsResp;
import com.calteria.auth.model.JwtTokenResp;
import com.calteria.auth.model.PaymentInfo;
import com.calteria.auth.model.QuestData;
import com.calteria.auth.model.Token;
import com.calteria.auth.model.UserResp;
import com.calteria.auth.model.WhiteLabelsResp;

import config.ApiConfig;

import da.c_2;
import da.e_2;
import da.f_2;
import da.i_2;
import da.o_2;
import da.y_2;

import f8.d_2;

import m9.d0_2;
import m9.w_2;
import m9.x_2;
import m9.z_2;

import res.StringIds;

public interface ApiService {
    public static final ApiServiceFactory Companion = ApiServiceFactory.INSTANCE;

    public static final class ApiServiceFactory {
        static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

        private ApiServiceFactory() {
        }

        private static final d0_2 addSdkVersionHeader(w_2.a_2 chain) {
            return chain.b(chain.a().h().a("X-SDK-VERSION", "1.1").b());
        }

        /**
         * Every call builds a new client and service instance; nothing here is cached between
         * calls.
         */
        public final ApiService createService(Context ctx) {
            z_2.a_2 clientBuilder = new z_2.a_2();
            // Both interceptors apply to every request, so each gets the version header and the
            // error-message rewriting.
            clientBuilder.a(new ErrorInterceptor());
            clientBuilder.a(chain -> addSdkVersionHeader(chain));
            // Fixed paths such as "api/v1/authenticate" resolve against this resource URL; methods
            // with a URL argument supply their own target per call.
            c0_2.b_2 retrofitBuilder = new c0_2.b_2().b(ctx.getString(StringIds.baseUrl));
            // Bodies use the shared JSON configuration under the "application/json" media type.
            retrofitBuilder.a(n6.c_2.a(ApiConfig.Companion.json(), x_2.e.a("application/json")));
            retrofitBuilder.f(clientBuilder.b());
            ApiService service = retrofitBuilder.d().b(ApiService.class);
            return service;
        }
    }

    public static final class DefaultImpls {
        // Bit 2 of the mask means the grant type was left at its default.
        public static java.lang.Object refreshToken$default(api.ApiService service, java.lang.String url, java.lang.String clientId, java.lang.String grantType, java.lang.String refreshToken, d_2 continuation, int mask, java.lang.Object handler) {
            // A non-null handler is always rejected, so defaults are never filled in on this path.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: refreshToken");
            } else if ((mask & 4) != 0) {
                // Only the defaulted case is replaced; an explicitly passed grant type, even null,
                // goes through unchanged.
                grantType = "refresh_token";
            }
            return service.refreshToken(url, clientId, grantType, refreshToken, continuation);
        }
    }

    /**
     * These calls take the full URL and the Authorization header value from the caller.
     */
    @f_2
    Object getGameItems(@y_2 String url, @i_2("Authorization") String authorization, d_2<? super GameItemsResp> continuation);

    @f_2
    Object getPaymentInfo(@y_2 String url, @i_2("Authorization") String authorization, d_2<? super PaymentInfo> continuation);

    @f_2
    Object getQuestData(@y_2 String url, @i_2("Authorization") String authorization, d_2<? super QuestData> continuation);

    @f_2
    Object getUser(@y_2 String url, @i_2("Authorization") String authorization, d_2<? super UserResp> continuation);

    @e_2
    @o_2
    Object refreshToken(@y_2 String url, @c_2("client_id") String clientId, @c_2("grant_type") String grantType, @c_2("refresh_token") String refreshToken, d_2<? super Token> continuation);

    @e_2
    @o_2
    Object confirmPayment(@y_2 String url, @i_2("Authorization") String authorization, @c_2("paymentId") String paymentId, @c_2("amount") Integer amount, d_2<? super BaseStatusResp> continuation);

    @e_2
    @o_2("api/v1/authenticate")
    Object authenticateWithAccessKey(@c_2("access_key") String accessKey, d_2<? super JwtTokenResp> continuation);

    @e_2
    @o_2
    Object exchangeCode(@y_2 String url, @c_2("client_id") String clientId, @c_2("code") String code, @c_2("grant_type") String grantType, @c_2("redirect_uri") String redirectUri, @c_2("code_verifier") String codeVerifier, d_2<? super Token> continuation);

    @f_2("api/v1/whitelabels")
    Object getWhiteLabels(@i_2("Authorization") String authorization, d_2<? super WhiteLabelsResp> continuation);
}
