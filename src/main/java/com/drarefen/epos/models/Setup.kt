/*
 * Setup record of ids, type, timestamps and metadata, the only mutable field.
 */
package com.drarefen.epos.models

data class Setup(
        val creationTime: Long,
        val lastUpdateTime: Long,
        val id: String,
        val resellerDelegationType: String,
        val oid: String,
        var metadata: String) {
}
