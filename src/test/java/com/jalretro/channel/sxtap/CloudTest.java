package com.jalretro.channel.sxtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tapsdk.bootstrap.account.TDSUser;

import cloud.CloudServer;
import cn.leancloud.LCUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Scores, ranks and cloud saves.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    private final Host host = new Host(false);

    @After
    public void tearDown() {
        // Logging out keeps the next test from starting with a cached user.
        Host.logOut();
    }

    @Test
    public void uploadsScoresAndReadsRanks() throws Exception {
        TapSDK tap = null;
        // Each pass logs in a new player, because login clears the stored account; three users end
        // with 50, 120 and 80.
        for (String score : new String[]{"50", "120", "80"}) {
            tap = host.login();
            // Arguments are statistic name and value pairs.
            tap.updateStatistic(new String[]{"score", score, "time", "35.5", "level"});
            assertEquals(TapCallBackCode.UpdateStatisticSuccess, host.await(TapCallFunc.TapCallBack));
        }
        JSONObject me = Host.cloud().get("_User", TDSUser.currentUser().getObjectId());
        // The avatar reaches the user after login, so wait for it before comparing profile fields.
        host.until(() -> me.has("avatar"));

        // Arguments are statistic name, start position and count.
        tap.getResults(new String[]{"score", "0", "10"});
        JSONArray top = new JSONArray(host.await(TapCallFunc.RankResults));
        assertEquals(3, top.length());
        for (int i = 0; i < 3; ++i) {
            // Ranks start at 0, highest value first.
            assertEquals(i, top.getJSONObject(i).getInt("rank"));
            assertEquals(new int[]{120, 80, 50}[i], top.getJSONObject(i).getInt("value"));
        }
        // The current player is the last one logged in, with 80 at rank 1.
        assertEquals(me.getString("nickname"), top.getJSONObject(1).getString("name"));
        assertEquals(me.getString("avatar"), top.getJSONObject(1).getString("icon"));

        // Around rank 1 with limit 2, the server starts at max(0, 1 - 1) = 0 and returns ranks 0
        // and 1.
        tap.getAroundResults(new String[]{"score", "2"});
        JSONArray around = new JSONArray(host.await(TapCallFunc.AroundRankResults));
        assertEquals(2, around.length());
        assertEquals(80, around.getJSONObject(1).getInt("value"));
        // A limit below 1 asks for one entry: the user's own.
        tap.getAroundResults(new String[]{"score", "0"});
        around = new JSONArray(host.await(TapCallFunc.AroundRankResults));
        assertEquals(1, around.length());
        assertEquals(1, around.getJSONObject(0).getInt("rank"));

        // The trailing name without a value was not uploaded.
        tap.getResults(new String[]{"level", "0", "10"});
        assertEquals("[]", host.await(TapCallFunc.RankResults));
    }

    @Test
    public void updateStatisticWithoutUserFailsAndLogsIn() throws Exception {
        TapSDK tap = host.login();
        // Only the cloud user is logged out, so the upload has no session and fails; the plug-in
        // then logs in again.
        LCUser.logOut();
        tap.updateStatistic(new String[]{"score", "10"});
        assertEquals(TapCallBackCode.UpdateStatisticFailed, host.await(TapCallFunc.TapCallBack));
        host.await(TapCallFunc.RealNameSuccess);
        assertNotNull(TDSUser.currentUser());
    }

    @Test
    public void loadsTheNewestSaveAndDeletesTheOlder() throws Exception {
        TapSDK tap = host.login();
        tap.SaveData(new String[]{"slot", "old", "{\"level\":1}"});
        assertEquals(TapCallBackCode.GameSaveSuccess, host.await(TapCallFunc.TapCallBack));
        tap.SaveData(new String[]{"slot", "new", "{\"level\":2}"});
        assertEquals(TapCallBackCode.GameSaveSuccess, host.await(TapCallFunc.TapCallBack));

        tap.GetUserGameSaves();
        // The GameSaveResults value is the URL of the newest save's file.
        try (InputStream in = new URL(host.await(TapCallFunc.GameSaveResults)).openStream()) {
            assertEquals("{\"level\":2}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        CloudServer cloud = Host.cloud();
        // The older save is deleted after the load returns, so poll until one is left.
        host.until(() -> cloud.count("_GameSave") == 1);
    }
}
