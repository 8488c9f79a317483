/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so Retrofit builds the client that
 * sends each request. Each call returns an RxJava Single, which emits the parsed response body, or
 * a Completable, which only reports success or failure. No request goes out until the caller
 * subscribes. Path and query values come from the annotated parameters. Some calls also carry
 * fixed marker headers such as SkipDivisionHeader or notRequireEmailQueryParam, which go out with
 * every request of that method.
 */
package app.network

import com.taltelin.orderahead.data.resmodels.CreateGUIDRes
import com.taltelin.orderahead.data.resmodels.CreateOrderRes
import com.taltelin.orderahead.data.resmodels.DepartmentGroupsRes
import com.taltelin.orderahead.data.resmodels.DivisionsRes
import com.taltelin.orderahead.data.resmodels.FreshDealProductsRes
import com.taltelin.orderahead.data.resmodels.LastOrderRes
import com.taltelin.orderahead.data.resmodels.OrderRatingStatusRes
import com.taltelin.orderahead.data.resmodels.OutageServiceRes
import com.taltelin.orderahead.data.resmodels.ProductDetailRes
import com.taltelin.orderahead.data.resmodels.ProductsRes
import com.taltelin.orderahead.data.resmodels.ProfileRes
import com.taltelin.orderahead.data.resmodels.RecentOrdersRes
import com.taltelin.orderahead.data.resmodels.RelatedProductsRes
import com.taltelin.orderahead.data.resmodels.SaveGuidRes
import com.taltelin.orderahead.data.resmodels.SearchRes
import com.taltelin.orderahead.data.resmodels.SignInRes
import com.taltelin.orderahead.data.resmodels.StoreDetailRes
import com.taltelin.orderahead.data.resmodels.StoreListRes
import com.taltelin.orderahead.data.resmodels.TimeSlotsRes
import com.taltelin.orderahead.domain.models.AnalyticEvent
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.UpcomingFeature
import com.taltelin.orderahead.domain.reqmodels.FeedBackReq
import com.taltelin.orderahead.domain.reqmodels.FirstAvailableTimeSlotRes
import com.taltelin.orderahead.domain.reqmodels.PlaceOrderReq
import com.taltelin.orderahead.domain.reqmodels.SendAppRateReq
import com.taltelin.orderahead.domain.reqmodels.SendOrderRateReq
import com.taltelin.orderahead.domain.reqmodels.TimeSlotsReq
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface OrderAheadApi {

    /**
     * Paths that begin with "/" are resolved from the host root and drop any path prefix in the
     * base URL. Paths without the slash, like those of getStores, are added to the base URL's
     * path. Because this file mixes both forms, changing the base URL can move only some of the
     * endpoints.
     */
    @GET("/v1/ffo/stores/{storeNumber}/departments/{departmentId}/categories/{categoryId}/products/{productId}")
    fun getProductDetail(
        @Path("storeNumber") storeNumber: String,
        @Path("departmentId") departmentId: String,
        @Path("categoryId") categoryId: String,
        @Path("productId") productId: String,
        @Query("includePriceVaries") includePriceVaries: Boolean = true
    ): Single<ProductDetailRes>

    /**
     * This is one of three getStores overloads that share one endpoint, told apart by their
     * parameter types. This one searches by coordinates. The Kotlin defaults mean that a call
     * passing only division, latitude, longitude and page sends NonKpsStore=true and Limit=20.
     */
    @GET("v1/stores/search")
    fun getStores(
        @Header("Division") division: String,
        @Query("Latitude") latitude: String,
        @Query("Longitude") longitude: String,
        @Query("NonKpsStore") nonKpsStore: Boolean = true,
        @Query("Page") page: Int,
        @Query("Limit") limit: Int = 20
    ): Single<StoreListRes>

    /**
     * This overload sends no location and no NonKpsStore parameter, only the paging values.
     */
    @GET("v1/stores/search")
    fun getStores(
        @Header("Division") division: String,
        @Query("Page") page: Int,
        @Query("Limit") limit: Int = 20
    ): Single<StoreListRes>

    @POST("/v1/ffo/analytics/track")
    fun trackEvent(@Body event: AnalyticEvent): Completable

    @POST("/v1/ffo/analytics-track")
    fun trackMlEvent(@Body event: MLAnalyticEvent): Completable

    /**
     * The static header is added to the request alongside the per-call Division header. Retrofit
     * percent-encodes the sectionNames value as a single path segment, so a value containing "/"
     * does not create extra path levels.
     */
    @Headers("SkipDivisionHeader:true")
    @GET("v2/ffo/stores/{storeNumber}/sections/{sectionNames}/departmentGroups")
    fun getDepartmentGroups(
        @Path("storeNumber") storeNumber: String,
        @Path("sectionNames") sectionNames: String,
        @Header("Division") division: String
    ): Single<DepartmentGroupsRes>

    @Headers("SkipDivisionHeader:true")
    @FormUrlEncoded
    @POST("/v1/ffo/customers/save_guid")
    fun saveGuid(
        @Header("Division") division: String,
        @Field("Email") email: String,
        @Field("CID") cid: String
    ): Single<SaveGuidRes>

    @GET("v1/ffo/check_outage")
    fun checkOutage(): Single<OutageServiceRes>

    @Headers("SkipDivisionHeader:true")
    @GET("v1/divisions")
    fun getDivisions(@Query("Divisions") divisions: String): Single<DivisionsRes>

    @POST("/v2/ffo/rating")
    fun sendOrderRating(@Body req: SendOrderRateReq): Completable

    @GET("/v1/ffo/rating/status")
    fun getOrderRatingStatus(@Query("GUID") guid: String): Single<OrderRatingStatusRes>

    @POST("/v1/ffo/appRating")
    fun sendAppRating(@Body req: SendAppRateReq): Completable

    @Headers("SkipDivisionHeader:true")
    @FormUrlEncoded
    @POST("/v2/oauth/getProfile")
    fun getProfile(@Field("refresh_token") refresh_token: String): Single<ProfileRes>

    @GET("v1/ffo/stores/{storeNumber}/orders/{orderId}")
    fun getLastOrder(
        @Path("storeNumber") storeNumber: String,
        @Path("orderId") orderId: String
    ): Single<LastOrderRes>

    @GET("v1/stores/{storeNumber}")
    fun getStoreDetail(
        @Path("storeNumber") storeNumber: String
    ): Single<StoreDetailRes>

    @GET("/v1/ffo/stores/{storeNumber}")
    fun search(
        @Path("storeNumber") storeNumber: String,
        @Query("Search") search: String,
        @Query("includePriceVaries") includePriceVaries: Boolean = true
    ): Single<SearchRes>

    /**
     * This overload searches by a free-text address instead of coordinates. Its other defaults
     * match the coordinate overload.
     */
    @GET("v1/stores/search")
    fun getStores(
        @Header("Division") division: String,
        @Query("Address") address: String,
        @Query("NonKpsStore") nonKpsStore: Boolean = true,
        @Query("Page") page: Int,
        @Query("Limit") limit: Int = 20
    ): Single<StoreListRes>

    /**
     * ItemPage selects which page of past order items is returned. Only GUID identifies the
     * customer here.
     */
    @GET("/v2/ffo/stores/{storeNumber}/recent-order-items")
    fun getRecentOrderItems(
        @Path("storeNumber") storeNumber: String,
        @Query("GUID") guid: String,
        @Query("ItemPage") page: Int,
        @Query("includePriceVaries") includePriceVaries: Boolean = true
    ): Single<RecentOrdersRes>

    /**
     * When isTest is left as null, Retrofit leaves the IsTest parameter out of the URL entirely,
     * so the request differs from one that sends IsTest=false.
     */
    @POST("v4/ffo/stores/{storeNumber}/orders")
    fun createOrder(
        @Path("storeNumber") storeNumber: String,
        @Body req: PlaceOrderReq,
        @Query("includePriceVaries") includePriceVaries: Boolean = true,
        @Query("IsTest") isTest: Boolean? = null
    ): Single<CreateOrderRes>

    @FormUrlEncoded
    @POST("v1/ffo/customers/create_guid")
    fun createGuid(
        @Field("Email") email: String,
        @Field("DeviceId") deviceId: String
    ): Single<CreateGUIDRes>

    /**
     * Divisions goes in the query string while the credentials go in the form body. When
     * devicePlatform or email is null, Retrofit omits that form field instead of sending an empty
     * value. The parameter names do not match the wire names: devicePlatform is sent as DivisionId
     * and email is sent as GUID.
     */
    @Headers("SkipDivisionHeader:true")
    @FormUrlEncoded
    @POST("/v4/oauth/get-token")
    fun signIn(
        @Query("Divisions") divisionId: String,
        @Field("code") code: String,
        @Field("DeviceId") deviceId: String,
        @Field("DivisionId") devicePlatform: String?,
        @Field("GUID") email: String?
    ): Single<SignInRes>

    @GET("v1/ffo/stores/{storeNumber}/promo-products")
    fun getFreshDealProducts(
        @Path("storeNumber") storeNumber: String,
        @Query("includePriceVaries") includePriceVaries: Boolean = true
    ): Single<FreshDealProductsRes>

    /**
     * Callers that pass only the version send OsType=Android.
     */
    @GET("/v2/features")
    fun getUpcomingFeature(@Query("AppVersion") version: String,
                           @Query("OsType") osType: String = "Android"): Single<UpcomingFeature>

    @Headers("notRequireEmailQueryParam: true")
    @POST("v1/ffo/feedback")
    fun sendFeedback(@Body req: FeedBackReq): Completable

    /**
     * All four values are required and are sent as form fields. The Completable only reports
     * success or failure of the registration.
     */
    @FormUrlEncoded
    @POST("/v1/ffo/pushNotifications/add_device")
    fun addDevice(@Field("DeviceId") deviceId: String,
                  @Field("Token") token: String,
                  @Field("Provider") provider: String,
                  @Field("AppName") appName: String): Completable

    /**
     * This call and getFirstAvailableTimeSlot post the same TimeSlotsReq body. This one returns
     * the slot list, while the other returns a FirstAvailableTimeSlotRes.
     */
    @POST("v2/ffo/stores/{storeId}/departments/timeslots")
    fun getTimeSlots(
        @Path("storeId") storeId: String,
        @Body req: TimeSlotsReq
    ): Single<TimeSlotsRes>

    @POST("v1/ffo/stores/{storeId}/departments/first-available-date")
    fun getFirstAvailableTimeSlot(
        @Path("storeId") storeId: String,
        @Body req: TimeSlotsReq
    ): Single<FirstAvailableTimeSlotRes>

    /**
     * Ids is sent as a single query string, so any joining of several ids must happen before the
     * call. IsSimillarItems defaults to true.
     */
    @GET("/v1/ffo/stores/{storeNumber}/getRecommendations")
    fun getRelatedProducts(
        @Path("storeNumber") storeNumber: String,
        @Query("IsSimillarItems") isSimillarItems: Boolean = true,
        @Query("Ids") ids: String
    ): Single<RelatedProductsRes>

    @GET("v1/ffo/stores/{storeNumber}/departments/{departmentId}/products")
    fun getProducts(
        @Path("storeNumber") storeNumber: String,
        @Path("departmentId") departmentId: String,
        @Query("includePriceVaries") includePriceVaries: Boolean = true
    ): Single<ProductsRes>
}
