// Stand-in for the SX host app's plugin SDK: the host's registry of plug-ins, its activity,
// its listener, and the user's agreement.
package com.jalretro.sxpluginsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SXPluginSDK {
    private static Activity m_Activity;
    private static SXPluginListener m_Listener;
    private static final List<ISXUserAgreement> m_Agreements = new ArrayList<>();
    private static final List<ISXActivity> m_Activities = new ArrayList<>();

    /**
     * The host's part: a new game activity and the listener of the plug-ins' answers. Plug-ins
     * registered for an earlier activity are dropped.
     */
    public static void SetActivity(Activity activity, SXPluginListener listener) {
        m_Activity = activity;
        m_Listener = listener;
        m_Agreements.clear();
        m_Activities.clear();
    }

    /**
     * The host's part: the user agreed. The consent is stored and each registered plug-in told.
     */
    public static void AgreeUserAgreement() {
        m_Activity.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit()
                .putInt("user_consent_status", 1).apply();
        for (ISXUserAgreement agreement : new ArrayList<>(m_Agreements))
            agreement.onAgreeUserAgreement();
    }

    /**
     * The host's part: the game activity resumed.
     */
    public static void ResumeActivity() {
        for (ISXActivity activity : new ArrayList<>(m_Activities))
            activity.onActivityResume();
    }

    public static Activity GetActivity() {
        return m_Activity;
    }

    public static Application GetApplication() {
        return m_Activity.getApplication();
    }

    public static SXPluginListener GetPluginListener() {
        return m_Listener;
    }

    public static void RegisterISXUserAgreement(ISXUserAgreement agreement) {
        m_Agreements.add(agreement);
    }

    public static void RegisterISXActivity(ISXActivity activity) {
        m_Activities.add(activity);
    }

    public static void RemoveISXActivity(ISXActivity activity) {
        m_Activities.remove(activity);
    }
}
