/*
 * Looks up stores and divisions through the API, maps response DTOs to domain models, and posts
 * store feedback. All three store-list queries call the same getStores endpoint with different
 * filters: location, divisions alone, or address. Their mappers are identical, each converting
 * every DTO in data.storeDto. Mapping runs in the Single's map step, so a failure there reaches
 * the subscriber as an error.
 */
package app.data.repository

import app.network.OrderAheadApi
import app.data.mapper.DtoMapper
import app.data.source.StoreDataSource
import com.taltelin.orderahead.data.resmodels.DivisionsRes
import com.taltelin.orderahead.data.resmodels.StoreDetailRes
import com.taltelin.orderahead.data.resmodels.StoreListRes
import com.taltelin.orderahead.domain.models.Division
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.reqmodels.FeedBackReq
import io.reactivex.Completable
import io.reactivex.Single

class StoreRepository(
    private val apiService: OrderAheadApi
) : BaseRepository(), StoreDataSource {
    override fun getStoresNearby(
        divisions: String, latitude: String, longitude: String, page: Int
    ): Single<List<Store>> {
        // Only page is passed by name, so any getStores parameters between longitude and page keep
        // their declared defaults.
        return apiService.getStores(
            divisions, latitude, longitude, page = page
        ).map { mapStoreList(it) }
    }

    override fun getDivisions(divisionInitial: String): Single<List<Division>> {
        return apiService.getDivisions(divisionInitial).map { mapDivisions(it) }
    }

    override fun getStoresByPostal(divisions: String, page: Int): Single<List<Store>> {
        // No postal code is sent here; the request carries only divisions and page.
        return apiService.getStores(
            divisions, page = page
        ).map { mapStorePage(it) }
    }

    override fun getStore(storeNumber: String): Single<Store> {
        return apiService.getStoreDetail(storeNumber).map { mapStoreDetail(it) }
    }

    override fun getStoresByAddress(divisions: String, address: String, page: Int): Single<List<Store>> {
        return apiService.getStores(
            divisions, address,
            page = page
        ).map { mapStores(it) }
    }

    /**
     * A detail response holds one store DTO rather than a list, so this yields a single Store.
     */
    private fun mapStoreDetail(storeRes: StoreDetailRes): Store {
        return DtoMapper.toStore(storeRes.storeDto)
    }

    private fun mapStores(storeListRes: StoreListRes): List<Store> {
        return storeListRes.data.storeDto.map {
            return@map DtoMapper.toStore(it)
        }
    }

    private fun mapStoreList(storeListRes: StoreListRes): List<Store> {
        return storeListRes.data.storeDto.map {
            return@map DtoMapper.toStore(it)
        }
    }

    private fun mapStorePage(storeListRes: StoreListRes): List<Store> {
        return storeListRes.data.storeDto.map {
            return@map DtoMapper.toStore(it)
        }
    }

    private fun mapDivisions(divisionRes: DivisionsRes): List<Division> {
        return divisionRes.data.divisionsDto.map {
            return@map DtoMapper.toDivision(it)
        }
    }

    override fun sendFeedback(feedBackReq: FeedBackReq): Completable {
        return apiService.sendFeedback(feedBackReq)
    }
}
