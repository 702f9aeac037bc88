// Stand-in for the vendor SDK, written for this project: a module found by a smart-link run.
package com.gizwits.thirdconfig.hf;

public class SmartLinkedModule {

    private final String mac;
    private final String moduleIP;

    public SmartLinkedModule(String mac, String moduleIP) {
        this.mac = mac;
        this.moduleIP = moduleIP;
    }

    public String getMac() {
        return mac;
    }

    public String getModuleIP() {
        return moduleIP;
    }
}
