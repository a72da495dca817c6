/*
 * Holds a snapshot of a Device's identity strings and three flags as the request body for device
 * registration. The field names are snake_case as they stand, and the class has no getters, so its
 * only use is to be serialized.
 */
package com.galterix.rewandroid.network.device.deviceregister;

import com.galterix.rewandroid.rew.device.Device;

/**
 * The device's identity and flags, sent to register the device.
 */
public class DeviceRegisterBody {

    // String
    private String uid;
    private String name;
    private String model;
    private String app_version;
    private String device_version;
    private String signature;
    private String app_name;
    private String platform;
    private String environment;
    // Boolean
    private boolean super_user;
    private boolean badge_simulation;
    /**
     * Unlike the other two flags this one is boxed, so it can hold null.
     */
    private Boolean large_screen;

    //--------------------------------------------------------------------------------------------
    public DeviceRegisterBody(Device device) {
        // Each value is copied once here, so later changes to the Device do not reach a body that
        // is already built.
        this.uid = device.getUID();
        this.name = device.getName();
        this.model = device.getModel();
        this.app_version = device.getAppVersion();
        this.device_version = device.getDeviceVersion();
        this.signature = device.getSignature();
        this.app_name = device.getAppName();
        this.platform = device.getPlatform();
        this.environment = device.getEnvironment();
        this.super_user = device.isSuperUser();
        this.badge_simulation = device.isBadgeSimulation();
        this.large_screen = device.isLargeScreen();
    }

}
