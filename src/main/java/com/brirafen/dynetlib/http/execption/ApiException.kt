package com.brirafen.dynetlib.http.execption

/**
 * A request that reached the server but failed there: the envelope's code and message.
 */
class ApiException(val code: Int, message: String?) : RuntimeException(message)
