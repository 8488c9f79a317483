package app.di

import app.data.mapper.GsonProvider
import app.data.source.AppSettingsDataSource
import app.domain.ErrorMapper
import app.network.AuthService
import app.network.ErrorHandlingCallAdapterFactory
import app.network.OrderAheadApi
import app.network.RetrofitErrorMapper
import app.network.TokenAuthenticator
import app.network.interceptor.RequestInterceptor
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the HTTP clients and both Retrofit services against one base URL (with a trailing "/").
 */
class NetworkModule(private val baseUrl: String) {

    fun createRequestInterceptor(appSettings: AppSettingsDataSource) = RequestInterceptor(appSettings)

    fun createHttpLoggingInterceptor() = HttpLoggingInterceptor()

    fun createStethoInterceptor() = StethoInterceptor()

    /**
     * This client carries only the Stetho network interceptor, with no request interceptor,
     * logging or authenticator.
     */
    fun createOkHttpClient(stethoInterceptor: StethoInterceptor): OkHttpClient =
        OkHttpClient.Builder().addNetworkInterceptor(stethoInterceptor).build()

    fun createGson(): Gson = GsonProvider.getInstance().gson

    fun createAuthService(okHttpClient: OkHttpClient, gson: Gson): AuthService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(AuthService::class.java)

    fun createTokenAuthenticator(authService: AuthService, appSettings: AppSettingsDataSource, gson: Gson) =
        TokenAuthenticator(authService, appSettings, gson)

    fun createAuthenticatedOkHttpClient(
        requestInterceptor: RequestInterceptor,
        loggingInterceptor: HttpLoggingInterceptor,
        authenticator: TokenAuthenticator,
        stethoInterceptor: StethoInterceptor
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(requestInterceptor)
        .addInterceptor(loggingInterceptor)
        .authenticator(authenticator)
        .addNetworkInterceptor(stethoInterceptor)
        .build()

    fun createErrorMapper(): ErrorMapper = RetrofitErrorMapper()

    /**
     * Unlike createAuthService, this adds the error-mapping call adapter, so calls through it go
     * through the ErrorMapper.
     */
    fun createApiService(okHttpClient: OkHttpClient, gson: Gson, errorMapper: ErrorMapper): OrderAheadApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(ErrorHandlingCallAdapterFactory.create(errorMapper))
        .build()
        .create(OrderAheadApi::class.java)
}
