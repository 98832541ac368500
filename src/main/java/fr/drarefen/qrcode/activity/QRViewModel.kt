/*
 * Holds the scan screen's settings and decides what to do with each detected barcode. The builder
 * fills the fields, and the Parcelable pair carries them into QRActivity. contract is not
 * parceled, so the receiver must assign it before handleQRCode runs. isScanningBarcode ensures
 * only one barcode is handled at a time.
 */
package fr.drarefen.qrcode.activity

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.annotation.StringRes
import com.google.android.gms.vision.barcode.Barcode
import fr.drarefen.parser.parser.Parser
import java.io.Serializable

class QRViewModel<T : Parcelable> : Parcelable {

    lateinit var contract: QRContract<T>

    var isScanningBarcode = false
        private set;

    var isSuccess = false
        private set;

    @StringRes
    var errorLabel: Int = -1

    lateinit var title: String

    var textColor: Int = -1

    var color: Int = -1

    lateinit var noQRCode: String

    var isTablet: Boolean = false

    lateinit var parser: Parser<T>

    fun handleQRCode(barcode: Barcode?) {
        Log.d("BARCODE", "RAWVALUE: " + barcode?.rawValue)
        // Ignores barcodes without a raw value, and any barcode that arrives while one is already
        // being handled.
        if (barcode?.rawValue == null || isScanningBarcode) return
        isScanningBarcode = true

        // On success isScanningBarcode stays true, so later detections are dropped while the
        // parsed result goes to the contract.
        if (parser.hasCorrectBarcode(barcode.rawValue)) {
            // Success !!
            isSuccess = true

            contract.onScanSuccess(parser.parse(barcode.rawValue))
        } else {
            // Error !!!!!

            isSuccess = false

            // Cleared so the next detected barcode is checked again after a rejected one.
            isScanningBarcode = false

            contract.onScanError()
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. contract and the two state
     * flags are not restored, so both flags start false. The !! throws if a string was written as
     * null.
     */
    constructor(parcel: Parcel) : this() {
        noQRCode = parcel.readString()!!
        title = parcel.readString()!!
        color = parcel.readInt()
        textColor = parcel.readInt()
        errorLabel = parcel.readInt()
        isTablet = parcel.readInt() != 0
        @Suppress("UNCHECKED_CAST")
        parser = parcel.readSerializable() as Parser<T>
    }

    constructor()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(noQRCode)
        parcel.writeString(title)
        parcel.writeInt(color)
        parcel.writeInt(textColor)
        parcel.writeInt(errorLabel)
        parcel.writeInt(if (isTablet) 1 else 0)
        // The cast throws ClassCastException unless the parser implementation is Serializable.
        parcel.writeSerializable(parser as Serializable)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The type argument is not carried in the parcel, so createFromParcel returns
     * QRViewModel<Parcelable> and relies on the unchecked parser cast.
     */
    companion object CREATOR : Parcelable.Creator<QRViewModel<*>> {
        override fun createFromParcel(parcel: Parcel): QRViewModel<Parcelable> {
            return QRViewModel(parcel)
        }

        override fun newArray(size: Int): Array<QRViewModel<*>?> {
            return arrayOfNulls(size)
        }
    }
}
