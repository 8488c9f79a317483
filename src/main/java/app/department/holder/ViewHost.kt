package app.department.holder

import app.norrolin.ui.NorroLinPresenter

/**
 * Anything that can supply the NorroLinPresenter through getState.
 */
interface ViewHost {

    fun getState(): NorroLinPresenter
}
