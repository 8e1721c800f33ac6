// Stand-in for Huawei's install-referrer API (Huawei's own repository, not Maven Central), which the Branch
// SDK links: only the members Branch calls. There is no Huawei AppGallery on this machine.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {

    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
