/*
 * Groups nullable, mutable per-country settings: names, time zone, zip-code keyboard type, regexes
 * and defaults.
 */
package com.drarefen.epos.models

class Country(
    var apiName: String?,
    var keyName: String?,
    var timeZoneApiName: String?,
    var zipCodeKeyboardType: Int,
    var zipCodeProgressiveRegex: String?,
    var zipCodeRegex: String?,
    var isoCode: String?,
    var defaultZipCode: String?,
    var defaultCityName: String?
)
