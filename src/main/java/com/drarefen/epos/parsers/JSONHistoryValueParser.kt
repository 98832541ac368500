/*
 * Wraps parsed history-value JSON in typed result objects. Each method runs the base parse and
 * then builds its model either from mResponseArray, for the "multiple" variants, or from
 * mResponseObject for the others. A failed parse yields an empty model built with its no-argument
 * constructor, so callers never get null. hasError is not checked here, so a response that parses
 * but reports an error is still wrapped.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.EPHistoryValue
import com.drarefen.epos.models.EPHistoryValues
import com.drarefen.epos.models.EPMultipleHistoryValues
import com.drarefen.epos.models.EPMultipleStackedHistoryValues
import com.drarefen.epos.models.EPStackedHistoryValue
import com.drarefen.epos.models.EPStackedHistoryValues
import java.io.InputStream

class JSONHistoryValueParser : JSONDefaultParser() {
    /**
     * Built from mResponseArray, so it expects a top-level JSON array.
     */
    fun parseMultipleHistoryValues(content: InputStream): EPMultipleHistoryValues {
        return if (!super.parse(content))
            EPMultipleHistoryValues()
        else
            EPMultipleHistoryValues(mResponseArray)
    }

    /**
     * Built from mResponseObject, so it expects a top-level JSON object.
     */
    fun parseHistoryValues(content: InputStream): EPHistoryValues {
        return if (!super.parse(content))
            EPHistoryValues()
        else
            EPHistoryValues(mResponseObject)
    }

    fun parseHistoryValue(content: InputStream): EPHistoryValue {
        return if (!super.parse(content))
            EPHistoryValue()
        else
            EPHistoryValue(mResponseObject)
    }

    /**
     * Stacked counterpart of parseMultipleHistoryValues. It also reads mResponseArray.
     */
    fun parseMultipleStackedHistoryValues(content: InputStream): EPMultipleStackedHistoryValues {
        return if (!super.parse(content))
            EPMultipleStackedHistoryValues()
        else
            EPMultipleStackedHistoryValues(mResponseArray)
    }

    fun parseStackedHistoryValues(content: InputStream): EPStackedHistoryValues {
        return if (!super.parse(content))
            EPStackedHistoryValues()
        else
            EPStackedHistoryValues(mResponseObject)
    }

    /**
     * Private and used by no other member of this class.
     */
    private fun parseStackedHistoryValue(content: InputStream): EPStackedHistoryValue {
        return if (!super.parse(content))
            EPStackedHistoryValue()
        else
            EPStackedHistoryValue(mResponseObject)
    }
}
