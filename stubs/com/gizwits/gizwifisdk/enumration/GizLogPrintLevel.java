// Stand-in for the vendor SDK, written for this project: log levels (the stand-in ignores them).
package com.gizwits.gizwifisdk.enumration;

public enum GizLogPrintLevel {
    GizLogPrintNone, GizLogPrintI, GizLogPrintAll
}
