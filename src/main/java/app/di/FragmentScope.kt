package app.di

import javax.inject.Scope

/**
 * A binding marked with this scope has one instance per component instance that carries the scope.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
