/*
 * Replies to open_in_app_store. Method a casts the received value to Boolean and sends it as the
 * success result. Method b sends error code "-1", the throwable's message or null, and
 * "open_in_app_store".
 */
package app.auth;

import io.flutter.plugin.common.MethodChannel;

public final class OpenInAppStoreCallback implements s1.a_2 {
    final MethodChannel.Result callback;

    OpenInAppStoreCallback(MethodChannel.Result result) {
        super();
        this.callback = result;
    }

    @Override 
    public void a(Object value) {
        Boolean bool = (Boolean) value;
        replyBoolean(bool);
    }

    @Override 
    public void b(Throwable error) {
        callback.error("-1", error != null ? error.getMessage() : null, "open_in_app_store");
    }

    public void replyBoolean(boolean z) {
        callback.success(z);
    }
}
