package app.network

import com.taltelin.orderahead.data.resmodels.AuthCodeRes
import com.taltelin.orderahead.data.resmodels.AuthTokenRes
import retrofit2.Call
import retrofit2.z.c_2
import retrofit2.z.e_2
import retrofit2.z.f_2
import retrofit2.z.o
import retrofit2.z.t

/**
 * Retrofit endpoints for OAuth; paths are relative to the client base URL.
 */
interface AuthService {

    @f_2("v1/oauth/authorization-code")
    fun getAuthCode(@t(value = "client_id") clientId: String): Call<AuthCodeRes>

    /**
     * Form-encoded, so data is sent as a url-encoded "data" field, not a JSON body.
     */
    @e_2
    @o("v3/oauth/token")
    fun getAuthToken(@c_2(value = "data") data: String): Call<AuthTokenRes>
}
