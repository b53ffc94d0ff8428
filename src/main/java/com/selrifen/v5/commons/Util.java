package com.selrifen.v5.commons;

import java.util.UUID;

public class Util {
    /**
     * This install's device id: made once, then kept in the kit's preferences.
     */
    public static String getGMODeviceId(GamotaPreferencesHelper prefHelper) {
        String deviceId = prefHelper.getDeviceId();
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            prefHelper.setDeviceId(deviceId);
        }
        return deviceId;
    }
}
