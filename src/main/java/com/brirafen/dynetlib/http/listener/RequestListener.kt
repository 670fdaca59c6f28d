/*
 * ApiCallback calls onEvent() on subscribe and onEvent(message) just before its onError.
 */
package com.brirafen.dynetlib.http.listener

/**
 * Told by DyRequestApi about request events: onEvent() when a request starts, onEvent(message)
 * when one fails.
 */
interface RequestListener {
    fun onEvent()

    fun onEvent(message: String)
}
