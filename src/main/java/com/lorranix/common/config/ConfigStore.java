/*
 * Builds one DeviceConfig in the constructor from AndroidUtil's device type and returns that same
 * object from every getDeviceConfig call; neither class has a setter, so the value stays fixed for
 * the store's life.
 */
package com.lorranix.common.config;

import android.content.Context;

import com.lorranix.common.device.DeviceType;
import com.lorranix.util.time.AndroidUtil;

/**
 * What the app knows of the device it runs on, read once.
 */
public class ConfigStore {
    private final DeviceConfig deviceConfig;

    public ConfigStore(Context context) {
        // The Context is used here only and is not kept.
        deviceConfig = new DeviceConfig(AndroidUtil.getDeviceType(context));
    }

    public DeviceConfig getDeviceConfig() {
        return deviceConfig;
    }

    public static class DeviceConfig {
        private final DeviceType deviceType;

        public DeviceConfig(DeviceType deviceType) {
            this.deviceType = deviceType;
        }

        public DeviceType getDeviceType() {
            return deviceType;
        }
    }
}
