// Stand-in for the SX host app's plugin SDK: the host's side of a plug-in's answers.
package com.jalretro.sxpluginsdk;

public interface SXPluginListener {
    void onCallFunc(String func, String value);
}
