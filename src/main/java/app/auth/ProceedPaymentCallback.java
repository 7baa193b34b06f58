package app.auth;

import s7.k_2;

/**
 * Success carries no data, so the reply is null.
 */
public final class ProceedPaymentCallback implements s1.a_2<Void> {
    final k_2.d_2 callback;

    ProceedPaymentCallback(k_2.d_2 result) {
        super();
        this.callback = result;
    }

    @Override 
    public void b(Throwable error) {
        // The method name is sent as the error details.
        callback.a("-1", error != null ? error.getMessage() : null, "proceed_payment");

    }
    @Override 
    public void a(Void ignored) {
        callback.b(null);
    }
}
