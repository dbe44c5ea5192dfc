// Stand-in for the Aliyun OSS Android SDK's OSSPlainTextAKSKCredentialProvider (key pair; the stand-in does not sign).
package com.alibaba.sdk.android.oss.common.auth;

public class OSSPlainTextAKSKCredentialProvider implements OSSCredentialProvider {
    public OSSPlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
    }
}
