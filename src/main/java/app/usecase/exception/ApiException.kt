package app.usecase.exception

import com.taltelin.orderahead.domain.models.Error

/**
 * A failed API call: REST_API carries the server's error, NETWORK means no connection.
 */
class ApiException(val errorType: ErrorType) : Exception() {

    var error: Error? = null
        private set

    enum class ErrorType {
        REST_API, NETWORK, UNEXPECTED
    }

    fun attachError(error: Error) {
        this.error = error
    }

    /**
     * Comes only from the attached error, so it stays null until attachError is called.
     */
    override val message: String?
        get() = error?.message
}
