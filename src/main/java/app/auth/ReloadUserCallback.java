package app.auth;

import s7.k_2;

/**
 * Completion carries no data, so success replies with null.
 */
public final class ReloadUserCallback implements s1.a_2<Void> {
    final k_2.d_2 callback;

    ReloadUserCallback(k_2.d_2 result) {
        super();
        this.callback = result;
    }
    @Override 
    public void b(Throwable error) {

        // The method name is sent as the error details.
        callback.a("-1", error != null ? error.getMessage() : null, "reload_user");
    }

    @Override 
    public void a(Void ignored) {

        callback.b(null);
    }
}
