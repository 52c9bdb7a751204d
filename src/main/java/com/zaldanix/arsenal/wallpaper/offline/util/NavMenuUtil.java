/*
 * Runs the entries of the main screen's drawer. Share and rate both use the store page built from
 * the running package name, about shows a dialog on the given activity, and the policy entry opens
 * a URL kept in string resources.
 */
package com.zaldanix.arsenal.wallpaper.offline.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.zaldanix.arsenal.wallpaper.offline.R;

/**
 * Actions of the main screen's drawer menu.
 */
public class NavMenuUtil {
    private Context mContext;

    private NavMenuUtil(Context context) {
        mContext = context;
    }

    public static NavMenuUtil getInstance(Context context) {
        return new NavMenuUtil(context);
    }

    private String storeLink() {
        // Built from getPackageName, so the page follows whichever application id the app runs
        // under.
        return "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, storeLink());
        // Wrapping the intent in a chooser makes the system ask for the target app each time
        // instead of using a default.
        mContext.startActivity(Intent.createChooser(intent, ""));
    }

    public void rate() {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink())));
    }

    /**
     * Uses the passed activity rather than mContext, since an AlertDialog must be shown on an
     * activity's window.
     */
    public void about(FragmentActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.about)
                .setMessage(R.string.app_name)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void privatePolicy() {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(mContext.getString(R.string.privacy_policy_url))));
    }
}
