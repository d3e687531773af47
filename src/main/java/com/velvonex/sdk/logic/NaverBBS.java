package com.velvonex.sdk.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The game's community board; loaded by name from UserCenterAdapter.openNaverBBS.
 */
public class NaverBBS {

    /**
     * Opened with ACTION_VIEW, so whichever app handles web links shows it.
     */
    private static final String HOME_URL = "https://cafe.naver.example/";

    private Context mContext;

    public NaverBBS(Context context) {
        this.mContext = context;
    }

    /**
     * Opens the board's home page in the browser.
     */
    public void startHome() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HOME_URL));
        // Needs an Activity context, since the intent sets no FLAG_ACTIVITY_NEW_TASK. It throws
        // ActivityNotFoundException when no app can view the link.
        mContext.startActivity(intent);
    }
}
