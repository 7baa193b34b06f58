/*
 * Replies to a has_update call. Method a casts the received value to Boolean and sends it as the
 * success result. Method b sends error code "-1", the throwable's message or null, and
 * "has_update" as details.
 */
package app.auth;

import io.flutter.plugin.common.MethodChannel;

public final class HasUpdateCallback implements s1.a_2 {
    final MethodChannel.Result callback;

    HasUpdateCallback(MethodChannel.Result result) {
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

        callback.error("-1", error != null ? error.getMessage() : null, "has_update");
    }

    public void replyBoolean(boolean z) {
        callback.success(z);
    }
}
