/*
 * Answers whether the device's country, as given by LanguageUtils, is one of the listed lowercase
 * two-letter codes.
 */
package com.prirara.screenshot.gdpr

import android.content.Context
import com.prirara.moudle.statistics.utils.LanguageUtils

object EuCountries {
    private val EU_COUNTRY_CODES = arrayOf(
        "at", "it", "be", "lv", "bg", "lt", "hr", "lu",
        "cy", "mt", "cz", "nl", "dk", "pl", "ee", "pt",
        "fi", "ro", "fr", "sk", "de", "si", "gr", "es",
        "hu", "se", "ie", "gb", "is", "li", "no"
    )

    @JvmStatic
    fun isInEurope(context: Context): Boolean {
        val country = LanguageUtils.getCountry(context)
        val lowerCase = country?.toLowerCase()
        // A null country gives false; otherwise "DE", for example, becomes "de" and matches.
        return if (lowerCase != null) EU_COUNTRY_CODES.contains(lowerCase) else false
    }
}
