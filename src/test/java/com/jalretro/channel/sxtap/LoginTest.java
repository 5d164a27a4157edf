package com.jalretro.channel.sxtap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.tapsdk.bootstrap.account.TDSUser;
import com.taptap.sdk.TapLoginHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start and consent, TapTap login, GetOpenID, the real-name check, the test
 * qualification and login on resume.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Host host = new Host(false);

    @After
    public void tearDown() {
        Host.logOut();
        // The qualification flag is set through a static call, so reset it for the next test.
        TapLoginHelper.setTestQualified(false);
    }

    @Test
    public void withoutConsentWaitsForAgreementThenLogsIn() throws Exception {
        TapSDK tap = host.start(Host.config(Host.cloud().getUrl(), true));
        assertEquals("TapTap", tap.GetSDKName());
        // Without consent nothing logs in; wait a while and check that no real-name result came.
        host.idle();
        assertFalse(host.called(TapCallFunc.RealNameSuccess));
        tap.GetOpenID();
        // No user yet, so the openid is empty.
        assertEquals("", host.await(TapCallFunc.GetOpenID));

        SXPluginSDK.AgreeUserAgreement();
        host.await(TapCallFunc.RealNameSuccess);
        tap.GetOpenID();
        String openid = host.await(TapCallFunc.GetOpenID);
        JSONObject user = Host.cloud().get("_User", TDSUser.currentUser().getObjectId());
        JSONObject taptap = user.getJSONObject("authData").getJSONObject("taptap");
        assertEquals(taptap.getString("openid"), openid);
        // The avatar is written after login, so wait before comparing it.
        host.until(() -> user.has("avatar"));
        assertEquals(taptap.getString("name"), user.getString("nickname"));
        assertEquals(taptap.getString("avatar"), user.getString("avatar"));
    }

    @Test
    public void storedConsentOfAnyValueStartsAtOnce() throws Exception {
        // Only that a value is stored matters: even 0 starts login without AgreeUserAgreement.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit()
                .putInt("user_consent_status", 0).commit();
        host.start(Host.config(Host.cloud().getUrl(), true));
        host.await(TapCallFunc.RealNameSuccess);
    }

    @Test
    public void resumeLogsInTheCachedUserWithoutSignIn() throws Exception {
        // Leaves a cached user from a first login on this device.
        host.login().GetOpenID();
        String openid = host.await(TapCallFunc.GetOpenID);

        // The host calls Init from its game thread, so Init's steps are posted to the UI thread.
        TapSDK tap = host.start(null);
        JSONObject config = Host.config(Host.cloud().getUrl(), true);
        Thread game = new Thread(() -> tap.Init(config));
        game.start();
        game.join();
        // Only the first posted task runs; the login step of Init stays queued.
        shadowOf(getMainLooper()).runOneTask();
        tap.GetOpenID();
        // Not logged in yet at this point.
        assertEquals("", host.await(TapCallFunc.GetOpenID));
        // The activity resumes before the posted login runs.
        SXPluginSDK.ResumeActivity();
        tap.GetOpenID();
        // The resume logged in the cached user, with the same openid and no new sign-in.
        assertEquals(openid, host.await(TapCallFunc.GetOpenID));
    }

    @Test
    public void testModeChecksQualificationAndRetries() throws Exception {
        // NeedLogin is false here, yet IsTest still checks the test qualification.
        host.start(Host.config(Host.cloud().getUrl(), false).put("IsTest", true));
        SXPluginSDK.AgreeUserAgreement();
        host.until(() -> Host.alert("当前账号不具备篝火测试资格") != null);
        assertFalse(host.called(TapCallFunc.RealNameSuccess));

        TapLoginHelper.setTestQualified(true);
        // The negative button checks the qualification again.
        Host.alert("当前账号不具备篝火测试资格").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.await(TapCallFunc.RealNameSuccess);
    }

    @Test
    public void realNameOfTheHostsUuid() throws Exception {
        TapSDK tap = host.start(Host.config(Host.cloud().getUrl(), false));
        SXPluginSDK.AgreeUserAgreement();
        tap.CheckRealNameInfoByUUID(new String[]{"uuid-1"});
        host.await(TapCallFunc.RealNameSuccess);

        // 1001 without login asks the host for a new uuid.
        Host.antiAddiction(1001);
        assertNotNull(host.await(TapCallFunc.ChangeUserUUID));
        Host.antiAddiction(9002);
        host.await(TapCallFunc.RealNameSuccess);
    }

    @Test
    public void switchingAccountLogsInAgain() throws Exception {
        host.login();
        // 1001 with login exits the anti-addiction session, which answers 1000: log in again.
        Host.antiAddiction(1001);
        host.await(TapCallFunc.RealNameSuccess);
    }
}
