/*
 * Maps a nullable string to the enum constant whose toString matches ignoring case, else the
 * fallback.
 */
package com.drarefen.epos.extension

private inline fun <reified T : Enum<T>> String?.toStateWithFallback(defaultFallBack: T): T {
    return T::class.java.enumConstants.find {
        this?.equals(it.toString(), true) == true
    } ?: defaultFallBack
}
