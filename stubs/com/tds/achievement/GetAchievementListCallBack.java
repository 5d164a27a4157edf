// Stand-in for the TapTap SDK v3: the answer of an achievement list fetch.
package com.tds.achievement;

import java.util.List;

public interface GetAchievementListCallBack {
    void onGetAchievementList(List<TapAchievementBean> list, AchievementException ex);
}
