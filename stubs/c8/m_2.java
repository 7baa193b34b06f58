package c8;

import kotlin.LazyKt;

/** Stand-in for the shrunk Kotlin lazy(): b hands on to kotlin.LazyKt.lazy. */
public final class m_2 {
    private m_2() {
    }

    public static <T> l_2<T> b(n8.a_2<T> initializer) {
        kotlin.Lazy<T> lazy = LazyKt.lazy(initializer);
        return new l_2<T>() {
            @Override
            public T getValue() {
                return lazy.getValue();
            }

            @Override
            public boolean isInitialized() {
                return lazy.isInitialized();
            }
        };
    }
}
