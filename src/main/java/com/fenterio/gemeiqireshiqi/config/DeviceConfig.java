package com.fenterio.gemeiqireshiqi.config;

/**
 * The current selection, shared between screens. The product defaults to the first entry of
 * Configs, so the fields are never null before the user picks a product.
 */
public class DeviceConfig {
    public static String CURRENT_PRODUCT_KEY = Configs.KEYLIST[0];
    // Product secret of the current product
    public static String CURRENT_PRODUCT_ID = Configs.SKEYLIST[0];
    public static String CURRENT_APP_ID = Configs.APPIDLIST[0];
    public static int CURRENT_ICO = Configs.ICOLIST[0];
    public static String CURRENT_DID = "";
    public static String CURRENT_MAC = "";
    // An XPGWifiDevice (root package) or a GizWifiDevice (activity package)
    public static Object CURRENT_DEVICE;
    // Fixed passcode, replaced by the chosen device's own in the root MachineActivity
    public static String PASSCODE = "123456";
}
