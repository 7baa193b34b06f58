package c8;

/** Stand-in for the shrunk Kotlin Lazy. */
public interface l_2<T> extends kotlin.Lazy<T> {
}
