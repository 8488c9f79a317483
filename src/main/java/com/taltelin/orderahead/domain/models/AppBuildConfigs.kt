/*
 * Mutable holder of configuration values. Every field starts as 0 or an empty string, so a field
 * that was never assigned reads as empty rather than null.
 */
package com.taltelin.orderahead.domain.models

class AppBuildConfigs : BaseModel() {
    var versionCode = 0
    var initialUserName = ""
    var initialPassword = ""
    var tokenGrantType = ""
    var initialClientId = ""
    var initialClientSecret = ""
    var securityKey192 = ""
    var securityKey256 = ""
    var signInUrl = ""
    var signInClientId = ""
    var sectionName = ""
    var deviceName = ""
    var appVersion = ""
    var osVersion = ""

}
