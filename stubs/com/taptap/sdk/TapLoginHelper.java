// Stand-in for the TapTap SDK v3: TapTap's test qualification, an entitlement that TapTap grants.
// It answers not qualified; only a test's own call sets it.
package com.taptap.sdk;

import com.tapsdk.bootstrap.account.TDSUser;
import com.taptap.sdk.net.Api;

public class TapLoginHelper {
    private static boolean m_Qualified = false;

    public static void getTestQualification(Api.ApiCallback<Boolean> callback) {
        if (TDSUser.currentUser() == null)
            callback.onError(new IllegalStateException("no TapTap account signed in"));
        else
            callback.onSuccess(m_Qualified);
    }

    /**
     * For tests only.
     */
    public static void setTestQualified(boolean qualified) {
        m_Qualified = qualified;
    }
}
