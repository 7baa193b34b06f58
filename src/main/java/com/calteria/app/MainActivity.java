/*
 * Activity that hosts Flutter content, adding nothing to FlutterActivity's default behavior.
 */
package com.calteria.app;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {
}
