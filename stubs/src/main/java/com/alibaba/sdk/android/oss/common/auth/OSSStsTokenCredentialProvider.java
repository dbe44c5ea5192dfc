// Stand-in for the Aliyun OSS Android SDK's OSSStsTokenCredentialProvider (STS token; the stand-in does not sign).
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {
    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
    }
}
