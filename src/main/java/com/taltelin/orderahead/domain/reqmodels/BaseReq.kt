/*
 * Common parent of request bodies, making its subclasses Serializable.
 */
package com.taltelin.orderahead.domain.reqmodels

import java.io.Serializable

open class BaseReq: Serializable
