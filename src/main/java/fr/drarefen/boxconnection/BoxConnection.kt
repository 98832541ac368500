/*
 * Entry point for reaching a box: Builder gathers Wi-Fi credentials, the box PIN, the starting
 * step, an init mask and a gateway token, and connect() turns them into an Observable of State
 * values produced by ConnectOnSubscribe. The stream completes after CONNECTED_TO_BOX or ends on an
 * error.
 */
package fr.drarefen.boxconnection

import android.content.Context
import android.location.LocationManager
import com.drarefen.epos.manager.InitManager
import fr.drarefen.boxconnection.manager.WifiConnectionManager
import fr.drarefen.parser.models.ConnectionInputContent
import io.reactivex.Completable
import io.reactivex.Observable

object BoxConnection {
    enum class Start {
        WIFI, BOX
    }

    enum class State {
        CONNECTING_TO_WIFI,
        CONNECTED_TO_WIFI,
        SEARCHING_BOX,
        BOX_FOUND,
        CONNECTING_TO_BOX,
        CONNECTED_TO_BOX
    }

    enum class Error {
        CANNOT_ENABLE_WIFI,
        CANNOT_GET_IP,
        CANNOT_CONNECT_TO_WIFI,
        COULD_NOT_CONNECT_TO_BOX,
        NO_BOX_DISCOVERED,
        CANNOT_CONNECT_TO_BOX,
        SERVER_ERROR,
        BAD_CREDENTIALS,
        USER_DISABLED,
        NOT_IN_PAIRING_MODE,
        NOT_AUTHENTICATED,
        SERVER_DOWN,
        EPOS_NOT_INITIALIZED,
        ACCOUNT_LOCKED
    }

    class Builder(internal val context: Context) {
        internal var ssid: String = ""
        internal var password: String = ""
        internal var pin: String = ""

        /**
         * With the default BOX, ssid and password go unused unless startAt(WIFI) is called.
         */
        internal var start: Start = Start.BOX

        /**
         * The default load is the Setup, History and ActiveProtocols flags OR-ed together and
         * widened to Long.
         */
        internal var mask: Long =
            (InitManager.AppInitMask.Setup.id or InitManager.AppInitMask.History.id or
                    InitManager.AppInitMask.ActiveProtocols.id).toLong()

        /**
         * Passed to the box as the gateway token; the token that pairing delivers to connect's
         * callback may differ from it.
         */
        internal var token: String = ""

        fun ssid(ssid: String): Builder {
            this.ssid = ssid
            return this
        }

        fun password(password: String): Builder {
            this.password = password
            return this
        }

        fun pin(pin: String): Builder {
            this.pin = pin
            return this
        }

        /**
         * Copies only the Wi-Fi credentials and the box PIN; start, mask and token keep their
         * values.
         */
        fun fromContent(content: ConnectionInputContent): Builder {
            ssid = content.ssid
            password = content.password
            pin = content.boxPin
            return this
        }

        fun mask(mask: Long): Builder {
            this.mask = mask
            return this
        }

        fun startAt(start: Start): Builder {
            this.start = start
            return this
        }

        fun setToken(token: String): Builder {
            this.token = token
            return this
        }

        /**
         * Observable.create defers the work, so each subscription starts its own attempt, and the
         * callback gets the box token just before CONNECTED_TO_BOX.
         */
        fun connect(callback: (String) -> Unit = {}): Observable<State> = Observable.create(
            ConnectOnSubscribe(this, callback)
        )
    }

    fun connectToWifi(context: Context, ssid: String, password: String): Completable {
        return WifiConnectionManager.INSTANCE.connectToWifi(context, ssid, password)
    }

    fun isGPSEnabled(context: Context): Boolean {
        // A missing location service reads as disabled, the same as a disabled GPS provider.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
    }
}
