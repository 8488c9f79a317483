/*
 * Exposes a ProductCustomizePresenter through a single accessor.
 */
package app.ui.options.wrap

import app.cake.builder.ProductCustomizePresenter

interface ViewProvider {

    fun presenter(): ProductCustomizePresenter

}
