/*
 * Write-only pair of a device id and an FCM token. With setters only, it is built in code and
 * written by Gson under DeviceId and FcmToken.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceFcmModel {
    @SerializedName("DeviceId")
    @Expose
    private String deviceId;
    @SerializedName("FcmToken")
    @Expose
    private String fcmToken;

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public void setFcmToken(String fcmToken) { this.fcmToken = fcmToken; }
}
