package core

/**
 * Thrown when the API can't serve this SDK version; callers show the API issue dialog for it.
 */
class ApiException(message: String) : Exception(message)
