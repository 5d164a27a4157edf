// Stand-in for the TapTap SDK v3: the anti-addiction settings.
package com.tapsdk.antiaddiction;

public class Config {
    public String clientId;
    public boolean enableTapLogin;
    public boolean showSwitchAccount;

    public static class Builder {
        private final Config m_Config = new Config();

        public Builder withClientId(String clientId) {
            m_Config.clientId = clientId;
            return this;
        }

        public Builder enableTapLogin(boolean enable) {
            m_Config.enableTapLogin = enable;
            return this;
        }

        public Builder showSwitchAccount(boolean show) {
            m_Config.showSwitchAccount = show;
            return this;
        }

        public Config build() {
            return m_Config;
        }
    }
}
