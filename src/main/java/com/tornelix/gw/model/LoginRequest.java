/*
 * Write-only body of the login call, posted beside the api key and session token. Fields never set
 * stay null or 0; Gson's default settings leave null fields out of the JSON but always send the
 * int login type.
 */
package com.tornelix.gw.model;

/**
 * Login with a saved session token and PIN.
 */
public class LoginRequest extends ApiRequest {
    private int loginType;
    private String deviceId;
    private String pin;
    private String deviceInfo;
    private String providerId;
    private String appVersion;

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
