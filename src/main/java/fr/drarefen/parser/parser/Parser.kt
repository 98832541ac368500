/*
 * Barcode parser contract: hasCorrectBarcode screens a raw value, then parse turns it into a
 * Parcelable.
 */
package fr.drarefen.parser.parser

import android.os.Parcelable
import java.io.Serializable

abstract class Parser <T : Parcelable>: Serializable {

    abstract fun parse(content : String) : T
    abstract fun hasCorrectBarcode(rawValue: String) : Boolean
}
