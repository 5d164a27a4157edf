// Stand-in for the TapTap SDK v3: the TapTap Moment page, a TapTap service, shown as a plain
// dialog on the activity that TapBootstrap started on.
package com.tapsdk.moment;

import android.app.AlertDialog;

import com.tapsdk.bootstrap.TapBootstrap;

public class TapMoment {
    public static final int ORIENTATION_DEFAULT = -1;
    private static AlertDialog m_Dialog;

    public static void open(int orientation) {
        close();
        m_Dialog = new AlertDialog.Builder(TapBootstrap.getActivity()).setTitle("TapTap 动态").create();
        m_Dialog.show();
    }

    public static void close() {
        if (m_Dialog != null) {
            m_Dialog.dismiss();
            m_Dialog = null;
        }
    }
}
