// Stand-in for the outside ads library: an ad request that only keeps the test devices it was
// built with. No ad network is reached.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ads a banner or an interstitial asks for; here only the test devices.
 */
public final class AdRequest {

    private final List<String> testDevices;

    AdRequest(List<String> testDevices) {
        this.testDevices = Collections.unmodifiableList(new ArrayList<>(testDevices));
    }

    /**
     * Builds an {@link AdRequest}.
     */
    public static final class Builder {

        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }

    @Override
    public String toString() {
        return "AdRequest(test devices: " + testDevices.size() + ")";
    }
}
