/*
 * Serializable holder for an optional division name and code, plus a status flag.
 */
package com.taltelin.orderahead.domain.models

import java.io.Serializable

class Division(var name: String? = null,
               var code: String? = null,
               var status: Boolean = false) : Serializable {
}
