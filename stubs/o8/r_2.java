package o8;

import kotlin.jvm.internal.Lambda;

/** Stand-in for the shrunk Kotlin lambda base class: hands on to kotlin.jvm.internal.Lambda. */
public abstract class r_2<R> extends Lambda<R> {
    protected r_2(int arity) {
        super(arity);
    }
}
