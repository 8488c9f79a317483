package app.network.interceptor

import app.data.source.AppSettingsDataSource
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the app token, the selected store's Division header and the customer's e-mail to every API
 * request. The marker headers "SkipDivisionHeader" and "notRequireEmailQueryParam" turn the last two
 * off and are not sent on.
 */
class RequestInterceptor(private val appSettings: AppSettingsDataSource) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The markers are dropped from the outgoing copy, but the checks below read them from the
        // original request.
        val builder = request.newBuilder()
            .removeHeader(SKIP_DIVISION_HEADER)
            .removeHeader(NO_EMAIL_QUERY_PARAM)
        val token = appSettings.getDeviceToken()
        // header() replaces any Authorization value already on the request; with no token, none is
        // added.
        if (token.isNotEmpty()) builder.header(AUTHORIZATION, "Bearer $token")
        // A Division header set by the caller is kept as it is.
        if (request.header(SKIP_DIVISION_HEADER) == null && request.header(DIVISION) == null && appSettings.isStoreSelected()) {
            builder.header(DIVISION, appSettings.getStore().divisionCode)
        }
        val email = appSettings.getCustomer()?.email
        if (request.header(NO_EMAIL_QUERY_PARAM) == null && !email.isNullOrEmpty()) {
            // addQueryParameter appends, so /x?a=1 becomes /x?a=1&Email=..., and an Email
            // parameter already present would be sent twice.
            builder.url(request.url().newBuilder().addQueryParameter(EMAIL, email).build())
        }
        return chain.proceed(builder.build())
    }

    companion object {
        const val AUTHORIZATION = "Authorization"
        private const val DIVISION = "Division"
        private const val EMAIL = "Email"
        private const val SKIP_DIVISION_HEADER = "SkipDivisionHeader"
        private const val NO_EMAIL_QUERY_PARAM = "notRequireEmailQueryParam"
    }
}
