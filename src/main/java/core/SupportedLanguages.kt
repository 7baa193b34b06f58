package core

/**
 * The languages of the sign-in pages; English, the fallback, comes first.
 */
object SupportedLanguages {
    /**
     * Bare language codes without region; new ones go after English.
     */
    fun languages(): List<String> = listOf("en", "de", "fr", "es", "it")
}
