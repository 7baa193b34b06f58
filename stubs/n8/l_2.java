package n8;

/** Stand-in for the shrunk Kotlin Function1: b(p) is invoke(p). */
public interface l_2<P, R> extends kotlin.jvm.functions.Function1<P, R> {
    R b(P p);

    @Override
    default R invoke(P p) {
        return b(p);
    }
}
