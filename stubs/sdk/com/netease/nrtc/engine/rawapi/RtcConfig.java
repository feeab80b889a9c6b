// Stand-in for the Netease NRTC SDK (com.netease.nrtc.engine.rawapi.RtcConfig): the optional
// client parameters an audio session reads.
package com.netease.nrtc.engine.rawapi;

public class RtcConfig {

    public static class ClientOptionalParam {
        /** True: the session drives the proximity sensor (speaker off near the ear). */
        public boolean takeOverProximity = true;
    }
}
