package o8;

import kotlin.jvm.internal.Intrinsics;

/** Stand-in for the shrunk Kotlin Intrinsics: hands on to kotlin.jvm.internal.Intrinsics. */
public final class q_2 {
    private q_2() {
    }

    public static void f(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void e(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void c(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
