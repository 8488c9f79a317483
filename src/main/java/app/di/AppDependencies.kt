package app.di

import android.content.Context
import app.scheduler.SchedulerProviderImpl
import app.scheduler2.SchedulerProvider

/**
 * The app-wide objects the graph starts from.
 */
class AppDependencies(val context: Context) {
    /**
     * This is a getter, so every read goes through SchedulerProviderImpl.getInstance and nothing
     * is cached here.
     */
    val scheduler: SchedulerProvider
        get() = SchedulerProviderImpl.getInstance
}
