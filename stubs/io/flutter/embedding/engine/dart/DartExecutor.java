package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.FlutterCallbackInformation;

/** Stand-in for Flutter's DartExecutor: runs the Dart side's callbacks with this engine's messenger. */
public final class DartExecutor {
    private final BinaryMessenger messenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return messenger;
    }

    public void executeDartCallback(DartCallback dartCallback) {
        // Runs a Java entryPoint, ignoring assets and bundle path; Flutter runs the named Dart
        // callback in its engine.
        dartCallback.callbackHandle.entryPoint.accept(messenger);
    }

    public static final class DartCallback {
        public final AssetManager androidAssetManager;
        public final String pathToBundle;
        public final FlutterCallbackInformation callbackHandle;

        public DartCallback(AssetManager androidAssetManager, String pathToBundle, FlutterCallbackInformation callbackHandle) {
            this.androidAssetManager = androidAssetManager;
            this.pathToBundle = pathToBundle;
            this.callbackHandle = callbackHandle;
        }
    }
}
