package app.norrolin.di

import app.norrolin.NorroLinView

/**
 * Holds the fresh deals view so it can be handed into the dependency graph.
 */
class ViewContainer(val view: NorroLinView)
