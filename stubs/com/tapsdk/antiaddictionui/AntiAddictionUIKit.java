// Stand-in for the TapTap SDK v3: the real-name anti-addiction check, a TapTap service. It lets
// every player play (500); leaving the session answers 1000.
package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.antiaddiction.Config;

import java.util.HashMap;

public class AntiAddictionUIKit {
    private static AntiAddictionUICallback m_Callback;

    public static void init(Activity activity, Config config, AntiAddictionUICallback callback) {
        m_Callback = callback;
    }

    public static void startup(Activity activity, String userId) {
        answer(500);
    }

    public static void exit() {
        answer(1000);
    }

    private static void answer(int code) {
        AntiAddictionUICallback callback = m_Callback;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCallback(code, new HashMap<>()));
    }
}
