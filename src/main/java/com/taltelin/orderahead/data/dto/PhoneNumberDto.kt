/*
 * Pairs a phone number's type label with its value, with no SerializedName mapping.
 */
package com.taltelin.orderahead.data.dto

class PhoneNumberDto (var type: String, var value: String)
