package com.drarefen.epos.models

/**
 * Common type of the parsed history responses that EPHistoryValuesManager caches and hands to
 * its listeners.
 */
abstract class EPBaseHistoryValue
