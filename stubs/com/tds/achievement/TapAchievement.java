// Stand-in for the TapTap SDK v3: TapTap achievements, a TapTap service, kept in memory for
// each signed-in user.
package com.tds.achievement;

import android.app.AlertDialog;

import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.bootstrap.account.TDSUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class TapAchievement {
    private static final Map<String, Map<String, TapAchievementBean>> m_Users = new HashMap<>();
    private static Map<String, TapAchievementBean> m_Achievements;
    private static AchievementCallback m_Callback;

    public static void registerCallback(AchievementCallback callback) {
        m_Callback = callback;
    }

    /**
     * Loads the achievements of the signed-in user.
     */
    public static void initData() {
        TDSUser user = TDSUser.currentUser();
        if (user == null) {
            m_Callback.onAchievementSDKInitFail(new AchievementException(9001, "no user signed in"));
            return;
        }
        m_Achievements = m_Users.computeIfAbsent(user.getObjectId(), id -> new LinkedHashMap<>());
        m_Callback.onAchievementSDKInitSuccess();
    }

    public static void reach(String displayId) {
        change(displayId, bean -> bean.m_FullReached = true);
    }

    public static void growSteps(String displayId, int steps) {
        change(displayId, bean -> bean.m_CurrentSteps += steps);
    }

    public static void makeSteps(String displayId, int steps) {
        change(displayId, bean -> bean.m_CurrentSteps = steps);
    }

    private static void change(String displayId, Consumer<TapAchievementBean> update) {
        if (m_Achievements == null) {
            m_Callback.onAchievementStatusUpdate(null, new AchievementException(9001, "achievement data not loaded"));
            return;
        }
        TapAchievementBean bean = m_Achievements.computeIfAbsent(displayId, TapAchievementBean::new);
        update.accept(bean);
        m_Callback.onAchievementStatusUpdate(bean, null);
    }

    public static List<TapAchievementBean> getLocalUserAchievementList() {
        return m_Achievements == null ? new ArrayList<>() : new ArrayList<>(m_Achievements.values());
    }

    public static void fetchUserAchievementList(GetAchievementListCallBack callback) {
        if (m_Achievements == null)
            callback.onGetAchievementList(null, new AchievementException(9001, "achievement data not loaded"));
        else
            callback.onGetAchievementList(getLocalUserAchievementList(), null);
    }

    /**
     * The achievement page: a plain dialog listing them.
     */
    public static void showAchievementPage() {
        List<String> items = new ArrayList<>();
        for (TapAchievementBean bean : getLocalUserAchievementList())
            items.add(bean.m_DisplayId + (bean.m_FullReached ? " 已达成" : " " + bean.m_CurrentSteps));
        new AlertDialog.Builder(TapBootstrap.getActivity()).setTitle("成就")
                .setItems(items.toArray(new String[0]), null).show();
    }
}
