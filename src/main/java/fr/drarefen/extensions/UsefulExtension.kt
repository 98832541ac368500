package fr.drarefen.extensions

/**
 * Runs the block only when both values are non-null and passes them as non-null types.
 */
fun <T1, T2> ifNotNull(value1: T1?, value2: T2?, bothNotNull: (T1, T2) -> Unit) {
    if (value1 != null && value2 != null) {
        bothNotNull(value1, value2)
    }
}

/**
 * This allows to call a callback with a non optional receiver
 */
fun <T> T?.withNotNull(callback: T.() -> Unit) {
    this?.let(callback)
}

private inline fun <reified R> List<Any>.findInstance(): R? = firstOrNull { it is R } as? R
