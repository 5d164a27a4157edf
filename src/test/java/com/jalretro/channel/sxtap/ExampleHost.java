package com.jalretro.channel.sxtap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import cloud.CloudServer;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.tapsdk.bootstrap.account.TDSUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The example host: an SX game host's part under Robolectric, with the cloud stand-in.
 * Start it with: mvn -q test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() throws Exception {
        // One cloud serves the whole JVM.
        CloudServer cloud = Host.cloud();
        // True prints each plug-in call, so the run shows every answer.
        Host host = new Host(true);
        TapSDK tap = host.start(Host.config(cloud.getUrl(), true));
        System.out.println("GetSDKName: " + tap.GetSDKName());
        // Without stored consent, login waits for this agreement.
        SXPluginSDK.AgreeUserAgreement();
        host.await(TapCallFunc.RealNameSuccess);
        tap.GetOpenID();
        host.await(TapCallFunc.GetOpenID);
        JSONObject user = cloud.get("_User", TDSUser.currentUser().getObjectId());
        // The avatar is written after login, so wait before printing the profile.
        host.until(() -> user.has("avatar"));
        System.out.println("cloud user: nickname " + user.opt("nickname") + ", avatar " + user.opt("avatar"));

        tap.updateStatistic(new String[]{"score", "120", "time", "35.5"});
        host.await(TapCallFunc.TapCallBack);
        tap.getResults(new String[]{"score", "0", "10"});
        host.await(TapCallFunc.RankResults);
        tap.getAroundResults(new String[]{"score", "2"});
        host.await(TapCallFunc.AroundRankResults);

        tap.SaveData(new String[]{"slot1", "first save", "{\"level\":3}"});
        host.await(TapCallFunc.TapCallBack);
        tap.GetUserGameSaves();
        // The value is a URL of the save's file, read back below.
        String url = host.await(TapCallFunc.GameSaveResults);
        try (InputStream in = new URL(url).openStream()) {
            System.out.println("saved content: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // Grow steps add up, so collector ends at 3 + 2 = 5; make steps set the count, so runner
        // is at 7.
        tap.AchievementReach("first_win");
        tap.AchievementGrowSteps("collector", 3);
        tap.AchievementGrowSteps("collector", 2);
        tap.AchievementMakeSteps("runner", 7);
        System.out.println("GetLocalAchievementList: " + tap.GetLocalAchievementList());
        tap.GetAchievementList();
        host.await(TapCallFunc.AchievementResults);
        tap.ShowAchievementPage();
        // The achievement page is the latest dialog shown.
        System.out.println("achievement page shown: " + ShadowDialog.getLatestDialog().isShowing());
        tap.OpenMoment();
        Dialog moment = ShadowDialog.getLatestDialog();
        System.out.println("moment shown: " + moment.isShowing());
        tap.CloseMoment();
        System.out.println("moment shown after CloseMoment: " + moment.isShowing());
        // Without the TapTap app installed, review and update start a web page for the app id.
        tap.OpenReview(new String[]{"12345"});
        Intent review = shadowOf(host.activity).getNextStartedActivity();
        System.out.println("OpenReview started: " + review.getData());
        tap.UpdateGame(new String[]{"12345"});
        System.out.println("UpdateGame started: " + shadowOf(host.activity).getNextStartedActivity().getData());
        cloud.stop();
    }
}
