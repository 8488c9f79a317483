/*
 * Finds stores in the divisions fetched for a given initial. It first loads those divisions and
 * joins their codes with commas. It then chooses the store query by the kind of StoresBy passed
 * in. The radius of that StoresBy is kept in the page field and sent as the page argument of each
 * query.
 */
package app.usecase

import app.data.source.StoreDataSource

import com.taltelin.orderahead.domain.models.Store

import io.reactivex.Single

class StoresUseCase(private val storeDataSource: StoreDataSource) : UseCase<StoresUseCase.StoresParams, Single<List<Store>>>() {

    class StoresParams(val divisionInitial: String, val storesBy: StoresBy)

    private var page: Int = 1

    /**
     * Any subclass other than the two below falls through to the postal query, which uses no
     * address or location.
     */
    abstract class StoresBy(var radius: Int)

    class StoresByAddress(val address: String,
                          radius: Int) : StoresBy(radius)

    class StoresByLocation(val latitude: Double,
                           val longitude: Double,
                           radius: Int) : StoresBy(radius)

    override fun execute(params: StoresParams?): Single<List<Store>> {
        page = params!!.storesBy.radius
        return storeDataSource.getDivisions(params.divisionInitial).map { divisions ->
            // comma separated division codes
            val stringBuffer = StringBuffer()
            // Codes are joined without a trailing comma, so A, B and C become "A,B,C". No
            // divisions give an empty string.
            divisions.forEachIndexed { index, division ->
                stringBuffer.append(if (index == 0) division.code else "," + division.code)
            }
            stringBuffer.toString()
        }.flatMap { divisionsCodes ->
            when (params.storesBy) {
                is StoresByAddress -> storeDataSource.getStoresByAddress(divisionsCodes, params.storesBy.address, page)
                is StoresByLocation -> storeDataSource.getStoresNearby(divisionsCodes, params.storesBy.latitude.toString(),
                        params.storesBy.longitude.toString(), page)
                else -> storeDataSource.getStoresByPostal(divisionsCodes, page)
            }
        }
    }
}
