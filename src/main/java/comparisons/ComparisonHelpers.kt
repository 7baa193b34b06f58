/*
 * Provides null-aware and natural-order comparisons for Comparable values.
 */
package comparisons

@PublishedApi
internal fun <T : Comparable<*>> compareNullable(first: T?, second: T?): Int =
    when {
        // Identical references, including two nulls, compare equal; otherwise null sorts before
        // any non-null value.
        first === second -> 0

        first == null -> -1

        second == null -> 1

        else -> @Suppress("UNCHECKED_CAST") (first as Comparable<Any?>).compareTo(second)
    }

/**
 * Returns the one shared NaturalOrderComparator, cast to the requested type.
 */
internal fun <T : Comparable<T>> naturalOrderComparator(): Comparator<T> =
    @Suppress("UNCHECKED_CAST") (NaturalOrderComparator as Comparator<T>)

/**
 * Orders Comparables by their own compareTo.
 */
internal object NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
}
