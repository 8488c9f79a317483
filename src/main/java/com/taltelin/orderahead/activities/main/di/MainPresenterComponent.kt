/*
 * Exposes the MainPresenter instance to whoever holds this component.
 */
package com.taltelin.orderahead.activities.main.di

import com.taltelin.orderahead.activities.main.MainPresenter

interface MainPresenterComponent {

    val presenter: MainPresenter
}
