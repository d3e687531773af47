/*
 * Declares the Google achievements contract: the IAction lifecycle methods plus unlocking an
 * achievement, incrementing one by a step count and showing the list. No method here takes a
 * callback or returns a result.
 */
package com.velvonex.sdk.iapi.social;

import android.content.Context;
import android.content.Intent;

import com.velvonex.sdk.iapi.IAction;

public interface IGoogleSocialAction extends IAction {
    @Override
    int getActionRequestCode();

    @Override
    Context getGameContext();

    @Override
    boolean isHandleActivityResult(int requestCode);

    @Override
    void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    void setGameContext(Context context);

    void unlockAchievement(String achievementId);

    void increment(String achievementId, int step);

    void showAchievements();
}
