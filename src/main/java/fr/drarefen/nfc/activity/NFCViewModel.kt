/*
 * Carries the scan title and parser from the caller into NFCActivity, then routes tag text:
 * handleContent checks it with the parser and calls the contract's success or error callback. Only
 * title and parser cross the parcel, so contract must be set after unparceling.
 */
package fr.drarefen.nfc.activity

import android.os.Parcel
import android.os.Parcelable
import fr.drarefen.parser.parser.Parser
import java.io.Serializable

class NFCViewModel<T : Parcelable> : Parcelable {

    lateinit var title: String
    lateinit var parser: Parser<T>
    lateinit var contract: NFCContract<T>

    constructor()

    constructor(parcel: Parcel) {
        title = parcel.readString()!!
        @Suppress("UNCHECKED_CAST")
        parser = parcel.readSerializable() as Parser<T>
    }

    fun handleContent(content: String) {
        when {
            parser.hasCorrectBarcode(content) -> contract.onNFCSuccess(parser.parse(content))
            else -> contract.onNFCError()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // The cast requires the Parser given to the builder to be Serializable; otherwise
        // parceling throws ClassCastException.
        parcel.writeSerializable(parser as Serializable)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable lookup needs a static field named CREATOR; the element type is unchecked, so the
     * caller's cast restores T.
     */
    companion object CREATOR : Parcelable.Creator<NFCViewModel<*>> {
        override fun createFromParcel(parcel: Parcel): NFCViewModel<*> {
            return NFCViewModel<Parcelable>(parcel)
        }

        override fun newArray(size: Int): Array<NFCViewModel<*>?> {
            return arrayOfNulls(size)
        }
    }

}
