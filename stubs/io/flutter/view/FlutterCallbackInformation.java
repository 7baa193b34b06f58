package io.flutter.view;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/** Stand-in for Flutter's FlutterCallbackInformation: the Dart side's callbacks by handle. */
public final class FlutterCallbackInformation {
    private static final Map<Long, FlutterCallbackInformation> CALLBACKS = new ConcurrentHashMap<>();

    public final Consumer<BinaryMessenger> entryPoint;

    private FlutterCallbackInformation(Consumer<BinaryMessenger> entryPoint) {
        this.entryPoint = entryPoint;
    }

    /** Dart side: makes entryPoint findable under handle, as Dart's PluginUtilities does. */
    public static void register(long handle, Consumer<BinaryMessenger> entryPoint) {
        CALLBACKS.put(handle, new FlutterCallbackInformation(entryPoint));
    }

    public static FlutterCallbackInformation lookupCallbackInformation(long handle) {
        return CALLBACKS.get(handle);
    }
}
