// Stand-in for the TapTap SDK v3: the achievement events.
package com.tds.achievement;

public interface AchievementCallback {
    void onAchievementSDKInitSuccess();

    void onAchievementSDKInitFail(AchievementException e);

    void onAchievementStatusUpdate(TapAchievementBean tapAchievementBean, AchievementException ex);
}
