package app.departments.presenter.di

import app.departments.presenter.DepartmentsView

/**
 * Holds a departments view so it can be passed around as one object.
 */
class ViewHolder(val view: DepartmentsView)
