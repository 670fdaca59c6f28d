/*
 * Holds a single lazily created instance, built under synchronized initialization, behind a
 * private constructor.
 */
package com.brirafen.dynetlib.db

class SqliteHelperProxy private constructor() {

    companion object {

        private val instance: SqliteHelperProxy by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SqliteHelperProxy()
        }

    }

}
