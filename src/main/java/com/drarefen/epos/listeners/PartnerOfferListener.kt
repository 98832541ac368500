/*
 * Reports activation and deactivation results for a PartnerOffer, passing the offer back with a
 * success flag and a nullable EPError, so the implementer can tell which offer each result belongs
 * to.
 */
package com.drarefen.epos.listeners

import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.PartnerOffer

interface PartnerOfferListener : EPListener {
    fun onPartnerOfferActivate(partnerOffer: PartnerOffer, success: Boolean, error: EPError?)
    fun onPartnerOfferDeactivate(partnerOffer: PartnerOffer, success: Boolean, error: EPError?)
}
