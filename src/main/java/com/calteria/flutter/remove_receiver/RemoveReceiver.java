package com.calteria.flutter.remove_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Keep;

import c8.x_2;

import d8.h0_2;

import i7.d_2;

import io.flutter.view.FlutterCallbackInformation;

import java.util.HashMap;
import java.util.List;

import o8.j_2;
import o8.q_2;

import s7.k_2;

import x8.m_2;

@Keep
public final class RemoveReceiver extends BroadcastReceiver {
    private static final String TAG = "RemoveReceiver";
    public static final Companion Companion = new Companion(null);

    private final String parsePackageName(Uri data) {
        // Package data URIs look like "package:com.example.app", so the piece after the first
        // colon is the name; with no colon it returns null.
        List parts = m_2.r0(String.valueOf(data), new String[]{":"}, false, 0, 6, null);
        if (parts.size() < 2) {
            return null;
        }
        return (String) parts.get(1);
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        q_2.f(context, "context");
        q_2.f(intent, "intent");
        if (!q_2.a(intent.getAction(), "android.intent.action.PACKAGE_FULLY_REMOVED")) {
            return;
        }
        String parsePackageName = parsePackageName(intent.getData());
        if (parsePackageName == null) {
            return;
        }
        d_2 flutterLoader = f7.a_2.e().c();
        q_2.e(flutterLoader, "instance().flutterLoader()");
        // A receiver can start with no Flutter engine loaded, so the loader is set up before Dart
        // asset paths are read.
        if (!flutterLoader.k()) {
            flutterLoader.m(context);
            flutterLoader.e(context, null);
        }
        CallbackPrefs.Companion callbackPrefs = CallbackPrefs.Companion;
        long callbackDispatcherHandle = callbackPrefs.getCallbackDispatcherHandle(context);
        long callbackHandle = callbackPrefs.getCallbackHandle(context);
        // Without a stored dispatcher handle there is no Dart entry point to start, so the event
        // is dropped.
        FlutterCallbackInformation callbackInfo = FlutterCallbackInformation.lookupCallbackInformation(callbackDispatcherHandle);
        if (callbackInfo == null) {
            Log.e(TAG, "Failed to find callbackInfo");
            return;
        }
        g7.a_2.b_2 callback = new g7.a_2.b_2(context.getAssets(), flutterLoader.f(), callbackInfo);
        io.flutter.embedding.engine.a_2 engine = new io.flutter.embedding.engine.a_2(context);
        // The Dart dispatcher must be running before the channel call, or the message has no
        // handler.
        engine.j().i(callback);
        s7.k_2 channel = new s7.k_2(engine.j().k(), "remove_receiver");
        // arg_callback_id tells the dispatcher which user callback to run for this removal.
        HashMap arguments = h0_2.g(x_2.a("arg_callback_id", Long.valueOf(callbackHandle)), x_2.a("arg_package_name", parsePackageName));
        channel.c("on_package_removed", arguments);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(j_2 marker) {
            this();
        }
    }

}
