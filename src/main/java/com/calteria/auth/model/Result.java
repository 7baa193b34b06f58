package com.calteria.auth.model;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds either the data of an operation or the error that ended it.
 */
@Keep
public abstract class Result<T> {
    private final T data;
    private final Throwable error;

    private Result(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }

    // Default-arguments constructor: parameters flagged in the mask fall back to null.
    public /* synthetic */ Result(Object data, Throwable error, int mask, DefaultConstructorMarker marker) {
        // Bit 0 of the mask drops data and bit 1 drops error, so mask 3 yields a result holding
        // neither.
        this((mask & 1) != 0 ? null : data, (mask & 2) != 0 ? null : error, null);
    }

    /**
     * The marker only tells this overload apart from the private constructor; the cast to T is
     * unchecked.
     */
    public /* synthetic */ Result(Object data, Throwable error, DefaultConstructorMarker marker) {
        this((T) data, error);
    }

    public final T getData() {
        return this.data;
    }

    public final Throwable getError() {
        return this.error;
    }

}
