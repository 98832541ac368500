package com.drarefen.epos.requests.init.runnable.partnerOffers

import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.requests.init.EPInitMask
import com.drarefen.epos.requests.init.runnable.InitParseRunnable

/**
 * Parse task for the Partner offers data to use for the InitManager.
 */
internal class InitPartnerOffersParseRunnable (
        content: ByteArray,
        headers: Map<String, String>,
) : InitParseRunnable(EPInitMask.PartnerOffers, content, headers) {
    /**
     * Passes the downloaded bytes and response headers unchanged to the shared InitParserManager
     * for partner offer parsing.
     */
    override fun processTask (content: ByteArray, headers: Map<String, String>) {
        InitParserManager.getInstance().processPartnerOffers(content, headers)
    }
}
