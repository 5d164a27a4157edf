// Stand-in for the TapTap SDK v3: the answers of the real-name anti-addiction check.
package com.tapsdk.antiaddictionui;

import java.util.Map;

public interface AntiAddictionUICallback {
    void onCallback(int code, Map<String, Object> extras);
}
