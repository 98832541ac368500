package com.drarefen.epos.requests.postData;

/**
 * Body of the IO transfer key propagation.
 */
public class EPPostDataTransferKey extends EPPostData {

    public void setSaveMasterNode(boolean saveMasterNode) {
        putDataAndCatchException("saveMasterNode", saveMasterNode);
    }

    public void setPropagate(boolean propagate) {
        putDataAndCatchException("propagate", propagate);
    }

    @Override
    public void initDefaultData() {
        // No default data for this request
    }
}
