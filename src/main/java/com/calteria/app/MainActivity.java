package com.calteria.app;

import io.flutter.embedding.android.d_2;

/**
 * Entry activity; all behaviour comes from the Flutter embedding base class.
 */
public final class MainActivity extends d_2 {
}
