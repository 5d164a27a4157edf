package com.jalretro.channel.sxtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalretro.sxpluginsdk.SXPluginSDK;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Achievements, moments, review and update pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final Host host = new Host(false);

    @After
    public void tearDown() {
        Host.logOut();
    }

    @Test
    public void achievementsLoadOnLoginAndChange() throws Exception {
        // Started without consent, so there is no login yet.
        TapSDK tap = host.start(Host.config(Host.cloud().getUrl(), true));
        // Before init the fetch fails with 9001, which is only logged.
        tap.GetAchievementList();
        // The failed fetch makes no call, so only a wait can show that.
        host.idle();
        assertFalse(host.called(TapCallFunc.AchievementResults));

        SXPluginSDK.AgreeUserAgreement();
        host.await(TapCallFunc.RealNameSuccess);
        // Grow adds steps, 3 + 2 = 5; make sets them, so 4 replaces 7.
        tap.AchievementReach("first_win");
        tap.AchievementGrowSteps("collector", 3);
        tap.AchievementGrowSteps("collector", 2);
        tap.AchievementMakeSteps("runner", 7);
        tap.AchievementMakeSteps("runner", 4);
        // The local list keeps the order in which each achievement was first used.
        JSONArray local = new JSONArray(tap.GetLocalAchievementList());
        assertEquals(3, local.length());
        assertTrue(local.getJSONObject(0).getBoolean("fullReached"));
        assertEquals(5, local.getJSONObject(1).getInt("currentSteps"));
        assertEquals(4, local.getJSONObject(2).getInt("currentSteps"));
        tap.GetAchievementList();
        // After login the fetched list equals the local one.
        assertEquals(local.toString(), host.await(TapCallFunc.AchievementResults));

        tap.ShowAchievementPage();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void momentOpensAndCloses() throws Exception {
        TapSDK tap = host.login();
        tap.OpenMoment();
        Dialog moment = ShadowDialog.getLatestDialog();
        assertTrue(moment.isShowing());
        tap.CloseMoment();
        // CloseMoment dismisses the same dialog OpenMoment showed.
        assertFalse(moment.isShowing());
    }

    @Test
    public void reviewAndUpdateOpenTapTapOrItsWebPage() throws Exception {
        TapSDK tap = host.start(Host.config(Host.cloud().getUrl(), false));
        String[] app = {"12345"};
        tap.OpenReview(app);
        // Without the TapTap app both start the app's web page.
        assertEquals("https://www.taptap.com/app/12345", shadowOf(host.activity).getNextStartedActivity().getDataString());
        tap.UpdateGame(app);
        assertEquals("https://www.taptap.com/app/12345", shadowOf(host.activity).getNextStartedActivity().getDataString());

        // The TapTap app installed.
        ShadowPackageManager packages = shadowOf(host.activity.getPackageManager());
        ComponentName taptap = new ComponentName("com.taptap", "com.taptap.MainActivity");
        packages.addActivityIfNotPresent(taptap);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("taptap");
        // A VIEW filter for the taptap scheme is what makes the app count as installed.
        packages.addIntentFilterForActivity(taptap, filter);
        tap.OpenReview(app);
        Intent review = shadowOf(host.activity).getNextStartedActivity();
        // The review intent goes to the TapTap package and opens its review tab.
        assertEquals("com.taptap", review.getPackage());
        assertEquals("review", review.getData().getQueryParameter("tab_name"));
        tap.UpdateGame(app);
        assertEquals("taptap://taptap.com/app?app_id=12345", shadowOf(host.activity).getNextStartedActivity().getDataString());
    }
}
