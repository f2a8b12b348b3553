/* Stand-in for the AdMob SDK (an ad service not served here): it loads no ad; every load reports no fill. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's class, this stub has no getters; its settings can be read back only through
 * toBuilder.
 */
public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    final List<String> testDeviceIds;
    final int tagForChildDirectedTreatment;
    final String maxAdContentRating;

    RequestConfiguration(Builder b) {
        testDeviceIds = b.testDeviceIds;
        tagForChildDirectedTreatment = b.tagForChildDirectedTreatment;
        maxAdContentRating = b.maxAdContentRating;
    }

    public Builder toBuilder() {
        return new Builder().setTestDeviceIds(testDeviceIds)
                .setTagForChildDirectedTreatment(tagForChildDirectedTreatment).setMaxAdContentRating(maxAdContentRating);
    }

    public static class Builder {
        List<String> testDeviceIds = new ArrayList<String>();
        int tagForChildDirectedTreatment = -1;
        String maxAdContentRating = "";

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds = ids;
            return this;
        }

        public Builder setTagForChildDirectedTreatment(int tag) {
            tagForChildDirectedTreatment = tag;
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            maxAdContentRating = rating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
