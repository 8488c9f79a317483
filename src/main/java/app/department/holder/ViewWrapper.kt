package app.department.holder

import app.norrolin.ui.NorroLinView

/**
 * Holds a NorroLinView and hands it back unchanged through getState.
 */
class ViewWrapper(private val view: NorroLinView) {

    fun getState(): NorroLinView {
        return view
    }
}
