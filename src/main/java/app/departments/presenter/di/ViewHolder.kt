/*
 * A Dagger module that provides the DepartmentsView passed to its constructor, so
 * DepartmentsPresenter can have it injected.
 */
package app.departments.presenter.di

import app.departments.presenter.DepartmentsView
import dagger.Module
import dagger.Provides

@Module
class ViewHolder(@get:Provides val view: DepartmentsView)
