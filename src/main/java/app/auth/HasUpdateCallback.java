package app.auth;

import s7.k_2;

/**
 * Replies with the update check result as a boolean.
 */
public final class HasUpdateCallback implements s1.a_2 {
    final k_2.d_2 callback;

    HasUpdateCallback(k_2.d_2 result) {
        super();
        this.callback = result;
    }

    @Override 
    public void a(Object value) {
        Boolean bool = (Boolean) value;
        // A null value would throw when unboxed.
        replyBoolean(bool);
    }

    @Override 
    public void b(Throwable error) {

        callback.a("-1", error != null ? error.getMessage() : null, "has_update");
    }

    public void replyBoolean(boolean z) {
        callback.b(z);
    }
}
