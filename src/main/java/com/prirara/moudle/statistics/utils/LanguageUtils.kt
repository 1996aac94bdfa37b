/*
 * Returns a country code, preferring the SIM card's ISO country and falling back to the default
 * locale's country, with an empty string as the last resort.
 */
package com.prirara.moudle.statistics.utils

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.util.Locale

object LanguageUtils {

    /**
     * Country code of the SIM card, falling back to the default locale's country.
     */
    fun getCountry(context: Context): String {
        var countryCode: String? = null
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            countryCode = telephonyManager.simCountryIso
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing SIM country, or a lookup that threw, moves on to the locale.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().country
        }
        // Turns null into an empty string so the !! below cannot throw.
        countryCode = if (TextUtils.isEmpty(countryCode)) "" else countryCode
        return countryCode!!
    }
}
