/*
 * Reads a JSON array response into ConditionGroup objects, one per element, once the inherited
 * parse has classified the body and checked its error field.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.NonNull;

import com.drarefen.epos.models.ConditionGroup;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * Parser pour la r√©ponse de validation d'un groupe de conditions d'une commande triggers.
 */
public class JSONConditionGroupParser extends JSONDefaultParser {

    @NonNull
    private List<ConditionGroup> mParsedGroups = new ArrayList<>();

    @Override
    public boolean parse(InputStream inputStream) {
        if (!super.parse(inputStream)) {
            return false;
        }

        if (hasError()) {
            return true;
        }

        // An object body leaves mResponseArray null, so nothing is added.
        if (mResponseArray == null) {
            return true;
        }

        // Groups are appended in array order to the single list that getParsedConditionGroups
        // returns. That list is created with the parser.
        for (int i = 0; i < mResponseArray.length(); i++) {
            mParsedGroups.add(new ConditionGroup(mResponseArray.optJSONObject(i)));
        }

        return true;
    }

    @NonNull
    public List<ConditionGroup> getParsedConditionGroups() {
        return mParsedGroups;
    }
}
