package app.auth;

import com.calteria.auth.model.PaymentInfo;

import o8.q_2;

import s7.k_2;

/**
 * Replies with the payment info serialized as a JSON string.
 */
public final class LoadPaymentInfoCallback implements s1.a_2<PaymentInfo> {
    final k_2.d_2 callback;

    LoadPaymentInfoCallback(k_2.d_2 result) {
        super();
        this.callback = result;
    }

    @Override 
    public void b(Throwable error) {
        // The method name is sent as the error details.
        callback.a("-1", error != null ? error.getMessage() : null, "load_payment_info");

    }

    @Override 
    public void a(PaymentInfo paymentInfo) {
        // The check throws on null data instead of replying.
        q_2.f(paymentInfo, "data");
        k_2.d_2 result = callback;
        JsonHolder jsonHolder = JsonHolder.instance;
        result.b(jsonHolder.getJson().b(PaymentInfo.Companion.serializer(), paymentInfo));
    }
}
