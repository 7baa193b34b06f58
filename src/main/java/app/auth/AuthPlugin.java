/*
 * Connects the auth SDK to Flutter. onAttachedToEngine opens a method channel whose calls
 * onMethodCall dispatches by name, and an event channel whose listener carries auth outcomes.
 * Every SDK call takes the stored Activity, so onAttachedToActivity must run before requests
 * arrive. Synchronous methods reply at once; asynchronous ones pass the Result to a per-method
 * callback object that replies later. Results for the SDK auth request code arrive in
 * onActivityResult and, like logout, reach Flutter through the AuthListener installed by onListen.
 */
package app.auth;

import android.app.Activity;
import android.content.Intent;

import com.calteria.auth.CalteriaAuth;
import com.calteria.auth.model.Token;
import com.calteria.auth.model.User;
import com.calteria.auth.model.Whitelabel;

import java.util.Locale;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import o8.q_2;

/**
 * Bridges the CalteriaAuth SDK to Flutter over a method channel for requests and an event channel
 * for auth status changes.
 */
public final class AuthPlugin implements 
        FlutterPlugin, 
        MethodChannel.MethodCallHandler, 
        PluginRegistry.ActivityResultListener, 
        EventChannel.StreamHandler, 
        ActivityAware {
    /**
     * Both channels are created in onAttachedToEngine; onDetachedFromEngine reads them to drop
     * their handlers, so it depends on that attach having run.
     */
    private MethodChannel methodChannel;
    private EventChannel eventChannel;
    /**
     * Set on each activity attach or reattach and not cleared on detach.
     */
    private Activity activity;

    /**
     * Null until Flutter listens on the event channel; logout and onActivityResult send nothing
     * while it is null.
     */
    private AuthListener authListener;

    public static final Companion Companion = new AuthPlugin.Companion(null);
    public interface AuthListener {

        void onSuccess(User user);

        void onError(String str);

    }

    public static final class Companion {

        private Companion() {}

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    private final void setAuthListener(AuthListener callback) {
        authListener = callback;
    }

    /**
     * Each matched branch must return after replying or after handing off result, so that
     * notImplemented at the end runs only for unmatched names.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String payment_id;
        q_2.f(call, "call");
        q_2.f(result, "result");
        // Read for every method but used only by login and signup, where null falls back to "en":
        // locale "de" gives new Locale("de"), and no locale gives new Locale("en").
        String locale = (String) call.argument("locale");
        String string = call.method;
        if (string != null) {
            switch (string) {
                case "login":
                    CalteriaAuth.login(activity, new Locale(locale == null ? "en" : locale));
                    result.success(true);
                    return;
                case "signup":
                    CalteriaAuth.signup(activity, new Locale(locale == null ? "en" : locale));
                    result.success(true);
                    return;
                case "get_user":
                    User user2 = CalteriaAuth.getUser(activity);
                    // Replies with a JSON string, or null when the SDK has no user; get_token and
                    // get_whitelabel follow the same pattern.
                    result.success(user2 != null ? JsonHolder.instance.getJson().encodeToString(User.Companion.serializer(), user2) : null);
                    return;
                case "get_token":
                    Token authToken = CalteriaAuth.getToken(activity);
                    result.success(authToken != null ? JsonHolder.instance.getJson().encodeToString(Token.Companion.serializer(), authToken) : null);
                    return;
                case "logout":
                    // A missing web_logout argument counts as false.
                    Boolean bool = (Boolean) call.argument("web_logout");
                    CalteriaAuth.logout(activity, bool != null ? bool.booleanValue() : false);
                    // Sends a null user on the event stream so Flutter sees the signed-out state,
                    // right after the SDK logout call returns.
                    AuthListener authListener = this.authListener;
                    if (authListener != null) {
                        authListener.onSuccess(null);
                    }
                    result.success(true);
                    return;
                case "reload_user":
                    // No reply here: ReloadUserCallback answers later, as do the other callback
                    // branches below.
                    CalteriaAuth.reloadUser(activity, new ReloadUserCallback(result));
                    return;
                case "init":
                    String client_id = (String) call.argument("client_id");
                    // A missing client_id is passed as an empty string, as is a missing payment_id
                    // below.
                    CalteriaAuth.init(activity, client_id != null ? client_id : "");
                    result.success(true);
                    return;
                case "refresh_token":
                    CalteriaAuth.refreshToken(activity, new RefreshTokenCallback(result));
                    return;
                case "has_update":
                    CalteriaAuth.hasUpdate(activity, new HasUpdateCallback(result));
                    return;
                case "open_in_app_store":
                    CalteriaAuth.openInAppStore(activity, new OpenInAppStoreCallback(result));
                    return;
                case "load_current_quest":
                    CalteriaAuth.loadCurrentQuest(activity, new LoadQuestCallback(result));
                    return;
                case "load_whitelabel":
                    CalteriaAuth.loadWhitelabel(this.activity, new LoadWhitelabelCallback(result));
                    return;
                case "get_whitelabel":
                    Whitelabel whitelabel = CalteriaAuth.getWhitelabel(activity);
                    result.success(whitelabel != null ? JsonHolder.instance.getJson()
                        .encodeToString(Whitelabel.Companion.serializer(), whitelabel) : null);
                    return;
                case "load_payment_info":
                    String str = (String) call.argument("payment_id");

                    CalteriaAuth.loadPaymentInfo(activity, str != null ? str : "", new LoadPaymentInfoCallback(result));
                    return;
                case "proceed_payment":
                    payment_id = (String) call.argument("payment_id");

                    // The amount must arrive as an Integer, and a missing one becomes 0; for
                    // example, payment_id "p1" with no amount calls proceedPayment(activity, "p1",
                    // 0, ...).
                    Number number = (Integer) call.argument("amount");
                    int intValue = (number == null ? 0 : number).intValue();
                    CalteriaAuth.proceedPayment(activity, payment_id != null ? payment_id : "", intValue, new ProceedPaymentCallback(result));
                    return;
            }
        }
        // Reached for a null method name or one no case matches.
        result.notImplemented();
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        q_2.f(flutterPluginBinding, "flutterPluginBinding");
        // Both channels use the engine's binary messenger, and this object handles both method
        // calls and stream listen events.
        MethodChannel newMethodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.calteria.flutter/auth");
        this.methodChannel = newMethodChannel;
        newMethodChannel.setMethodCallHandler(this);
        EventChannel newEventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "com.calteria.flutter/auth_status");
        this.eventChannel = newEventChannel;
        newEventChannel.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        q_2.f(binding, "binding");
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        q_2.f(events, "events");
        // Each listen replaces the previous listener with one bound to the new sink; onCancel
        // leaves it in place.
        setAuthListener(new AuthEventForwarder(events));
    }

    @Override
    public void onCancel(Object arguments) {
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        q_2.f(binding, "binding");
        // Registering here lets onActivityResult see the SDK's results; the reattach path
        // registers again on the new binding.
        binding.addActivityResultListener(this);
        Activity boundActivity = binding.getActivity();
        q_2.e(boundActivity, "binding.activity");
        activity = boundActivity;
    }

    @Override
    public void onDetachedFromActivity() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        q_2.f(binding, "binding");
        binding.addActivityResultListener(this);
        Activity boundActivity = binding.getActivity();
        q_2.e(boundActivity, "binding.activity");
        activity = boundActivity;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration-change detach does the same as a full detach; the reattach then stores
        // the new Activity.
        onDetachedFromActivity();
    }

    // Passes the user or the error delivered for request 256 on to the listener.
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        User user;
        String stringExtra;
        // Only OK results for the SDK auth request code are handled; a canceled or other result
        // sends no event.
        if (resultCode == Activity.RESULT_OK && requestCode == CalteriaAuth.REQUEST_CODE_AUTH) {
            if (data != null) {
                user = (User) data.getParcelableExtra("com.calteria.android.auth.extra.USER");
            } else {
                user = null;
            }

            if (data != null) {
                stringExtra = data.getStringExtra("com.calteria.android.auth.extra.ERROR");
            } else {
                stringExtra = null;
            }

            String stringExtra2 = stringExtra;

            if (stringExtra2 == null) {
                // Used when the intent has no error text; for example, an OK result with neither
                // extra leads to onError("Error").
                stringExtra2 = "Error";
            }

            // A user in the intent takes precedence over any error extra.
            if (user != null) {
                AuthListener callback = this.authListener;
                if (callback != null) {
                    callback.onSuccess(user);
                }
            } else {
                AuthListener callback2 = this.authListener;
                if (callback2 != null) {
                    callback2.onError(stringExtra2);
                }
            }
        }
        // Returning false leaves the result unclaimed, so other activity result listeners still
        // receive it.
        return false;
    }
}
