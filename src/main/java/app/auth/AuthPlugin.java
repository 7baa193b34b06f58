package app.auth;

import android.app.Activity;
import android.content.Intent;

import com.calteria.auth.CalteriaAuth;
import com.calteria.auth.model.Token;
import com.calteria.auth.model.User;
import com.calteria.auth.model.Whitelabel;

import java.util.Locale;

import l7.c_2;

import o8.q_2;

import s7.d_2;
import s7.j_2;
import s7.k_2;
import s7.m_2;

/**
 * Bridges the CalteriaAuth SDK to Flutter over a method channel for requests and an event channel
 * for auth status changes.
 */
public final class AuthPlugin implements 
        k7.a_2, 
        k_2.c_2, 
        m_2, 
        d_2.d_3, 
        l7.a_2 {
    private k_2 methodChannel;
    private d_2 eventChannel;
    private Activity activity;

    private AuthListener authListener;

    public static final Companion Companion = new AuthPlugin.Companion(null);
    public interface AuthListener {

        void onSuccess(User user);

        void onError(String str);

    }

    public static final class Companion {

        private Companion() {}

        public Companion(o8.j_2 marker) {
            this();
        }
    }

    private final void setAuthListener(AuthListener callback) {
        authListener = callback;
    }

    /**
     * Dispatches each method call by name; every branch must answer result exactly once, either
     * directly or through its callback.
     */
    @Override
    public void r(j_2 call, k_2.d_2 result) {
        String payment_id;
        q_2.f(call, "call");
        q_2.f(result, "result");
        // The locale argument is read for every call; when it is absent, login and signup fall
        // back to English.
        String locale = (String) call.a("locale");
        String string = call.a;
        if (string != null) {
            switch (string) {
                case "login":
                    CalteriaAuth.login(activity, new Locale(locale == null ? "en" : locale));
                    result.b(true);
                    return;
                case "signup":
                    CalteriaAuth.signup(activity, new Locale(locale == null ? "en" : locale));
                    result.b(true);
                    return;
                case "get_user":
                    User user2 = CalteriaAuth.getUser(activity);
                    result.b(user2 != null ? JsonHolder.instance.getJson().b(User.Companion.serializer(), user2) : null);
                    return;
                case "get_token":
                    Token authToken = CalteriaAuth.getToken(activity);
                    result.b(authToken != null ? JsonHolder.instance.getJson().b(Token.Companion.serializer(), authToken) : null);
                    return;
                case "logout":
                    // A missing web_logout flag means false.
                    Boolean bool = (Boolean) call.a("web_logout");
                    CalteriaAuth.logout(activity, bool != null ? bool.booleanValue() : false);
                    AuthListener authListener = this.authListener;
                    if (authListener != null) {
                        // A null user is pushed to the event stream so listeners see the logout.
                        authListener.onSuccess(null);
                    }
                    result.b(true);
                    return;
                case "reload_user":
                    // The reply is deferred to the callback, so there is no direct answer here.
                    CalteriaAuth.reloadUser(activity, new ReloadUserCallback(result));
                    return;
                case "init":
                    String client_id = (String) call.a("client_id");
                    // A missing client_id is passed on as an empty string rather than null.
                    CalteriaAuth.init(activity, client_id != null ? client_id : "");
                    result.b(true);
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
                    result.b(whitelabel != null ? JsonHolder.instance.getJson()
                        .b(Whitelabel.Companion.serializer(), whitelabel) : null);
                    return;
                case "load_payment_info":
                    String str = (String) call.a("payment_id");

                    CalteriaAuth.loadPaymentInfo(activity, str != null ? str : "", new LoadPaymentInfoCallback(result));
                    return;
                case "proceed_payment":
                    payment_id = (String) call.a("payment_id");

                    // A missing amount becomes 0; a non-Integer value would fail the cast.
                    Number number = (Integer) call.a("amount");
                    int intValue = (number == null ? 0 : number).intValue();
                    CalteriaAuth.proceedPayment(activity, payment_id != null ? payment_id : "", intValue, new ProceedPaymentCallback(result));
                    return;
            }
        }
        // Reached for unknown method names and for a null name.
        result.c();
    }

    @Override
    public void t(k7.a_2.b_2 flutterPluginBinding) {
        q_2.f(flutterPluginBinding, "flutterPluginBinding");
        // Channel names must match the Dart side exactly.
        k_2 newMethodChannel = new k_2(flutterPluginBinding.b(), "com.calteria.flutter/auth");
        this.methodChannel = newMethodChannel;
        newMethodChannel.e(this);
        d_2 newEventChannel = new d_2(flutterPluginBinding.b(), "com.calteria.flutter/auth_status");
        this.eventChannel = newEventChannel;
        newEventChannel.d(this);
    }

    @Override
    public void k(k7.a_2.b_2 binding) {
        q_2.f(binding, "binding");
        // Assumes attachment happened first; otherwise the fields are null and this throws.
        methodChannel.e(null);
        eventChannel.d(null);
    }

    @Override
    public void b(Object arguments, d_2.b_2 events) {
        q_2.f(events, "events");
        // Only one event listener is kept; a new listen replaces the previous one.
        setAuthListener(new AuthEventForwarder(events));
    }

    @Override
    public void c(Object arguments) {
    }

    @Override
    public void f(c_2 binding) {
        q_2.f(binding, "binding");
        // Registers for activity results so that login outcomes reach the listener.
        binding.a(this);
        Activity boundActivity = binding.h();
        q_2.e(boundActivity, "binding.activity");
        activity = boundActivity;
    }

    @Override
    public void m() {
    }

    /**
     * After a configuration change the new activity replaces the stale one.
     */
    @Override
    public void p(c_2 binding) {
        q_2.f(binding, "binding");
        binding.a(this);
        Activity boundActivity = binding.h();
        q_2.e(boundActivity, "binding.activity");
        activity = boundActivity;
    }

    @Override
    public void j() {
        m();
    }

    // Passes the user or the error delivered for request 256 on to the listener.
    @Override
    public boolean a(int requestCode, int resultCode, Intent data) {
        User user;
        String stringExtra;
        // Only RESULT_OK (-1) with request code 256 is handled; anything else is ignored.
        if (resultCode == -1 && requestCode == 256) {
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
                // Used when the result carries neither a user nor an error message.
                stringExtra2 = "Error";
            }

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
        // Always returns false, so other handlers still see the result.
        return false;
    }
}
