package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Flutter's BinaryMessenger (the Flutter engine is not part of this project): carries
 * method calls, replies and events between the plugins' channels and a Dart side (a test or the
 * start), as plain Java objects with no message codec.
 */
public final class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new ConcurrentHashMap<>();

    static <T> void set(Map<String, T> handlers, String channel, T handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        set(platformHandlers, channel, handler);
    }

    void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        set(streamHandlers, channel, handler);
    }

    void invokeDart(String channel, MethodCall call) {
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            // Passes a null result, so a Dart reply cannot be sent, unlike Flutter, which returns
            // it.
            handler.onMethodCall(call, null);
        }
    }

    /** Dart side: sends a method call to the plugin on channel; the reply goes to reply. */
    public void send(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
    }

    /** Dart side: listens on an event channel; the plugin's events go to events. */
    public void listen(String channel, Object arguments, EventChannel.EventSink events) {
        streamHandlers.get(channel).onListen(arguments, events);
    }

    /** Dart side: handles the calls that the platform invokes on channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        set(dartHandlers, channel, handler);
    }
}
