// Stand-in for Huawei's install-referrer API (see InstallReferrerStateListener). No AppGallery service runs
// here, so a connection always answers "service unavailable" and holds no referrer.
package com.huawei.hms.ads.installreferrer.api;

import android.content.Context;

public class InstallReferrerClient {

    /** The answer of a connection attempt when the store's referrer service is not on the device. */
    public static final int SERVICE_UNAVAILABLE = 1;

    private InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
    }

    public ReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("Not connected: no AppGallery referrer service on this device");
    }

    public void endConnection() {
    }

    public static class Builder {

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
