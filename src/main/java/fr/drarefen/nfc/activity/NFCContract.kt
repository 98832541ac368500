/*
 * Callbacks through which NFCViewModel reports parsed content or rejected content.
 */
package fr.drarefen.nfc.activity

import android.os.Parcelable

interface NFCContract<T : Parcelable> {

    fun onNFCError()

    fun onNFCSuccess(content: T)
}
