/*
 * Declares one accessor for getting a DepartmentsPresenter with its injected dependencies.
 */
package app.departments.presenter.di

import app.departments.presenter.DepartmentsPresenter

interface DepartmentsPresenterProvider {

  fun presenter(): DepartmentsPresenter

}
