package com.jalretro.channel.sxtap;

/**
 * Result codes sent to the host as the value of a TapCallFunc.TapCallBack call.
 */
public class TapCallBackCode {
    /**
     * Each constant's value is the string the host receives and compares, so changing a value
     * changes what the host sees.
     */
    public static final String UpdateStatisticSuccess = "UpdateStatisticSuccess";
    public static final String UpdateStatisticFailed = "UpdateStatisticFailed";
    public static final String GetRankResultsFailed = "GetRankResultsFailed";
    public static final String GetAroundRankResultsFailed = "GetAroundRankResultsFailed";
    public static final String GameSaveSuccess = "GameSaveSuccess";
    public static final String GameSaveFailed = "GameSaveFailed";
    public static final String ReadGameSaveFailed = "ReadGameSaveFailed";
}
