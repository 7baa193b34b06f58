package o8;

/** Stand-in for the shrunk Kotlin DefaultConstructorMarker: only tells synthetic constructors apart. */
public final class j_2 {
    private j_2() {
    }
}
