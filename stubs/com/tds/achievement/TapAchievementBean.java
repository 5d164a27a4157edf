// Stand-in for the TapTap SDK v3: one achievement of the signed-in user.
package com.tds.achievement;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class TapAchievementBean {
    final String m_AchievementId = UUID.randomUUID().toString();
    final String m_DisplayId;
    int m_CurrentSteps;
    boolean m_FullReached;

    TapAchievementBean(String displayId) {
        m_DisplayId = displayId;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("achievementId", m_AchievementId).put("displayId", m_DisplayId)
                .put("currentSteps", m_CurrentSteps).put("fullReached", m_FullReached);
    }
}
