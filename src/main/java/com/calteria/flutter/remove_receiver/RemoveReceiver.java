/*
 * Reacts to the full removal of a package by running Dart code in a headless Flutter engine and
 * passing it the removed package name. The receiver reads the name from the intent data, makes
 * sure the Flutter loader is initialized, and then looks up the dispatcher callback through the
 * handle stored in CallbackPrefs. It runs that callback in a new engine and then invokes
 * on_package_removed on the remove_receiver channel, passing the stored callback handle and the
 * package name. If no dispatcher handle resolves, it logs an error and stops.
 */
package com.calteria.flutter.remove_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Keep;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

import java.util.HashMap;
import java.util.List;

import o8.q_2;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

@Keep
public final class RemoveReceiver extends BroadcastReceiver {
    private static final String TAG = "RemoveReceiver";
    public static final Companion Companion = new Companion(null);

    /**
     * Splits the string form of the URI on every colon. For example, "package:com.example.app"
     * splits into two parts and the method returns "com.example.app". A null URI becomes "null",
     * which gives one part, so the method returns null. Extra colons are cut off after the second
     * part.
     */
    private final String parsePackageName(Uri data) {
        List parts = StringsKt.split(String.valueOf(data), new String[]{":"}, false, 0);
        if (parts.size() < 2) {
            return null;
        }
        return (String) parts.get(1);
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        q_2.f(context, "context");
        q_2.f(intent, "intent");
        // Any other broadcast action is ignored.
        if (!q_2.a(intent.getAction(), "android.intent.action.PACKAGE_FULLY_REMOVED")) {
            return;
        }
        String parsePackageName = parsePackageName(intent.getData());
        if (parsePackageName == null) {
            return;
        }
        FlutterLoader flutterLoader = FlutterInjector.instance().flutterLoader();
        q_2.e(flutterLoader, "instance().flutterLoader()");
        // The receiver can run without any Flutter activity started, so the loader is initialized
        // synchronously here. The bundle path and the callback lookup below need a completed
        // initialization.
        if (!flutterLoader.initialized()) {
            flutterLoader.startInitialization(context);
            flutterLoader.ensureInitializationComplete(context, null);
        }
        com.calteria.flutter.remove_receiver.Companion.CallbackPrefs callbackPrefs = com.calteria.flutter.remove_receiver.Companion.CallbackPrefs;
        long callbackDispatcherHandle = callbackPrefs.getCallbackDispatcherId(context);
        long callbackHandle = callbackPrefs.getCallbackId(context);
        // A handle that was never saved or no longer matches a registered callback gives null.
        FlutterCallbackInformation callbackInfo = FlutterCallbackInformation.lookupCallbackInformation(callbackDispatcherHandle);
        if (callbackInfo == null) {
            Log.e(TAG, "Failed to find callbackInfo");
            return;
        }
        DartExecutor.DartCallback callback = new DartExecutor.DartCallback(context.getAssets(), flutterLoader.findAppBundlePath(), callbackInfo);
        FlutterEngine engine = new FlutterEngine(context);
        engine.getDartExecutor().executeDartCallback(callback);
        MethodChannel channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "remove_receiver");
        // The payload carries the user callback handle as a Long next to the package name. The
        // Dart dispatcher uses it to pick the function it calls.
        HashMap arguments = MapsKt.hashMapOf(TuplesKt.to("arg_callback_id", Long.valueOf(callbackHandle)), TuplesKt.to("arg_package_name", parsePackageName));
        channel.invokeMethod("on_package_removed", arguments);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
