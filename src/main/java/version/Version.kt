package version

import kotlin.math.sign

/**
 * A dotted version number such as "1.10.2"; missing parts count as 0, so "1.2" equals "1.2.0".
 */
class Version private constructor(private val parts: List<Int>) : Comparable<Version> {

    /** Answers -1, 0 or 1. */
    override fun compareTo(other: Version): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            // Parts compare as numbers, so "1.10" is newer than "1.9".
            val diff = parts.getOrElse(i) { 0 } - other.parts.getOrElse(i) { 0 }
            if (diff != 0) return diff.sign
        }
        return 0
    }

    companion object {
        /**
         * Every part must be an integer: "1.0-beta" or "" throws NumberFormatException.
         */
        fun parse(version: String) = Version(version.split('.').map { it.trim().toInt() })
    }
}
