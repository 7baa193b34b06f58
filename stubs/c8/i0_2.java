package c8;

/** Stand-in for the shrunk Kotlin Unit: field a is kotlin.Unit. */
public final class i0_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private i0_2() {
    }
}
