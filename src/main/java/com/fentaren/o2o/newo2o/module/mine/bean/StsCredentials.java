/*
 * Bean for temporary storage credentials: access key id, secret key id, security token and
 * expiration, all strings. It has no logic of its own.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * OSS临时凭证
 */
public class StsCredentials {

    private String accessKeyId;
    /**
     * Held in memory as plain strings, with no masking in the getters.
     */
    private String secretKeyId;
    private String securityToken;
    /**
     * Expiry stays an unparsed string; parse it before comparing it with the current time.
     */
    private String expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getSecretKeyId() {
        return secretKeyId;
    }

    public void setSecretKeyId(String secretKeyId) {
        this.secretKeyId = secretKeyId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
