/*
 * Wraps the callback-based place operations of EPPlacesManager as RxJava Completables. On
 * subscription, each function calls the matching manager method with a
 * SingleAsyncOperationRunnable. That runnable completes the emitter when result is true and
 * otherwise fails it with the text of the EPError. Nothing runs until subscription, and each new
 * subscription sends the request again. updateLabelRx first reads the place by OID to reuse its
 * type and parent, so only the name changes.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.listeners.SingleAsyncOperationRunnable
import com.drarefen.epos.manager.EPPlacesManager
import com.drarefen.epos.models.EPError
import io.reactivex.Completable

fun EPPlacesManager.updatePlaceRx(placeOID: String, placeType: String, placeName: String, parentOID: String): Completable {
    return Completable.create { emmitter ->
        updatePlace(placeOID, placeType, placeName, parentOID, object: SingleAsyncOperationRunnable {
            // The objectOID argument is ignored; only result and epError decide the outcome.
            override fun run(result: Boolean, objectOID: String?, epError: EPError?) {
                if(result) {
                    emmitter.onComplete()
                } else if(!emmitter.isDisposed) {
                    emmitter.onError(Throwable(epError.toString()))
                }
            }
        })
    }
}

fun EPPlacesManager.createPlaceRx(label: String, placeType: String, parentPlaceOID: String, metadata: String): Completable {
    return Completable.create { emmitter ->
        createPlace(label, placeType, parentPlaceOID, metadata,  object: SingleAsyncOperationRunnable {
            override fun run(result: Boolean, objectOID: String?, epError: EPError?) {
                if(result) {
                    emmitter.onComplete()
                } else if(!emmitter.isDisposed) {
                    emmitter.onError(Throwable(epError.toString()))
                }
            }
        })
    }
}

fun EPPlacesManager.deletePlaceRx(placeOID: String): Completable {
    return Completable.create { emmitter ->
        deletePlace(placeOID, object: SingleAsyncOperationRunnable {
            override fun run(result: Boolean, objectOID: String?, epError: EPError?) {
                if(result) {
                    emmitter.onComplete()
                } else if (!emmitter.isDisposed) {
                    emmitter.onError(Throwable(epError.toString()))
                }
            }
        })
    }
}

fun EPPlacesManager.updateLabelRx(placeOID: String, placeName: String): Completable {
    return Completable.create { emmitter ->
        val place = getPlaceByOID(placeOID)
        // When getPlaceByOID returns null, no update is sent and the Completable fails with
        // "Cannot find place".
        place?.let {
            val placeType = place.placeType
            // Falls back to the root place's parent when the place has none, then to an empty OID
            val newParentOID = place.parentPlaceOID ?: rootPlace?.parentPlaceOID
            updatePlace(placeOID, placeType, placeName, newParentOID ?: "",  object: SingleAsyncOperationRunnable {
                override fun run(result: Boolean, objectOID: String?, epError: EPError?) {
                    if(result) {
                        emmitter.onComplete()
                    } else {
                        emmitter.onError(Throwable(epError.toString()))
                    }
                }
            })
        } ?: emmitter.onError(Throwable("Cannot find place"))
    }
}
