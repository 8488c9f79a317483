package app.domain

import retrofit2.HttpException
import java.io.IOException

/**
 * Maps the failures of API calls to the app's own errors.
 */
interface ErrorMapper {
    /**
     * Returns the error to pass on in place of a failed HTTP response.
     */
    fun mapHttpException(exception: HttpException): Throwable
    fun mapIoException(ioException: IOException): Throwable
    /**
     * Handles any failure that is neither an HttpException nor an IOException.
     */
    fun mapUnexpected(throwable: Throwable): Throwable
}
