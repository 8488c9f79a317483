/*
 * Turns Retrofit failures into ApiException values of one error type each: HTTP errors become
 * REST_API, I/O errors NETWORK and anything else UNEXPECTED. For HTTP errors the error body is
 * parsed into an Error, stamped with the HTTP status and attached to the exception.
 */
package app.network

import app.domain.ErrorMapper
import app.usecase.exception.ApiException
import com.google.gson.JsonParser
import com.taltelin.orderahead.domain.models.Error
import okhttp3.ResponseBody
import java.io.IOException
import retrofit2.HttpException

class RetrofitErrorMapper : ErrorMapper {

    override fun mapHttpException(exception: HttpException): Throwable {
        val t = ApiException(ApiException.ErrorType.REST_API)
        // A body that can't be read is left out; one that is not a JSON error object (an HTML
        // page, say) reads as an empty error.
        try {
            val response = exception.response()
            if (response != null) {
                val body = response.errorBody()
                if (body != null) {
                    val error = try { parseErrorBody(body) } catch (e: RuntimeException) { Error(0, "", "") }
                    // Set after parsing, so even the empty fallback error carries the status, such
                    // as 404.
                    error.httpCode = response.code()
                    t.attachError(error)
                }
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }

        return t
    }

    override fun mapUnexpected(throwable: Throwable): Throwable = ApiException(ApiException.ErrorType.UNEXPECTED)

    override fun mapIoException(ioException: IOException): Throwable = ApiException(ApiException.ErrorType.NETWORK)

    @Throws(IOException::class)
    private fun parseErrorBody(body: ResponseBody): Error {
        val jParser = JsonParser()
        val json = jParser.parse(body.string()).asJsonObject
        var errorMessage = ""
        var errorCode = 0
        var errorName = ""
        if (json.has("Error") && json["Error"] != null) {
            val errorObj = json["Error"].asJsonObject
            if (errorObj.has("Code")) {
                errorCode = errorObj["Code"].asInt
            }
            if (errorObj.has("Name")) {
                errorName = errorObj["Name"].asString
            }
            if (errorObj.has("Message")) {
                errorMessage = errorObj["Message"].asString
            }
        }
        return Error(errorCode, errorName, errorMessage)
    }

}
