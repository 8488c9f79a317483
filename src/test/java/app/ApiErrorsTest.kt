package app

import app.network.RetrofitErrorMapper
import app.usecase.SearchUseCase
import app.usecase.exception.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import stubs.backend.BackendStub

/** How failed calls reach the app: server errors, expired app tokens and no connection. */
class ApiErrorsTest : GraphTest() {

    private fun search(query: String) = graph.getTimeSlotRepository().execute(SearchUseCase.SearchQueryParams(query))

    /**
     * A successful search is turned into an AssertionError, so the cast fails the test unless the
     * search really errors. Errors are returned as values rather than thrown.
     */
    private fun searchError(query: String) = search(query).map<Throwable> { AssertionError("no error") }
        .onErrorReturn { it }.blockingGet() as ApiException

    @Test
    fun anErrorBodyBecomesAnApiExceptionWithItsCode() {
        selectStore(1001)
        // The backend refuses an empty query with a 400 error body.
        val error = searchError("")
        assertEquals(ApiException.ErrorType.REST_API, error.errorType)
        assertEquals(1001, error.error!!.apiCode)
        assertEquals(400, error.error!!.httpCode)
        assertEquals(error.error!!.message, error.message)
    }

    @Test
    fun anErrorPageThatIsNotJsonIsStillAnApiExceptionWithItsCode() {
        // The HTML page cannot be read as an error body, yet the mapper still gives REST_API with
        // the HTTP status.
        val page = ResponseBody.create(MediaType.get("text/html"), "<html><body>502 Bad Gateway</body></html>")
        val error = RetrofitErrorMapper().mapHttpException(HttpException(Response.error<Any>(502, page))) as ApiException
        assertEquals(ApiException.ErrorType.REST_API, error.errorType)
        assertEquals(502, error.error!!.httpCode)
    }

    @Test
    fun anExpiredAppTokenIsRefreshedAndTheCallRetried() {
        selectStore(1001)
        val token = settings.getDeviceToken()
        backend.expireTokens()
        assertTrue(search("cake").blockingGet().products.isNotEmpty())
        assertNotEquals(token, settings.getDeviceToken())
    }

    @Test
    fun aTokenThatCannotBeRenewedEndsTheCallInsteadOfRetryingForever() {
        selectStore(1001)
        // With a wrong client secret the token cannot be renewed, so the call must end with 401
        // instead of retrying.
        settings.getAppBuildConfigs().initialClientSecret = "wrong"
        backend.expireTokens()
        val error = searchError("cake")
        assertEquals(ApiException.ErrorType.REST_API, error.errorType)
        assertEquals(401, error.error!!.httpCode)
    }

    @Test
    fun noConnectionIsANetworkError() {
        selectStore(1001)
        backend.stop()
        try {
            assertEquals(ApiException.ErrorType.NETWORK, searchError("cake").errorType)
        } finally {
            // The backend restarts on the same port even if the assertion fails, so later tests
            // still reach it.
            BackendStub.start(8089)
        }
    }
}
