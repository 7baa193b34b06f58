package s1;

/** The SDK's Listener under its shrunk name: a receives the data, b the error. */
public interface a_2<T> extends listener.Listener<T> {
    void a(T data);

    void b(Throwable error);

    /**
     * Implementers supply a and b; these defaults route the Listener calls to them.
     */
    @Override
    default void onSuccess(T data) {
        a(data);
    }

    @Override
    default void onError(Throwable error) {
        b(error);
    }
}
