/*
 * Replies to a load_payment_info call. Method a encodes the received PaymentInfo to JSON with the
 * shared Json and sends that string as the success result. Method b sends error code "-1", the
 * throwable's message or null, and the method name as details.
 */
package app.auth;

import com.calteria.auth.model.PaymentInfo;

import o8.q_2;

import io.flutter.plugin.common.MethodChannel;

public final class LoadPaymentInfoCallback implements s1.a_2<PaymentInfo> {
    final MethodChannel.Result callback;

    LoadPaymentInfoCallback(MethodChannel.Result result) {
        super();
        this.callback = result;
    }

    @Override 
    public void b(Throwable error) {
        callback.error("-1", error != null ? error.getMessage() : null, "load_payment_info");

    }

    @Override 
    public void a(PaymentInfo paymentInfo) {
        q_2.f(paymentInfo, "data");
        MethodChannel.Result result = callback;
        JsonHolder jsonHolder = JsonHolder.instance;
        result.success(jsonHolder.getJson().encodeToString(PaymentInfo.Companion.serializer(), paymentInfo));
    }
}
