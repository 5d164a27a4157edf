package com.jalretro.channel.sxtap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalretro.sxpluginsdk.SXPluginSDK;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, for the example host and the tests: a game activity, a listener that keeps
 * each answer of the plug-in, and TapSDK started with a config.
 */
public class Host {
    private final List<String[]> m_Calls = new ArrayList<>();
    private final boolean m_Print;
    public Activity activity;

    public Host(boolean print) {
        m_Print = print;
    }

    public static JSONObject config(String serverUrl, boolean needLogin) throws JSONException {
        return new JSONObject().put("SDKName", "TapTap").put("ClientID", "sxtap-client").put("Token", "sxtap-token")
                .put("ServerUrl", serverUrl).put("NeedLogin", needLogin);
    }

    public TapSDK start(JSONObject config) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SXPluginSDK.SetActivity(activity, (func, value) -> {
            synchronized (m_Calls) {
                m_Calls.add(new String[]{func, value});
            }
            if (m_Print)
                System.out.println("onCallFunc " + func + ": " + value);
        });
        TapSDK tap = new TapSDK();
        tap.Init(config);
        return tap;
    }

    /**
     * Runs what is posted to the UI thread, after the cloud's answers have had time to come.
     */
    public void idle() throws InterruptedException {
        for (int i = 0; i < 10; ++i) {
            Thread.sleep(30);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Runs the UI thread until the plug-in calls func, and takes that call's value.
     */
    public String await(String func) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            synchronized (m_Calls) {
                for (String[] call : m_Calls) {
                    if (call[0].equals(func)) {
                        m_Calls.remove(call);
                        return call[1];
                    }
                }
            }
            Thread.sleep(10);
        }
        fail("no " + func + " came");
        return null;
    }

    /**
     * Whether the plug-in has called func, with any value, and that call not yet taken.
     */
    public boolean called(String func) {
        synchronized (m_Calls) {
            return m_Calls.stream().anyMatch(call -> call[0].equals(func));
        }
    }
}
