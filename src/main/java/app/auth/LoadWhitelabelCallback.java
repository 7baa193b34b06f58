/*
 * Replies to load_whitelabel. Method a sends a null success result with no data. Method b sends
 * error code "-1", the throwable's message or null, and the method name.
 */
package app.auth;

import io.flutter.plugin.common.MethodChannel;

public final class LoadWhitelabelCallback implements s1.a_2<Void> {
    final MethodChannel.Result callback;

    LoadWhitelabelCallback(MethodChannel.Result result) {
        super();
        this.callback = result;
    }

    @Override 
    public void b(Throwable error) {
        callback.error("-1", error != null ? error.getMessage() : null, "load_whitelabel");
    }

    @Override 
    public void a(Void ignored) {
        callback.success(null);
    }
}
