// Stand-in for the vendor SDK, written for this project: events of a smart-link run.
package com.gizwits.thirdconfig.hf;

public interface OnSmartLinkListener {

    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
