/*
 * Replies to reload_user. Method a sends a null success result. Method b sends error code "-1",
 * the throwable's message or null, and the method name.
 */
package app.auth;

import io.flutter.plugin.common.MethodChannel;

public final class ReloadUserCallback implements s1.a_2<Void> {
    final MethodChannel.Result callback;

    ReloadUserCallback(MethodChannel.Result result) {
        super();
        this.callback = result;
    }
    @Override 
    public void b(Throwable error) {

        callback.error("-1", error != null ? error.getMessage() : null, "reload_user");
    }

    @Override 
    public void a(Void ignored) {

        callback.success(null);
    }
}
