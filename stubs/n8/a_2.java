package n8;

/** Stand-in for the shrunk Kotlin Function0: d() is invoke(). */
public interface a_2<R> extends kotlin.jvm.functions.Function0<R> {
    R d();

    @Override
    default R invoke() {
        return d();
    }
}
