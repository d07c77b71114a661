/*
 * Builds DecimalFormat objects that print '.' as the decimal separator and round half up. The
 * no-argument form returns a new one on each call, while the pattern form reuses one cached in the
 * shared, lazily created instance and rebuilds it when a different pattern is requested.
 */
package com.evlevio.smarthome.viewer.util

import android.os.Build
import androidx.annotation.RequiresApi
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

@RequiresApi(Build.VERSION_CODES.N)
class DecimalFormatUtil {
        /**
         * Cached pattern formatter; every caller of instant shares it.
         */
        private var formater: DecimalFormat? = null


    companion object {
        @JvmStatic
        val instant: DecimalFormatUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
                DecimalFormatUtil()
            }

    }

    /**
     * 返回一个 DecimalFormat
     */
    fun getDecimalFromat(): DecimalFormat{
        val format: DecimalFormat = NumberFormat.getNumberInstance(Locale.US) as DecimalFormat
        val symbols = DecimalFormatSymbols(Locale.US)
        symbols.decimalSeparator = '.'
        format.decimalFormatSymbols = symbols
        format.roundingMode = RoundingMode.HALF_UP
        return format
    }

    /**
     * 返回一个 DecimalFormat
     * @param pattern String
     * @return DecimalFormat
     */
    fun getDecimalFromat(pattern: String): DecimalFormat{
        // The instance is cached, and a new formatter is made when a different pattern is passed.
        if (formater==null || formater?.toPattern() != pattern){
            val format = NumberFormat.getNumberInstance(Locale.CHINA)
            formater = (format as DecimalFormat)
            formater?.applyPattern(pattern)

            val symbols = DecimalFormatSymbols(Locale.US)
            symbols.decimalSeparator = '.'
            formater?.decimalFormatSymbols = symbols
            // HALF_UP makes 2.5 under pattern "0" format as "3", not "2".
            formater?.roundingMode = RoundingMode.HALF_UP
        }
        return formater!!
    }
}
