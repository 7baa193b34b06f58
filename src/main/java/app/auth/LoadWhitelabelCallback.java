package app.auth;

import s7.k_2;

/**
 * Loading only; get_whitelabel reads the loaded result, so success replies null.
 */
public final class LoadWhitelabelCallback implements s1.a_2<Void> {
    final k_2.d_2 callback;

    LoadWhitelabelCallback(k_2.d_2 result) {
        super();
        this.callback = result;
    }

    @Override 
    public void b(Throwable error) {
        // The method name is sent as the error details.
        callback.a("-1", error != null ? error.getMessage() : null, "load_whitelabel");
    }

    @Override 
    public void a(Void ignored) {
        callback.b(null);
    }
}
