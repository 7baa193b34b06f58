/*
 * Starts a local server, sends three requests through a client whose only interceptor is
 * ErrorInterceptor, and checks each response's message, one per body field the message can come
 * from.
 */
package api;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;

import server.StandInServer;

/** A failed response's message comes from its body's "message", "error_description" or "errors". */
public class ErrorInterceptorTest {
    @Test
    public void failedResponsesTakeTheirMessageFromTheBody() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed before the server takes
        // it.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        StandInServer server = new StandInServer(port, "key", "calteria");
        server.start();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ErrorInterceptor()).build();
        try {
            Request message = new Request.Builder().url(server.baseUrl() + "/api/v1/authenticate")
                    .post(new FormBody.Builder().add("access_key", "wrong").build()).build();
            Request description = new Request.Builder().url(server.baseUrl() + "/oauth/token")
                    .post(new FormBody.Builder().add("grant_type", "refresh_token").add("refresh_token", "x").build()).build();
            // Each request fails differently: a wrong access key, an unknown refresh token, and an
            // Authorization value the server refuses.
            Request errors = new Request.Builder().url(server.baseUrl() + "/api/v1/whitelabels").header("Authorization", "x").build();
            try (Response response = client.newCall(message).execute()) {
                assertEquals("Invalid access key", response.message());
            }
            try (Response response = client.newCall(description).execute()) {
                assertEquals("Unknown refresh token", response.message());
            }
            try (Response response = client.newCall(errors).execute()) {
                // An errors list becomes its entries as JSON strings, quotes kept, joined by a
                // comma.
                assertEquals("\"Invalid token\",\"Authenticate with an access key first\"", response.message());
            }
        } finally {
            server.stop();
        }
    }
}
