// Stand-in for the TapTap SDK v3: opens a game's pages in the TapTap app, or on TapTap's web site.
package com.tds.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TapGameUtil {
    private static final String TAPTAP_PACKAGE = "com.taptap";

    public static boolean openReviewInTapTap(Context context, String appId) {
        return openInTapTap(context, "taptap://taptap.com/app?tab_name=review&app_id=" + appId);
    }

    public static void openWebDownloadUrlOfTapTap(Context context, String appId) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.taptap.com/app/" + appId))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void updateGameAndFailToWebInTapTap(Context context, String appId) {
        if (!openInTapTap(context, "taptap://taptap.com/app?app_id=" + appId))
            openWebDownloadUrlOfTapTap(context, appId);
    }

    /**
     * Starts the TapTap app's page where an installed app resolves it.
     */
    private static boolean openInTapTap(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(TAPTAP_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null)
            return false;
        context.startActivity(intent);
        return true;
    }
}
