/*
 * Rewrites the status message of failed HTTP responses with error text found in a JSON body. It
 * peeks at the body without consuming it, so the response still reaches the converter intact.
 */
package api;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ErrorInterceptor implements Interceptor {
    /**
     * Tries "message", then "error_description", then "errors" as a JSON array joined with commas.
     * Malformed JSON or a missing key yields null.
     */
    private final String parseErrorMessage(String body) {
        if (body != null) {
            try {
                JSONObject json = new JSONObject(body);
                if (json.has("message")) {
                    return json.getString("message");
                }
                if (json.has("error_description")) {
                    return json.getString("error_description");
                }
                if (json.has("errors")) {
                    return new JSONArray(json.getString("errors")).join(",");
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    // Replaces the message of a failed response with the error text from its body.
    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Response response = chain.proceed(chain.request());
        // peekBody copies at most 2048 bytes. A longer body is cut off and usually fails to parse,
        // so the status message is kept.
        String body = response.peekBody(2048).string();
        String errorMessage;
        if (!response.isSuccessful()) {
            String parseErrorMessage = parseErrorMessage(body);
            if (parseErrorMessage != null) {
                errorMessage = parseErrorMessage;
            } else {
                errorMessage = response.message();
            }
        } else {
            errorMessage = response.message();
        }
        // Successful responses are returned unchanged.
        if (!response.isSuccessful()) {
            response = response.newBuilder().message(errorMessage).build();
        }
        return response;
    }
}
