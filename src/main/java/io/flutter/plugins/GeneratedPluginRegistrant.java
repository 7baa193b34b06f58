/*
 * Adds the auth, remove_receiver and patcher plugins to an engine in one call, each call with new
 * plugin objects; the private constructor blocks instances.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** Registers the app's plugins with a Flutter engine. */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new app.auth.AuthPlugin());
        flutterEngine.getPlugins().add(new com.calteria.flutter.remove_receiver.Companion());
        flutterEngine.getPlugins().add(new patcher.PatcherPlugin());
    }
}
