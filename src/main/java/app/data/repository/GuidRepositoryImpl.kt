/*
 * Obtains a GUID string from the API in two ways: creating one from an email and device id, or
 * saving one against a division code, email and cid. In each case the GUID is unwrapped from the
 * response body.
 */
package app.data.repository

import app.data.source.GuidDataSource
import app.network.OrderAheadApi
import com.taltelin.orderahead.data.resmodels.CreateGUIDRes
import com.taltelin.orderahead.data.resmodels.SaveGuidRes
import io.reactivex.Single

class GuidRepositoryImpl(private val service: OrderAheadApi) : BaseRepository(), GuidDataSource {

    override fun createGuid(
        email: String,
        deviceId: String,
    ): Single<String> {
        return service.createGuid(email, deviceId).map { extractGuid(it) }
    }

    private fun extractGuid(res: CreateGUIDRes): String {
        return res.data.guid
    }

    override fun fetchGuid(
        divisionCode: String,
        email: String,
        cid: String,
    ): Single<String> {
        return service.saveGuid(divisionCode, email, cid).map {
            extractSavedGuid(it)
        }
    }

    /**
     * Both data and guid are asserted non-null, so a null in either throws inside map and the
     * Single ends in error instead of emitting.
     */
    private fun extractSavedGuid(saveGuidRes: SaveGuidRes): String {
        return saveGuidRes.data!!.guid!!
    }
}
