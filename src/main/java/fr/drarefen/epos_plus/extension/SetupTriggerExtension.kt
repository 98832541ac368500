/*
 * Adapts the callback-based trigger operations of SetupTriggerManager to RxJava Completables, each
 * turning the callback's success flag into completion and a failure into an error. Create and
 * update pass the given object straight to the manager, while delete and label change first look
 * up the trigger by oid and give an error when none is found. updateLabelRx sets the label and
 * then reuses updateSetupTriggerRx.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.listeners.SingleAsyncOperationRunnable
import com.drarefen.epos.manager.SetupTriggerManager
import com.drarefen.epos.models.DiscreteTrigger
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.SetupTrigger

import io.reactivex.Completable

fun SetupTriggerManager.createDiscreteTriggerRx(trigger: DiscreteTrigger): Completable {
  return Completable.create {
    createDiscreteTrigger(trigger, object: SingleAsyncOperationRunnable {
      // objectOID is ignored; on failure the message is the error's text, which is null when
      // no error is given.
      override fun run(success: Boolean, objectOID: String?, error: EPError?) {
        if (success)
          it.onComplete()
        else
          it.onError(Throwable(error?.errorString))
      }
    })
  }
}

fun SetupTriggerManager.updateDiscreteTriggerRx(trigger: DiscreteTrigger): Completable {
  return Completable.create {
    updateDiscreteTrigger(trigger, object: SingleAsyncOperationRunnable {
      override fun run(success: Boolean, objectOID: String?, error: EPError?) {
        if (success)
          it.onComplete()
        else
          it.onError(Throwable(error?.errorString))
      }
    })
  }
}

fun SetupTriggerManager.createSetupTriggerRx(setupTrigger: SetupTrigger): Completable {
  return Completable.create {
    createSetupTrigger(setupTrigger, object: SingleAsyncOperationRunnable {
      override fun run(success: Boolean, objectOID: String?, error: EPError?) {
        if (success)
          it.onComplete()
        else
          it.onError(Throwable(error?.errorString))
      }
    })
  }
}


fun SetupTriggerManager.updateSetupTriggerRx(setupTrigger: SetupTrigger): Completable {
  return Completable.create {
    updateSetupTrigger(setupTrigger, object: SingleAsyncOperationRunnable {
      override fun run(success: Boolean, objectOID: String?, error: EPError?) {
        if (success)
          it.onComplete()
        else
          it.onError(Throwable(error?.errorString))
      }
    })
  }
}


fun SetupTriggerManager.deleteSetupTriggerRx(oid: String): Completable {
  return Completable.create {
    // The lookup sits inside create, so it runs again on each subscription; a missing oid gives an
    // error without calling deleteSetupTrigger.
    val trg = this@deleteSetupTriggerRx.getIfThenTriggerByOid(oid)
    if (trg != null) {
      deleteSetupTrigger(trg, object : SingleAsyncOperationRunnable {
        override fun run(success: Boolean, objectOID: String?, error: EPError?) {
          if (success)
            it.onComplete()
          else
            it.onError(Throwable(error?.errorString))
        }
      })
    }
    else
      it.onError(Throwable("cannot found setuptrigger"))
  }
}

fun SetupTriggerManager.updateLabelRx(oid: String, label: String): Completable {

  // Unlike the other functions, the lookup and label assignment run as soon as this is called, not
  // on subscription, so the found trigger keeps the new label even if the returned Completable is
  // never subscribed or its update fails.
  return  this@updateLabelRx.getIfThenTriggerByOid(oid)?.let {
    it.label = label
    updateSetupTriggerRx(it)

  }?: run {
    // Completable.error hands this failure to each subscriber without calling the manager.
    Completable.error(Throwable("cannot found setuptrigger"))
  }

}
