// Stand-in for the vendor SDK, written for this project: Wi-Fi module types for onboarding.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiGAgentType {
    GizGAgentHF, GizGAgentESP, GizGAgentOther
}
