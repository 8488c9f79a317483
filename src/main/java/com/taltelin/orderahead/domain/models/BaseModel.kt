/*
 * Open base class that makes its subclasses java.io.Serializable; its companion also shares the
 * ANDROID string constant.
 */
package com.taltelin.orderahead.domain.models

import java.io.Serializable

open class BaseModel : Serializable {
    companion object {

        const val ANDROID = "Android"
    }
}
