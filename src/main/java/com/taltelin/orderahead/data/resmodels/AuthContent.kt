/*
 * Holds an iv string and a content string, with no key annotations.
 */
package com.taltelin.orderahead.data.resmodels

data class AuthContent(
    val iv: String,
    val content: String
)
