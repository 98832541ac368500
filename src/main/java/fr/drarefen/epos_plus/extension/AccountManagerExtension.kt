package fr.drarefen.epos_plus.extension

import com.drarefen.epos.listeners.AccountCheckPasswordListener
import com.drarefen.epos.manager.AccountManager
import com.drarefen.epos.models.CheckPasswordResult
import io.reactivex.Single

/**
 * start the checkPassword
 * @param userId the userId of the user
 * @param password the password to be checked
 * @return the single with [CheckPasswordResult]
 */
fun AccountManager.startCheckPasswordRx(
    userId: String,
    password: String
): Single<CheckPasswordResult> {
    // The check starts on each subscription, not when this function is called, so every subscriber
    // triggers its own request.
    return Single.create { emitter ->
        startCheckPassword(
            userId,
            password,
            object : AccountCheckPasswordListener {
                override fun onCheckPasswordSucceeded(result: CheckPasswordResult?) {
                    // A Single cannot emit null, so a null result is turned into an error. An error
                    // after disposal is dropped rather than sent to RxJava's global handler.
                    result?.let {
                        emitter.onSuccess(it)
                    } ?: emitter.tryOnError(Throwable("result null"))
                }

                override fun onCheckPasswordFailed() {
                    emitter.tryOnError(Throwable(""))
                }
            }
        )
    }
}
