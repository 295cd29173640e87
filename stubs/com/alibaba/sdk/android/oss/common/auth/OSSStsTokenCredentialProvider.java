// Stand-in for the Alibaba OSS OSSStsTokenCredentialProvider: the STS credentials, which the local object store
// does not check.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider {

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
    }
}
