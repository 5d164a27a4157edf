package com.jalretro.channel.sxtap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import cloud.CloudServer;
import cn.leancloud.LCUser;
import cn.leancloud.core.LeanCloud;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part, for the example host and the tests: a game activity, a listener that keeps
 * each answer of the plug-in, and TapSDK started with a config.
 */
public class Host {
    /**
     * Shared by every Host in the JVM; see cloud().
     */
    private static CloudServer s_Cloud;
    /**
     * Calls as {func, value} in arrival order; every access holds this list's lock.
     */
    private final List<String[]> m_Calls = new ArrayList<>();
    private final boolean m_Print;
    public Activity activity;

    public Host(boolean print) {
        m_Print = print;
    }

    /**
     * The cloud stand-in, one for each test JVM: storage-core keeps its first server URL.
     */
    public static CloudServer cloud() throws Exception {
        if (s_Cloud == null)
            s_Cloud = new CloudServer();
        return s_Cloud;
    }

    public static JSONObject config(String serverUrl, boolean needLogin) throws JSONException {
        return new JSONObject().put("SDKName", "TapTap").put("ClientID", "sxtap-client").put("Token", "sxtap-token")
                .put("ServerUrl", serverUrl).put("NeedLogin", needLogin);
    }

    /**
     * A new game activity and TapSDK; Init on this thread unless config is null.
     */
    public TapSDK start(JSONObject config) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each answer is kept until await takes it, so no call is lost while a test is busy.
        SXPluginSDK.SetActivity(activity, (func, value) -> {
            synchronized (m_Calls) {
                m_Calls.add(new String[]{func, value});
            }
            if (m_Print)
                System.out.println("onCallFunc " + func + ": " + value);
        });
        TapSDK tap = new TapSDK();
        // With a null config the test calls Init itself, for example from another thread.
        if (config != null)
            tap.Init(config);
        return tap;
    }

    /**
     * A new player on this device, with stored consent, logged in and through the real-name check.
     */
    public TapSDK login() throws Exception {
        // A new player needs no cached user and no stored TapTap account, so the next sign-in
        // makes one.
        logOut();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("taptap_account", Context.MODE_PRIVATE).edit().clear().commit();
        // Stored consent lets login start without AgreeUserAgreement.
        app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit().putInt("user_consent_status", 1).commit();
        TapSDK tap = start(config(cloud().getUrl(), true));
        await(TapCallFunc.RealNameSuccess);
        return tap;
    }

    public static void logOut() {
        // Skipped while no Init has set a LeanCloud application id.
        if (!TextUtils.isEmpty(LeanCloud.getApplicationId()))
            LCUser.logOut();
    }

    /**
     * Answers the code to the plug-in's anti-addiction callback, as TapTap's real-name UI would.
     */
    public static void antiAddiction(int code) throws Exception {
        // Reads the callback the plug-in registered in AntiAddictionUIKit's private static field
        // m_Callback; renaming that field breaks this.
        Field callback = AntiAddictionUIKit.class.getDeclaredField("m_Callback");
        callback.setAccessible(true);
        ((AntiAddictionUICallback) callback.get(null)).onCallback(code, new HashMap<>());
    }

    /**
     * The alert on screen with this message, or null.
     */
    public static AlertDialog alert(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The message is matched as a prefix, so the alert may carry more text after it.
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith(message))
                return (AlertDialog) dialog;
        }
        return null;
    }

    /**
     * Runs what is posted to the UI thread, after the cloud's answers have had time to come.
     */
    public void idle() throws InterruptedException {
        // About 300 ms in all, for checks that something did not happen.
        for (int i = 0; i < 10; ++i) {
            Thread.sleep(30);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Runs the UI thread until done.
     */
    public void until(BooleanSupplier done) throws InterruptedException {
        // Fails after 15 s; done is checked first, so a condition already true returns without
        // running the looper.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Runs the UI thread until the plug-in calls func, and takes that call's value.
     */
    public String await(String func) throws InterruptedException {
        // A one-element array lets the lambda hand out the call it took.
        String[][] taken = new String[1][];
        until(() -> (taken[0] = take(func)) != null);
        return taken[0][1];
    }

    /**
     * Whether the plug-in has called func and that call is not yet taken.
     */
    public boolean called(String func) {
        synchronized (m_Calls) {
            return m_Calls.stream().anyMatch(call -> call[0].equals(func));
        }
    }

    /**
     * Takes the oldest call of func, so repeated calls are consumed in order; it returns right
     * after the removal, so the loop never goes on over the changed list.
     */
    private String[] take(String func) {
        synchronized (m_Calls) {
            for (String[] call : m_Calls) {
                if (call[0].equals(func)) {
                    m_Calls.remove(call);
                    return call;
                }
            }
            return null;
        }
    }
}
