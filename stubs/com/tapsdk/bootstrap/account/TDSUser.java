// Stand-in for the TapTap SDK v3: the cloud user signed in with a TapTap account. TapTap's own
// sign-in is a plain stand-in (the device's account); the cloud sign-in is storage-core's.
package com.tapsdk.bootstrap.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.leancloud.LCUser;
import cn.leancloud.annotation.LCClassName;

import com.tapsdk.bootstrap.Callback;
import com.tapsdk.bootstrap.exceptions.TapError;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@LCClassName("_User")
public class TDSUser extends LCUser {
    public static TDSUser currentUser() {
        return LCUser.getCurrentUser(TDSUser.class);
    }

    public String toJSONInfo() {
        return toJSONString();
    }

    public static void loginWithTapTap(Activity activity, Callback<TDSUser> callback, String... permissions) {
        // The device's TapTap account, made once per install.
        SharedPreferences preferences = activity.getSharedPreferences("taptap_account", Context.MODE_PRIVATE);
        if (!preferences.contains("openid")) {
            preferences.edit().putString("openid", UUID.randomUUID().toString())
                    .putString("unionid", UUID.randomUUID().toString()).apply();
        }
        String openid = preferences.getString("openid", "");
        Map<String, Object> taptap = new HashMap<>();
        taptap.put("openid", openid);
        taptap.put("unionid", preferences.getString("unionid", ""));
        taptap.put("name", "TapTap-" + openid.substring(0, 8));
        taptap.put("avatar", "https://example.com/taptap/avatar/" + openid + ".png");

        LCUser.loginWithAuthData(TDSUser.class, taptap, "taptap").subscribe(new Observer<TDSUser>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(TDSUser user) {
                callback.onSuccess(user);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFail(new TapError(throwable.getMessage()));
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
