package app.network.callback

// Callback for network connectivity changes.
interface NetworkListener {
    /**
     * One callback for each side of a connectivity change.
     */
    fun onConnected()
    fun onDisconnected()
}
