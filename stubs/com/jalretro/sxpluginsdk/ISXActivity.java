// Stand-in for the SX host app's plugin SDK: the game activity's events handed on to a plug-in.
package com.jalretro.sxpluginsdk;

import android.content.Intent;
import android.content.res.Configuration;

public interface ISXActivity {
    void registerSXPluginActivity();

    void removeSXPluginActivity();

    void onActivityStart();

    void onActivityNewIntent(Intent intent);

    void onActivityStop();

    void onActivityPause();

    void onActivityResume();

    boolean onActivityBackPressed();

    void onActivityDestroy();

    void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityConfigurationChanged(Configuration configuration);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
