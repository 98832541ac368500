/*
 * Turns each entry of the base parser's response array into a PartnerOffer, which is built from
 * that entry read as a string. Call parse before getPartnerOffers. The getter returns the live
 * list, which each successful non-error parse empties and refills.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.drarefen.epos.models.PartnerOffer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class JSONPartnerOfferParser extends JSONDefaultParser {
    @NonNull
    private List<PartnerOffer> mPartnerOffers = new ArrayList<>();

    @Override
    public boolean parse(InputStream input) {
        if (!super.parse(input)) {
            return false;
        }

        // An error reply still returns true and leaves the offers from the previous parse in
        // place.
        if (hasError()) {
            return true;
        }

        mPartnerOffers.clear();

        for (int i = 0; i < mResponseArray.length(); i = i + 1) {
            String mPartnerOfferString = mResponseArray.optString(i);
            PartnerOffer mPartnerOffer = new PartnerOffer(mPartnerOfferString);
            mPartnerOffers.add(mPartnerOffer);
        }

        return true;
    }

    @CheckResult
    @NonNull
    public List<PartnerOffer> getPartnerOffers() {
        return mPartnerOffers;
    }
}
