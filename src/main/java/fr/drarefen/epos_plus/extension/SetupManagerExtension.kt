/*
 * Wraps the listener-based metadata update of EPSetupManager in an RxJava Completable, so each
 * subscription starts one update.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.listeners.SetupManagerMetadataUpdateListener
import com.drarefen.epos.manager.EPSetupManager

import io.reactivex.Completable

fun EPSetupManager.startUpdateMetadataRx(metadata: String): Completable {
    return Completable.create {
        startUpdateMetadata(metadata, object : SetupManagerMetadataUpdateListener {
            override fun onMetadataUpdated() {
                it.onComplete()
            }

            override fun onMetadataUpdateFail() {
                // The failure callback carries no detail, so subscribers always get the same fixed
                // message.
                it.onError(Throwable("fail"))
            }
        })
    }
}
