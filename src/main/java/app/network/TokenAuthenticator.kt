package app.network

import android.util.Base64
import app.data.source.AppSettingsDataSource
import app.network.interceptor.RequestInterceptor
import com.google.gson.Gson
import com.taltelin.orderahead.data.resmodels.AuthCode
import com.taltelin.orderahead.data.resmodels.AuthContent
import com.taltelin.orderahead.domain.reqmodels.AuthTokenReq
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Answers a 401 by fetching a new app token through AuthService (an authorization code, then the
 * token for it, both exchanged AES-encrypted as {iv, content}) and retries the request once.
 */
class TokenAuthenticator(
    private val authService: AuthService,
    private val appSettings: AppSettingsDataSource,
    private val gson: Gson
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // A prior response means this request was already retried; returning null hands the 401 to
        // the caller, so each request is retried at most once.
        if (response.priorResponse() != null) return null
        // Serialised so that concurrent 401s fetch one token, and the rest reuse it through the
        // check below.
        val token = synchronized(this) {
            val current = appSettings.getDeviceToken()
            // Another request may have refreshed the token meanwhile.
            if (current.isNotEmpty() && response.request().header(RequestInterceptor.AUTHORIZATION) != "Bearer $current") current
            else fetchToken() ?: return null
        }
        // header() replaces the stale Authorization value instead of adding a second one.
        return response.request().newBuilder().header(RequestInterceptor.AUTHORIZATION, "Bearer $token").build()
    }

    private fun fetchToken(): String? {
        val configs = appSettings.getAppBuildConfigs()
        // A missing body or data at either step yields null, so no retry happens.
        val codeData = authService.getAuthCode(configs.initialClientId).execute().body()?.data ?: return null
        val authCode = gson.fromJson(decrypt(gson.fromJson(codeData, AuthContent::class.java)), AuthCode::class.java)
        val request = AuthTokenReq(
            configs.tokenGrantType, configs.initialUserName, configs.initialPassword, configs.initialClientId,
            configs.initialClientSecret, appSettings.getDeviceId(), authCode.requestId, authCode.code
        )
        val token = authService.getAuthToken(gson.toJson(encrypt(gson.toJson(request)))).execute().body()?.data?.accessToken
        if (token.isNullOrEmpty()) return null
        // Stored before returning so RequestInterceptor sends it on later requests.
        appSettings.setDeviceToken(token)
        return token
    }

    private fun cipher(mode: Int, iv: ByteArray): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        // The key is the string's bytes, and AES takes only 16, 24 or 32 of them; any other length
        // makes init throw InvalidKeyException.
        init(mode, SecretKeySpec(appSettings.getAppBuildConfigs().securityKey256.toByteArray(), "AES"), IvParameterSpec(iv))
    }

    private fun decrypt(content: AuthContent): String {
        val iv = Base64.decode(content.iv, Base64.NO_WRAP)
        return String(cipher(Cipher.DECRYPT_MODE, iv).doFinal(Base64.decode(content.content, Base64.NO_WRAP)))
    }

    private fun encrypt(plain: String): AuthContent {
        // A fresh random 16-byte IV, one AES block, for each message; it travels next to the
        // content.
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val content = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain.toByteArray())
        return AuthContent(Base64.encodeToString(iv, Base64.NO_WRAP), Base64.encodeToString(content, Base64.NO_WRAP))
    }
}
