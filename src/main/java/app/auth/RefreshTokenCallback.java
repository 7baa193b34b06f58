package app.auth;

import s7.k_2;

/**
 * Success carries no data, so the reply is null.
 */
public final class RefreshTokenCallback implements s1.a_2<Void> {
    final k_2.d_2 callback;

    RefreshTokenCallback(k_2.d_2 result) {
        super();
        this.callback = result;
    }

    @Override 
    public void b(Throwable error) {
        // The method name is sent as the error details.
        callback.a("-1", error != null ? error.getMessage() : null, "refresh_token");
    }

    @Override 
    public void a(Void ignored) {
        callback.b(null);
    }
}
