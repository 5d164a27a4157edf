// Stand-in for the TapTap SDK v3: the settings that TapBootstrap starts with.
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {
    public Context context;
    public String clientId;
    public String clientToken;
    public String serverUrl;
    public int regionType;

    public static class Builder {
        private final TapConfig m_Config = new TapConfig();

        public Builder withAppContext(Context context) {
            m_Config.context = context;
            return this;
        }

        public Builder withClientId(String clientId) {
            m_Config.clientId = clientId;
            return this;
        }

        public Builder withClientToken(String clientToken) {
            m_Config.clientToken = clientToken;
            return this;
        }

        public Builder withServerUrl(String serverUrl) {
            m_Config.serverUrl = serverUrl;
            return this;
        }

        public Builder withRegionType(int regionType) {
            m_Config.regionType = regionType;
            return this;
        }

        public TapConfig build() {
            return m_Config;
        }
    }
}
