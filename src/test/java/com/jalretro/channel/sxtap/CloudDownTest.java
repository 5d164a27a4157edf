package com.jalretro.channel.sxtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalretro.sxpluginsdk.SXPluginSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/**
 * The cloud does not answer: ServerUrl at a closed local port.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDownTest {
    private final Host host = new Host(false);

    /**
     * Binds port 0 and closes the socket at once, giving a local port with no listener, so every
     * cloud request is refused.
     */
    private TapSDK start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        TapSDK tap = host.start(Host.config("http://127.0.0.1:" + port, true));
        SXPluginSDK.AgreeUserAgreement();
        // The start ends only once the login failure alert is on screen.
        host.until(() -> Host.alert("登录失败：") != null);
        return tap;
    }

    @Test
    public void loginFailureShowsAlertAndRetryLogsInAgain() throws Exception {
        start();
        // The device's TapTap account is made again by the next sign-in.
        SharedPreferences account = host.activity.getSharedPreferences("taptap_account", Context.MODE_PRIVATE);
        account.edit().clear().commit();
        Host.alert("登录失败：").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.until(() -> account.contains("openid"));
        host.idle();
        // The TapTap sign-in succeeds but the cloud login still fails, so the alert comes back.
        assertNotNull(Host.alert("登录失败："));
    }

    @Test
    public void saveAndLoadFail() throws Exception {
        TapSDK tap = start();
        // Save and load each report a failure code instead of waiting.
        tap.SaveData(new String[]{"slot", "save", "{}"});
        assertEquals(TapCallBackCode.GameSaveFailed, host.await(TapCallFunc.TapCallBack));
        tap.GetUserGameSaves();
        assertEquals(TapCallBackCode.ReadGameSaveFailed, host.await(TapCallFunc.TapCallBack));
    }
}
