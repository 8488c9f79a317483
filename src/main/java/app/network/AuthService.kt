/*
 * Retrofit calls for OAuth: a GET sending client_id as a query parameter returns an authorization
 * code, and a form-encoded POST of one data field returns a token.
 */
package app.network

import com.taltelin.orderahead.data.resmodels.AuthCodeRes
import com.taltelin.orderahead.data.resmodels.AuthTokenRes
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthService {

    @GET("v1/oauth/authorization-code")
    fun getAuthCode(@Query(value = "client_id") clientId: String): Call<AuthCodeRes>

    @FormUrlEncoded
    @POST("v3/oauth/token")
    fun getAuthToken(@Field(value = "data") data: String): Call<AuthTokenRes>
}
