/*
 * Builds a feedback request from the user's email, name, message and optional images, adds the OS,
 * device and app version details, and sends it through the store data source.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.StoreDataSource
import com.taltelin.orderahead.domain.reqmodels.FeedBackReq
import io.reactivex.Completable

class SendFeedbackUseCase(private val storeDataSource: StoreDataSource,private val appSettings: AppSettingsDataSource) : UseCase<SendFeedbackUseCase.FeedbackParams, Completable>() {

    override fun execute(params: FeedbackParams?): Completable {
        val feedbackReq = FeedBackReq()
        feedbackReq.email = params!!.email
        feedbackReq.name = params.name
        val storeNumber =  appSettings.getStore().number
        // The store number is added below a separator, so "Hi" from store 12 becomes "Hi", a blank
        // line, the dashes, a blank line, then "Store Number: 12".
        val feedback = StringBuffer()
                .append(params.feedbackMessage)
                .append("\n\n----------------------------------\n\n")
                .append("Store Number: $storeNumber")
                .toString()
        feedbackReq.feedback = feedback
        feedbackReq.osVersion = appSettings.getAppBuildConfigs().osVersion
        feedbackReq.device = appSettings.getAppBuildConfigs().deviceName
        feedbackReq.appVersion = appSettings.getAppBuildConfigs().appVersion
        // Images are set only when given; otherwise the request keeps its own default value.
        params.images?.let { feedbackReq.images = params.images }

        return storeDataSource.sendFeedback(feedbackReq)
    }

    class FeedbackParams(val email: String, val name: String, val feedbackMessage: String, val images: List<String>? = null)
}
