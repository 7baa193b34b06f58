package io.flutter.embedding.engine.loader;

import android.content.Context;

/** Stand-in for Flutter's FlutterLoader: an initialized flag and the app bundle path. */
public final class FlutterLoader {
    private boolean initialized;
    private String appBundlePath;

    public boolean initialized() {
        return initialized;
    }

    public void startInitialization(Context applicationContext) {
        // Fixed path; nothing is loaded, unlike Flutter.
        appBundlePath = "flutter_assets";
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        initialized = true;
    }

    public String findAppBundlePath() {
        return appBundlePath;
    }
}
