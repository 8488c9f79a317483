package app.di

import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import app.usecase.AnalyticsEventUseCase
import app.usecase.GoogleLoginUseCase
import app.usecase.SendFeedbackUseCase
import app.usecase.TrackEventUseCase

/**
 * The part of the app graph that the screens and the push service reach by readable names.
 */
interface DataComponent {
    fun schedulerProvider(): SchedulerProvider
    fun appSettingsDataSource(): AppSettingsDataSource
    fun trackEventUseCase(): TrackEventUseCase
    /**
     * This accessor returns the AnalyticsEventUseCase, the same type the presenters use for ML
     * analytics events.
     */
    fun sessionManager(): AnalyticsEventUseCase
    fun googleLoginUseCase(): GoogleLoginUseCase
    fun sendFeedbackUseCase(): SendFeedbackUseCase
}
