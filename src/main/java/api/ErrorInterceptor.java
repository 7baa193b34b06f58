package api;

import m9.d0_2;
import m9.w_2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ErrorInterceptor implements w_2 {
    /**
     * Tries "message", then "error_description", then "errors" as a string holding a JSON array,
     * joined with commas; unparsable JSON or no matching key gives null.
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
    public d0_2 a(w_2.a_2 chain) {
        d0_2 response = chain.b(chain.a());
        String body = response.d0(2048).u();
        String errorMessage;
        // A failed response with no usable body text keeps its own status message; successful
        // responses are returned unchanged.
        if (!response.P()) {
            String parseErrorMessage = parseErrorMessage(body);
            if (parseErrorMessage != null) {
                errorMessage = parseErrorMessage;
            } else {
                errorMessage = response.T();
            }
        } else {
            errorMessage = response.T();
        }
        if (!response.P()) {
            response = response.W().n(errorMessage).c();
        }
        return response;
    }
}
