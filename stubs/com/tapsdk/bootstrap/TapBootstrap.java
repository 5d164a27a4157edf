// Stand-in for the TapTap SDK v3: starts the cloud storage (storage-core, LeanCloud) that the
// TapTap account, leaderboards and game saves run on.
package com.tapsdk.bootstrap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.leancloud.LCObject;
import cn.leancloud.cache.InMemorySetting;
import cn.leancloud.core.AppConfiguration;
import cn.leancloud.core.LeanCloud;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.bootstrap.gamesave.TapGameSave;
import com.tds.common.entities.TapConfig;

import io.reactivex.schedulers.Schedulers;

public class TapBootstrap {
    private static Activity m_Activity;
    private static int m_PreferredLanguage;

    public static void init(Activity activity, TapConfig config) {
        m_Activity = activity;
        String dir = activity.getFilesDir().getAbsolutePath() + "/leancloud/";
        AppConfiguration.configCacheSettings(dir + "data", dir + "document", dir + "file", dir + "query",
                dir + "command", dir + "analytics", new InMemorySetting());
        // Answers of the cloud come back on the UI thread, as on a device.
        Handler handler = new Handler(Looper.getMainLooper());
        AppConfiguration.config(true, () -> Schedulers.from(handler::post));
        LCObject.registerSubclass(TDSUser.class);
        LCObject.registerSubclass(TapGameSave.class);
        LeanCloud.initialize(config.clientId, config.clientToken, config.serverUrl);
    }

    public static void setPreferredLanguage(int language) {
        m_PreferredLanguage = language;
    }

    /**
     * The activity the SDK was started on, where its pages show.
     */
    public static Activity getActivity() {
        return m_Activity;
    }
}
