package app.department.holder

import app.norrolin.ui.NorroLinView
import dagger.Module
import dagger.Provides

/**
 * Holds a NorroLinView and hands it back unchanged through getState.
 */
@Module
class ViewWrapper(private val view: NorroLinView) {

    @Provides
    fun getState(): NorroLinView {
        return view
    }
}
