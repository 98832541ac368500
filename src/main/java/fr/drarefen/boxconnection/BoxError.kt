package fr.drarefen.boxconnection

/**
 * Throwable carrying a [BoxConnection.Error] and an error code
 */
class BoxError(val error: BoxConnection.Error, val errorCode: Int = -1) : Throwable() {

}
