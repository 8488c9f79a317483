package app.usecase

/**
 * Errors of placing an order.
 */
object OrderExceptions {
    /**
     * The message may be null; it goes straight to Exception.
     */
    class ValidationException(message: String?) : Exception(message)
}
