package com.jalretro.channel.sxtap;

/**
 * Function names that TapSDK sends to the host through SXPluginListener.onCallFunc.
 */
public class TapCallFunc {
    /**
     * These are the func names the host matches on; Host.await finds a call only by exact equality
     * with one of them.
     */
    public static final String RankResults = "RankResults";
    public static final String AroundRankResults = "AroundRankResults";
    public static final String AchievementResults = "AchievementResults";
    public static final String GameSaveResults = "GameSaveResults";
    public static final String GetOpenID = "GetOpenID";
    public static final String ChangeUserUUID = "ChangeUserUUID";
    public static final String RealNameSuccess = "RealNameSuccess";
    public static final String TapCallBack = "TapCallBack";
}
