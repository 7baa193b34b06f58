/*
 * Forwards auth outcomes to the Flutter event sink it was built with. onSuccess sends the user as
 * a JSON string from the shared Json, or null for a null user, which the plugin sends on logout.
 * onError sends an error event with code "-1".
 */
package app.auth;

import com.calteria.auth.model.User;

import o8.q_2;

import io.flutter.plugin.common.EventChannel;

public final class AuthEventForwarder implements AuthPlugin.AuthListener {
    final EventChannel.EventSink events;

    AuthEventForwarder(EventChannel.EventSink events) {
        super();
        this.events = events;
    }

    @Override 
    public void onSuccess(User user) {
        String json;
        if (user != null) {
            json = JsonHolder.instance.getJson().encodeToString(User.Companion.serializer(), user);
        } else {
            json = null;
        }

        events.success(json);
    }

    @Override 
    public void onError(String errMessage) {
        q_2.f(errMessage, "errMessage");
        events.error("-1", errMessage, null);
    }
}
