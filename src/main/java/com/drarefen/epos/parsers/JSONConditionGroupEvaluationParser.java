/*
 * Turns a response body into one ConditionGroupEvaluationStatus built from the top-level JSON
 * object. The inherited parse reads the stream and error fields first. getEvaluationStatus returns
 * the result, or null when nothing was built.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import com.drarefen.epos.models.ConditionGroupEvaluationStatus;

import java.io.InputStream;

/*
* Parser pour l'√©valuation d'une groupe de condition
*/
public class JSONConditionGroupEvaluationParser extends JSONDefaultParser {

    @Nullable
    private ConditionGroupEvaluationStatus evaluationStatus;

    @Override
    public boolean parse(InputStream inputStream) {
        if (!super.parse(inputStream)) {
            return false;
        }

        // An error response still counts as a successful read, so callers must check hasError
        // themselves.
        if (hasError()) {
            return true;
        }

        if (mResponseObject == null) {
            return true;
        }

        evaluationStatus = new ConditionGroupEvaluationStatus(mResponseObject);

        return true;
    }

    @Nullable
    public ConditionGroupEvaluationStatus getEvaluationStatus() {
        return evaluationStatus;
    }
}
