package app.auth;

import s7.k_2;

/**
 * Replies with the store-open outcome as a boolean.
 */
public final class OpenInAppStoreCallback implements s1.a_2 {
    final k_2.d_2 callback;

    OpenInAppStoreCallback(k_2.d_2 result) {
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
        callback.a("-1", error != null ? error.getMessage() : null, "open_in_app_store");
    }

    public void replyBoolean(boolean z) {
        callback.b(z);
    }
}
