package app.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * This is the base presenter class that all presenters
 * must extend for basic functionality.
 */

abstract class BasePresenter<T>(protected val view: T) {

    /**
     * Observable Disposables
     */
    private val disposables : CompositeDisposable = CompositeDisposable()

    /**
     * Disposes all the Observable Disposables if they have
     * not yet been disposed.
     */
    private fun disposeAll() {
        // Guards against disposing twice, so onDestroy may be called more than once.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    /**
     * Adds a Disposable item to the collection of disposables for this instance.
     */
    fun addDisposable(disposable: Disposable) {
        // After disposal, a CompositeDisposable disposes added items at once rather than keeping
        // them.
        disposables.add(disposable)
    }

    /**
     * Disposes all disposables. Subclasses may override this.
     */
    open fun onDestroy() {
        disposeAll()
    }
}
