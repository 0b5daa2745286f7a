// Stand-in for the Google Mobile Ads SDK ad request: carries nothing, since no ad is ever served.
package com.google.android.gms.ads;

/** An ad request, made with {@link Builder}. */
public final class AdRequest {
    private AdRequest() {
    }

    /** Builds an {@link AdRequest}; the settings are ignored. */
    public static final class Builder {
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
