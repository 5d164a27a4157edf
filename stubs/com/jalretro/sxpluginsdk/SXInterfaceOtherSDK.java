// Stand-in for the SX host app's plugin SDK: what the host calls on a channel plug-in.
package com.jalretro.sxpluginsdk;

import org.json.JSONObject;

public interface SXInterfaceOtherSDK {
    String GetSDKName();

    void Init(JSONObject jsonObject);
}
