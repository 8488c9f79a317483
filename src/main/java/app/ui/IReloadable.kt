package app.ui

/**
 * A screen that can reload its content, e.g. after the connection comes back.
 */
interface IReloadable {
    fun reload()
}
