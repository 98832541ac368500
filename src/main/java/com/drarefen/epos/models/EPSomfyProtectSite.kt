/*
 * Pairs a site id with its name, with data-class value equality.
 */
package com.drarefen.epos.models

data class EPSomfyProtectSite(val siteId: String, val name: String)
