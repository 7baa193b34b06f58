package listener;

/**
 * Receives the outcome of an asynchronous SDK call: the data on success, else the error (which
 * may be null).
 */
public interface Listener<T> {
    void onSuccess(T data);

    /**
     * error may be null, so implementations must not assume a message.
     */
    void onError(Throwable error);
}
