/*
 * Creates arrays with another array's runtime element type, and rejects an end index beyond a
 * given size.
 */
package collections

@PublishedApi
internal fun <T> newArrayOfType(reference: Array<T>, size: Int): Array<T> =
    @Suppress("UNCHECKED_CAST")
    (java.lang.reflect.Array.newInstance(reference.javaClass.componentType, size) as Array<T>)

@PublishedApi
internal fun checkToIndex(toIndex: Int, size: Int) {
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}
