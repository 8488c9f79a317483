package app.usecase.errors

/**
 * A failure the user can act on, with a message for them.
 */
class ClientException(message: String?) : Exception(message)
