package com.jalretro.channel.sxtap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import cn.leancloud.LCLeaderboard;
import cn.leancloud.LCLeaderboardResult;
import cn.leancloud.LCObject;
import cn.leancloud.LCRanking;
import cn.leancloud.LCStatisticResult;
import cn.leancloud.LCUser;
import cn.leancloud.json.JSON;
import cn.leancloud.types.LCNull;

import com.jalretro.sxpluginsdk.ISXActivity;
import com.jalretro.sxpluginsdk.ISXUserAgreement;
import com.jalretro.sxpluginsdk.SXInterfaceOtherSDK;
import com.jalretro.sxpluginsdk.SXPluginListener;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.tapsdk.bootstrap.Callback;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.tapsdk.bootstrap.gamesave.TapGameSave;
import com.tapsdk.moment.TapMoment;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.sdk.net.Api;
import com.tds.achievement.AchievementCallback;
import com.tds.achievement.AchievementException;
import com.tds.achievement.GetAchievementListCallBack;
import com.tds.achievement.TapAchievement;
import com.tds.achievement.TapAchievementBean;
import com.tds.common.entities.TapConfig;
import com.tds.common.utils.TapGameUtil;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapSDK implements SXInterfaceOtherSDK, ISXUserAgreement, ISXActivity {
    private static final String SP_NAME = "SharedPreferences";
    private static final String SP_PROTOCOL_KEY = "user_consent_status";
    private static String TAG = "SXADS";
    private String m_OpenID;
    private static int status = -1;
    private String m_AppID;
    private Activity m_Activity;
    private String m_ClientID;
    private SXPluginListener m_Listener;
    private boolean m_Login = false;
    private boolean m_Logining = false;
    private boolean m_IsTest = false;
    private boolean m_LoginFailed = false;
    private boolean m_DialogIsShow = false;
    private boolean m_RealNaming = false;
    private String m_SDKName;
    private String m_ServerUrl;
    private String m_Token;
    private String m_UserIdentifier;
    private boolean m_Init = false;
    private ProgressDialog waitDialog;
    private AlertDialog dialog;

    @Override
    public String GetSDKName() {
        return m_SDKName;
    }

    @Override
    public void Init(JSONObject jsonObject) {
        registerSXPluginActivity();
        m_SDKName = jsonObject.optString("SDKName");
        m_ClientID = jsonObject.optString("ClientID");
        m_AppID = jsonObject.optString("AppID");
        m_Token = jsonObject.optString("Token");
        m_ServerUrl = jsonObject.optString("ServerUrl");
        m_Login = jsonObject.optBoolean("NeedLogin");
        m_IsTest = jsonObject.optBoolean("IsTest");
        // Test mode needs a TapTap account to check qualification, so it always turns login on,
        // whatever NeedLogin says.
        if (m_IsTest)
            m_Login = true;
        m_Activity = SXPluginSDK.GetActivity();
        m_Listener = SXPluginSDK.GetPluginListener();

        Log.d(TAG, "Tap Tap Init");

        // The dialogs are built on the UI thread and posted, not built inline. Code that runs
        // right after Init must not assume waitDialog or dialog exists yet.
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitDialog = new ProgressDialog(m_Activity);
                waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                waitDialog.setCancelable(false);
                waitDialog.setCanceledOnTouchOutside(false);
                dialog = new AlertDialog.Builder(m_Activity).setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        m_Activity.finish();
                        System.exit(0);
                    }
                }).setNegativeButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Retry repeats whichever step failed. If login is required and the last
                        // login failed it logs in again; otherwise it re-runs the
                        // test-qualification check.
                        if (m_Login && m_LoginFailed)
                            login();
                        else
                            checkTest();
                        dialog.dismiss();
                        m_DialogIsShow = false;
                    }
                }).create();
            }
        });

        SharedPreferences preferences = m_Activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        status = preferences.getInt(SP_PROTOCOL_KEY, -1);

        // Status -1 means no consent has been stored yet, so init waits for the host to report
        // agreement through onAgreeUserAgreement. Any stored value, whatever it is, starts init at
        // once.
        if (status == -1) {
            SXPluginSDK.RegisterISXUserAgreement(this);
        } else {
            onAgreeUserAgreement();
        }
    }

    /**
     * Runs at most once. Anti-addiction is set up before login because login success leads to
     * realName, which needs it.
     */
    private void init() {
        Log.i(TAG, "Init");
        if (m_Init) {
            return;
        }
        m_Init = true;
        initAntiAddiction();
        if (m_Login) {
            initLogin();
        }
    }

    private void initLogin() {
        // optString never returns null, so this check does not catch a missing ClientID. A missing
        // key gives an empty string.
        if (m_ClientID == null) {
            Log.e(TAG, "Tap ClientID error.");
            return;
        }

        Log.i(TAG, "TapBootstrap init");

        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TapConfig tapConfig = new TapConfig.Builder()
                        .withAppContext(m_Activity)
                        .withClientId(m_ClientID)
                        .withClientToken(m_Token)
                        .withServerUrl(m_ServerUrl)
                        .withRegionType(0)
                        .build();

                // TapBootstrap is initialised on the UI thread before the first login attempt.
                TapBootstrap.init(m_Activity, tapConfig);
                TapBootstrap.setPreferredLanguage(0);//设置首选语言

                login();
            }
        });
    }

    private void checkTest() {
        showWaitDialog(true);

        // The spinner stays up until either callback closes it. Success with qualification moves
        // on to realName.
        TapLoginHelper.getTestQualification(new Api.ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                showWaitDialog(false);
                if (result) {
                    Log.i(TAG, "该玩家已具有篝火测试资格");
                    realName();
                } else {
                    Log.i(TAG, "该玩家不具备篝火测试资格");
                    showAlertDialog("提示", "当前账号不具备篝火测试资格");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.i(TAG, "服务端检查出错或者网络异常");
                showWaitDialog(false);
                showAlertDialog("提示", "篝火测试资格检查失败，请检查网络后重试");
            }
        });
    }

    private void showAlertDialog(String title, String message) {
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one alert is shown at a time. Later alerts are dropped until the retry
                // button clears m_DialogIsShow.
                if (!m_DialogIsShow) {
                    m_DialogIsShow = true;

                    dialog.setTitle(title);
                    dialog.setMessage(message);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    dialog.show();
                }
            }
        });
    }

    /**
     * Posted to the UI thread, because callers include network callbacks on other threads.
     */
    private void showWaitDialog(Boolean show) {
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    waitDialog.show();
                } else {
                    waitDialog.dismiss();
                }
            }
        });
    }

    private void login() {
        Log.i(TAG, "TapTap login start.");

        //检查用户

        TDSUser currentUser = TDSUser.currentUser();
        // A cached user counts as logged in only when it also has an avatar. updateNameAndIcon
        // fills the avatar after the first TapTap login, so a user without one goes through
        // loginWithTapTap again.
        if (null != currentUser && !TextUtils.isEmpty((String) currentUser.get("avatar"))) {
            Log.i(TAG, "TapTap currentUser:" + currentUser.toJSONInfo());

            loginSuccess();
        } else {
            Log.i(TAG, "TapTap loginWithTapTap");

            // m_Logining keeps only one loginWithTapTap call in flight. It is cleared on failure
            // here and on success in loginSuccess.
            if (m_Logining) return;
            m_Logining = true;

            TDSUser.loginWithTapTap(m_Activity, new Callback<TDSUser>() {
                @Override
                public void onSuccess(TDSUser user) {
                    Log.i(TAG, "TapTap login succeed public_profile: " + user.toJSONInfo());
                    loginSuccess();
                }

                @Override
                public void onFail(TapError error) {
                    m_Logining = false;
                    m_LoginFailed = true;
                    Log.e(TAG, "TapTap login failed. cause: " + error.getMessage());
                    showAlertDialog("提示", "登录失败：" + error.getMessage());
                }
            }, "public_profile");
        }
    }

    private void updateNameAndIcon() {
        TDSUser user = TDSUser.currentUser();

        if (null == user) {
            return;
        }

        String userID = user.getObjectId();
        String userName = user.getUsername();
        String userAvatar = (String) user.get("avatar");
        Log.d(TAG, "userID: " + userID);
        Log.d(TAG, "userName: " + userName);
        Log.d(TAG, "avatar: " + userAvatar);

        Map<String, Map> authData = (Map<String, Map>) user.get("authData");
        Map<String, Object> taptap = authData.get("taptap");

        Log.d(TAG, "authData:" + JSON.toJSONString(authData));
        Log.d(TAG, "unionid:" + taptap.get("unionid").toString());
        Log.d(TAG, "openid:" + taptap.get("openid").toString());

        // m_OpenID comes from the TapTap auth data, not from the user object id. Once set,
        // realName uses it in preference to the host-supplied UUID.
        m_OpenID = taptap.get("openid").toString();

        // If the user already has an avatar, nickname and avatar are not copied from the TapTap
        // auth data again, so the save below happens at most once per account.
        if (TextUtils.isEmpty(userAvatar) == false) {
            return;
        }

        String avatar = taptap.get("avatar").toString();
        Log.d(TAG, "avatar: " + avatar);
        String nickname = taptap.get("name").toString();
        Log.d(TAG, "nickname: " + nickname);

        user.put("nickname", nickname);
        user.put("avatar", avatar);

        //保存

        user.saveInBackground().subscribe(new Observer<LCObject>() {
            @Override
            public void onSubscribe(@NotNull Disposable disposable) {

            }

            @Override
            public void onNext(@NotNull LCObject tdUser) {
                Log.d(TAG, "update nikename and avatar success!");
            }

            @Override
            public void onError(@NotNull Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void loginSuccess() {
        // Name, icon and openid must be read before realName. realName returns early while both
        // m_OpenID and m_UserIdentifier are null.
        updateNameAndIcon();
        InitAchievement();
        m_Logining = false;
        m_LoginFailed = false;
        // In test mode the qualification check comes first, and realName runs only after it
        // succeeds.
        if (m_IsTest)
            checkTest();
        else
            realName();
    }

    private void initAntiAddiction() {
        if (m_ClientID == null)
            return;
        Log.i(TAG, "init AntiAddiction");
        Config config = new Config.Builder()
                .withClientId(m_ClientID)
                .enableTapLogin(false)//是否打开taptap自带登录
                .showSwitchAccount(false)
                .build();

        AntiAddictionUIKit.init(m_Activity, config, new AntiAddictionUICallback() {
            @Override
            public void onCallback(int code, Map<String, Object> map) { // 回调返回码及附加参数

                // Every anti-addiction callback, whatever its code, closes the spinner opened by
                // realName.
                showWaitDialog(false);

                switch (code) {
                    case 1001: // 切换账号
                        Log.i(TAG, "切换账号");
                        // m_RealNaming is cleared on every handled code, so realName can start
                        // again. Codes that fall to the default branch leave it set, and later
                        // realName calls return early.
                        m_RealNaming = false;
                        // With login on, exit() ends the anti-addiction session. Without login,
                        // the host is asked for a new user id, which comes back through
                        // CheckRealNameInfoByUUID.
                        if (m_Login)
                            AntiAddictionUIKit.exit();
                        else if (m_Listener != null)
                            m_Listener.onCallFunc(TapCallFunc.ChangeUserUUID, "");
                        break;
                    case 1000: // 退出账号
                        Log.i(TAG, "退出账号");
                        m_RealNaming = false;
                        if (m_Login)
                            login();
                        break;
                    case 500: // 可以进行游戏
                        Log.i(TAG, "玩家登录后判断当前玩家可以进行游戏");
                        m_RealNaming = false;
                        if (m_Listener != null)
                            m_Listener.onCallFunc(TapCallFunc.RealNameSuccess, "");
                        break;
                    case 1030:
                    case 1050: // 未成年玩家当前无法进行游戏
                        Log.i(TAG, "未成年玩家当前无法进行游戏");
                        m_RealNaming = false;
                        break;
                    case 9002: // 实名过程中点击了关闭实名窗
                        Log.i(TAG, "实名过程中点击了关闭实名窗");
                        m_RealNaming = false;
                        // Closing the verification window is not accepted: verification starts
                        // again at once.
                        realName();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void realName() {

        // realName is a no-op until init has run, which needs user consent, and while a
        // verification is already running. It also needs an id to verify against.
        if (m_Init == false) {
            return;
        }

        if (m_RealNaming) {
            return;
        }

        if (m_UserIdentifier == null && m_OpenID == null)
            return;

        m_RealNaming = true;

        Log.i(TAG, "startup realName");
        showWaitDialog(true);
        m_Activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The TapTap openid takes priority over the host-supplied UUID when both are set.
                if (m_OpenID != null)
                    AntiAddictionUIKit.startup(m_Activity, m_OpenID);
                else
                    AntiAddictionUIKit.startup(m_Activity, m_UserIdentifier);
            }
        });
    }

    @Override
    public void onAgreeUserAgreement() {
        Log.i(TAG, "onAgreeUserAgreement");
        init();

        // Without TapTap login, verification starts right away if a UUID is already known. With
        // login, it waits for loginSuccess.
        if (m_Login == false)
            realName();
    }

    public void CheckRealNameInfoByUUID(String[] array) {
        // Only the first element is used as the user id. Null or empty input is ignored.
        if (array != null && array.length >= 1) {
            m_UserIdentifier = array[0];
            Log.i(TAG, "User UUID: " + array[0]);
            if (m_Login == false)
                realName();
        }
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void registerSXPluginActivity() {
        SXPluginSDK.RegisterISXActivity(this);
    }

    @Override
    public void onActivityNewIntent(Intent intent) {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {
        // Auto-login on resume runs only after init, when login is required, no login failure is
        // pending, no alert dialog is up and no openid is known yet. A failed login is left to the
        // dialog's retry button rather than retried on every resume.
        if (m_Init && m_Login && m_LoginFailed == false && m_DialogIsShow == false && m_OpenID == null)
            login();
    }

    @Override
    public boolean onActivityBackPressed() {
        return false;
    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void removeSXPluginActivity() {
        SXPluginSDK.RemoveISXActivity(this);
    }

    /**
     * 上传一个用户的数据到一个或多个排行榜
     */
    public void updateStatistic(String[] _strings) {
        if (_strings == null || _strings.length < 2) {
            return;
        }

        TDSUser user = TDSUser.currentUser();

        // With no current user a login is started, but this call still reports failure. The caller
        // has to upload again after login.
        if (null == user) {
            login();
            Log.i(TAG, "未登录，更新排行榜数据失败");
            if (m_Listener != null)
                m_Listener.onCallFunc(TapCallFunc.TapCallBack, TapCallBackCode.UpdateStatisticFailed);
            return;
        }

        Map<String, Double> map = new HashMap<>();

        try {
            // Input is flat name/value pairs: {"score","120","time","35.5"} gives score=120.0 and
            // time=35.5. An odd trailing name has no value and is skipped.
            for (int i = 1; i < _strings.length; i += 2) {
                String rank_name = _strings[i - 1];
                double rank_value = Double.parseDouble(_strings[i]);
                Log.i(TAG, "updateStatistic: " + rank_name + " value:" + rank_value);
                map.put(rank_name, rank_value);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            if (m_Listener != null)
                m_Listener.onCallFunc(TapCallFunc.TapCallBack, TapCallBackCode.UpdateStatisticFailed);
            return;
        }

        LCLeaderboard.updateStatistic(user, map).subscribe(new Observer<LCStatisticResult>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull LCStatisticResult lcStatisticResult) {
                Log.i(TAG, "更新排行榜数据成功");
                if (m_Listener != null)
                    m_Listener.onCallFunc(TapCallFunc.TapCallBack, TapCallBackCode.UpdateStatisticSuccess);
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                Log.i(TAG, "更新排行榜数据失败");
                if (m_Listener != null)
                    m_Listener.onCallFunc(TapCallFunc.TapCallBack, TapCallBackCode.UpdateStatisticFailed);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * 获取排行榜数据
     */
    public void getResults(String[] _strings) {
        if (_strings == null || _strings.length < 3) {
            return;
        }

        String name = _strings[0];
        // skip and limit must be integers. Otherwise parseInt throws before any callback fires.
        int skip = Integer.parseInt(_strings[1]);
        int limit = Integer.parseInt(_strings[2]);

        Log.i(TAG, "getResults: " + name);

        List<String> includeUser = new ArrayList<>();
        includeUser.add("nickname");
        includeUser.add("avatar");

        LCLeaderboard.createWithoutData(name).getResults(skip, limit, includeUser, null).subscribe(new Observer<LCLeaderboardResult>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull LCLeaderboardResult lcLeaderboardResult) {
                List<LCRanking> arr = lcLeaderboardResult.getResults();
                JSONArray resultArr = new JSONArray();

                // Each row becomes {rank, value, name, icon}. A row that fails JSON building is
                // skipped, and the rest are still sent.
                for (LCRanking _rank : arr) {
                    JSONObject _obj = new JSONObject();
                    try {
                        _obj.put("rank", _rank.getRank());
                        _obj.put("value", _rank.getStatisticValue());
                        LCUser _user = _rank.getUser();
                        _obj.put("name", _user.get("nickname"));
                        _obj.put("icon", _user.get("avatar"));
                        resultArr.put(_obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (m_Listener != null)
                    m_Listener.onCallFunc(TapCallFunc.RankResults, resultArr.toString());
                Log.i(TAG, "getResults: " + resultArr.toString());
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                if (m_Listener != null)
                    m_Listener.onCallFunc(TapCallFunc.TapCallBack, TapCallBackCode.GetRankResultsFailed);
                Log.i(TAG, "getResults err: " + throwable.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * 获取周围玩家数据
     */
    public void getAroundResults(String[] _strings) {
        if (_strings == null || _strings.length < 1) {
            return;
        }

        String name = _strings[0];
        int limit;
        // limit defaults to 1 when missing or below 1. For example {"level","0"} and {"level"}
        // both ask for 1 entry. A non-numeric limit still throws.
        if (_strings.length < 2 || (limit = Integer.parseInt(_strings[1])) < 1)
            limit = 1;

        TDSUser user = TDSUser.currentUser();

        if (null == user) {
            login();
            Log.i(TAG, "未登录，获取排行榜数据失败");
            if (m_Listener != null)
                m_Listener.onCallFunc(TapCallFunc.TapCallBack, TapCallBackCode.GetAroundRankResultsFailed);
            return;
        }

        Log.i(TAG, "getAroundResults: " + name);

        List<String> includeUser = new ArrayList<>();
        includeUser.add("nickname");
        includeUser.add("avatar");

        // Results are centred on the current user's object id, so this needs a logged-in user. The
        // two string fields are included so that rows carry name and icon.
        LCLeaderboard.createWithoutData(name).getAroundResults(user.getObjectId(), 0, limit, includeUser, null).subscribe(new Observer<LCLeaderboardResult>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull LCLeaderboardResult lcLeaderboardResult) {
                List<LCRanking> arr = lcLeaderboardResult.getResults();
                JSONArray resultArr = new JSONArray();

                for (LCRanking _rank : arr) {
                    JSONObject _obj = new JSONObject();
                    try {
                        _obj.put("rank", _rank.getRank());
                        _obj.put("value", _rank.getStatisticValue());
                        LCUser _user = _rank.getUser();
                        _obj.put("name", _user.get("nickname"));
                        _obj.put("icon", _user.get("avatar"));
                        resultArr.put(_obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (m_Listener != null)
                    m_Listener.onCallFunc(TapCallFunc.AroundRankResults, resultArr.toString());
                Log.i(TAG, "getAroundResults: " + resultArr.toString());
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                if (m_Listener != null)
                    m_Listener.onCallFunc(TapCallFunc.TapCallBack, TapCallBackCode.GetAroundRankResultsFailed);
                Log.i(TAG, "getAroundResults err: " + throwable.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });

    }

    public void OpenMoment() {
        TapMoment.open(TapMoment.ORIENTATION_DEFAULT);
    }

    public void CloseMoment() {
        TapMoment.close();
    }

    /**
     * Registers the callback before initData, so the init success and failure events are not
     * missed.
     */
    private void InitAchievement() {
        registerAchievementCallBack();
        TapAchievement.initData();
    }

    private void registerAchievementCallBack() {
        TapAchievement.registerCallback(new AchievementCallback() {
            @Override
            public void onAchievementSDKInitSuccess() {
                Log.d(TAG, "数据加载成功！");
            }

            @Override
            public void onAchievementSDKInitFail(AchievementException e) {
                Log.d(TAG, "数据加载失败： " + e.toString());
            }

            @Override
            public void onAchievementStatusUpdate(TapAchievementBean tapAchievementBean, AchievementException ex) {
                if (ex != null) {
                    Log.d(TAG, "成就更新失败: " + ex.toString());
                    return;
                }

                if (tapAchievementBean != null) {
                    Log.d(TAG, "成就更新成功");
                }
            }
        });
    }

    public void AchievementReach(String tapAchieveId) {
        TapAchievement.reach(tapAchieveId);
    }

    public void AchievementGrowSteps(String tapAchieveId, int growSteps) {
        TapAchievement.growSteps(tapAchieveId, growSteps);
    }

    public void AchievementMakeSteps(String tapAchieveId, int steps) {
        TapAchievement.makeSteps(tapAchieveId, steps);
    }

    public String GetLocalAchievementList() {
        List<TapAchievementBean> list = TapAchievement.getLocalUserAchievementList();
        // On a JSON error an empty string is returned instead of an array.
        String result = "";

        try {
            JSONArray arr = new JSONArray();

            for (TapAchievementBean info : list) {
                arr.put(info.toJson());
            }

            result = arr.toString();
        } catch (JSONException e) {
            Log.e(TAG, "Get Local Achievement List Error:" + e.toString());
        }

        return result;
    }

    public void GetAchievementList() {
        TapAchievement.fetchUserAchievementList(new GetAchievementListCallBack() {
            @Override
            public void onGetAchievementList(List<TapAchievementBean> list, AchievementException ex) {
                if (ex != null) {
                    // Code 9001 is logged separately as data not yet initialised. Every other code
                    // is a generic fetch failure.
                    if (ex.errorCode != 9001) {
                        Log.d(TAG, "数据获取失败");
                    } else {
                        Log.d(TAG, "SDK 还未初始化数据");
                    }
                } else {
                    Log.d(TAG, "成功获取数据");
                    // An empty list sends no callback. On an error the callback is only logged,
                    // and the host is not notified.
                    if (!list.isEmpty()) {
                        try {
                            JSONArray jslist = new JSONArray();

                            for (TapAchievementBean info : list) {
                                jslist.put(info.toJson());
                            }

                            if (m_Listener != null)
                                m_Listener.onCallFunc(TapCallFunc.AchievementResults, jslist.toString());
                        } catch (JSONException e) {
                            Log.e(TAG, "Get Achievement List Error:" + e.toString());
                        }
                    }
                }
            }
        });
    }

    public void ShowAchievementPage() {
        TapAchievement.showAchievementPage();
    }

    public void SaveData(String[] _strings) {
        if (_strings == null || _strings.length < 3) {
            return;
        }

        String name = _strings[0];
        String desc = _strings[1];
        String json = _strings[2];

        final TapGameSave save = new TapGameSave();
        save.setName(name);
        save.setSummary(desc);
        save.setModifiedAt(new Date());

        // The payload is written to one fixed file in the external cache, so each call overwrites
        // the last. The same file is then attached to the cloud save.
        String filePath = SXPluginSDK.GetApplication().getExternalCacheDir().getAbsolutePath() + "/SXData.txt";
        FileOutputStream fos = null;

        try {
            // A write failure is reported as a failed save, and nothing is uploaded.
            fos = new FileOutputStream(filePath);
            fos.write(json.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (m_Listener != null)
                m_Listener.onCallFunc(TapCallFunc.TapCallBack, TapCallBackCode.GameSaveFailed);
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The spinner is closed by either the success or the failure callback below.
        showWaitDialog(true);

        save.setGameFile(filePath);

        save.saveInBackground().subscribe(new Observer<TapGameSave>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull TapGameSave tapGameSave) {
                Log.d(TAG, "存档保存成功：" + tapGameSave.toString());
                if (m_Listener != null)
                    m_Listener.onCallFunc(TapCallFunc.TapCallBack, TapCallBackCode.GameSaveSuccess);
                showWaitDialog(false);
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                Log.d(TAG, "存档保存失败：" + throwable.getMessage());
                Log.d(TAG, "存档保存失败：" + throwable.toString());
                if (m_Listener != null)
                    m_Listener.onCallFunc(TapCallFunc.TapCallBack, TapCallBackCode.GameSaveFailed);
                showWaitDialog(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void GetUserGameSaves() {
        showWaitDialog(true);

        TapGameSave.getCurrentUserGameSaves().subscribe(new Observer<List<TapGameSave>>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull List<TapGameSave> tapGameSaves) {
                Log.d(TAG, "读取存档完成");
                int size = tapGameSaves.size();
                String json = "";

                // 只保留最新的存档，其余的删除
                for (int i = 0; i < size; ++i) {
                    if (i == size - 1) {
                        json = tapGameSaves.get(i).getGameFile().getUrl();
                        Log.d(TAG, tapGameSaves.get(i).getSummary() + " => " + json);
                    } else {
                        DeleteGameSaves(tapGameSaves.get(i));
                    }
                }

                if (m_Listener != null)
                    m_Listener.onCallFunc(TapCallFunc.GameSaveResults, json);

                showWaitDialog(false);
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                Log.d(TAG, "读取存档失败：" + throwable.getMessage());
                if (m_Listener != null)
                    m_Listener.onCallFunc(TapCallFunc.TapCallBack, TapCallBackCode.ReadGameSaveFailed);
                showWaitDialog(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void DeleteGameSaves(TapGameSave save) {
        Log.d(TAG, "删除存档:" + save.getSummary());
        // Deletion is fire-and-forget. Failures are only logged and not reported to the host.
        save.deleteInBackground().subscribe(new Observer<LCNull>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull LCNull lcNull) {
                Log.d(TAG, "删除存档完成");
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                Log.d(TAG, "删除存档失败：" + throwable.getMessage());
                Log.d(TAG, "删除存档失败：" + throwable.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void GetOpenID() {
        if (m_Listener != null) {
            // The host always gets a reply. An empty string means no openid is known yet.
            if (m_OpenID != null)
                m_Listener.onCallFunc(TapCallFunc.GetOpenID, m_OpenID);
            else
                m_Listener.onCallFunc(TapCallFunc.GetOpenID, "");
        }
    }

    public void OpenReview(String[] strings) {
        if (strings != null && strings.length >= 1) {
            // If the review page cannot be opened in the TapTap app, the TapTap web download page
            // for the same id is opened instead.
            if (TapGameUtil.openReviewInTapTap(m_Activity, strings[0])) {
                Log.d(TAG, "打开评论区成功");
            } else {
                TapGameUtil.openWebDownloadUrlOfTapTap(m_Activity, strings[0]);
                Log.d(TAG, "打开评论区失败：" + strings[0]);
            }
        }
    }

    public void UpdateGame(String[] strings) {
        if (strings != null && strings.length >= 1) {
            TapGameUtil.updateGameAndFailToWebInTapTap(m_Activity, strings[0]);
        }
    }

}
