/*
 * Supplies RxJava schedulers through one eagerly created instance; ioScheduler returns
 * Schedulers.io() for blocking work and mainScheduler the Android main thread, both looked up on
 * each read.
 */
package app.scheduler

import app.scheduler2.SchedulerProvider
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulerProviderImpl private constructor() : SchedulerProvider {
    override val ioScheduler: Scheduler
        get() = Schedulers.io()

    override val mainScheduler: Scheduler
        get() = AndroidSchedulers.mainThread()

    companion object {
        private var instance = SchedulerProviderImpl()

        val getInstance: SchedulerProviderImpl
            get() = instance
    }
}
