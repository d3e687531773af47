/*
 * Performs Google Play Games achievement actions for the game: unlocking one, incrementing one, or
 * opening the achievements screen. Each public action stores its arguments and an action type in
 * fields, then calls handleGoogleAchievement, which tries a silent sign-in. On success, optAction
 * dispatches on the stored type; on failure, an explicit sign-in screen is launched. If the
 * account lacks the games-lite scope, a permission screen is started instead, and
 * onActivityResult, which the host Activity must forward results to, replays the stored request.
 * setGameContext must be given an Activity before any action, because mContext is cast to
 * Activity.
 */
package com.velvonex.sdk.googlesocial.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.velvonex.sdk.iapi.social.IGoogleSocialAction;
import com.velvonex.sdk.utils.Log;

public class GoogleSocialAction implements IGoogleSocialAction {

    private static final int GOOGLE_RC_ACHIEVEMENT_UI_CODE = 0;// show achievement UI - requestCode
    private static final int GOOGLE_SOCIAL_REQUEST_CODE = 2;// social action - requestCode
    private static final int GOOGLE_UNLOCK_REQUEST_CODE = 1000000;// unlock ach  - requestCode
    private static final int GOOGLE_INCREMENT_REQUEST_CODE = 1000001;// increment  - requestCode
    private static final int GOOGLE_INCREMENT_IMMEDIATE_REQUEST_CODE = 1000002;// increment  immediate - requestCode
    private static final int GOOGLE_SHOW_ACHIEVEMENT_REQUEST_CODE = 1000003;// show achievement - requestCode
    private static final int GOOGLE_RC_SIGN_IN_CODE = 1000004;// sign-in - requestCode
    /**
     * Records which action is waiting for sign-in, so optAction can resume it after the
     * asynchronous steps. The initial 0 matches no case, so a sign-in result arriving before any
     * action does nothing. It is static, so every instance shares it.
     */
    private static int currentOptActionType = 0;// 1.unlock  2.incrementAchievements 3.showAchievements
    private static GoogleSocialAction mInstance;
    private Context mContext;
    /**
     * The pending arguments are kept in fields so a replay from onActivityResult can reuse them. A
     * newer call overwrites them, so only the latest request of each kind survives a permission or
     * sign-in screen.
     */
    private String unlockAchievementId;
    private String incrementAchievementId;
    private int incrementNumSteps;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GoogleSocialAction getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleSocialAction();
        }
        return mInstance;
    }

    @Override
    public void setGameContext(Context context) {
        // Every action casts this to Activity to register listeners and launch screens, so it must
        // be an Activity.
        mContext = context;
    }

    @Override
    public Context getGameContext() {
        return mContext;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each code resumes the request that launched the screen once the permission was granted;
        // a cancelled permission screen drops the request.
        switch (requestCode) {
            case GOOGLE_RC_ACHIEVEMENT_UI_CODE:
                Log.d("onActivityResult GOOGLE_RC_ACHIEVEMENT_UI_CODE");
                break;
            case GOOGLE_UNLOCK_REQUEST_CODE:
                Log.d("onActivityResult GOOGLE_UNLOCK_REQUEST_CODE");
                if (resultCode == Activity.RESULT_OK)
                    unlockAchievement(unlockAchievementId);
                break;
            case GOOGLE_INCREMENT_REQUEST_CODE:
                Log.d("onActivityResult GOOGLE_INCREMENT_REQUEST_CODE");
                if (resultCode == Activity.RESULT_OK)
                    increment(incrementAchievementId, incrementNumSteps);
                break;
            case GOOGLE_INCREMENT_IMMEDIATE_REQUEST_CODE:
                Log.d("onActivityResult GOOGLE_INCREMENT_IMMEDIATE_REQUEST_CODE");
                break;
            case GOOGLE_SHOW_ACHIEVEMENT_REQUEST_CODE:
                Log.d("onActivityResult GOOGLE_SHOW_ACHIEVEMENT_REQUEST_CODE");
                if (resultCode == Activity.RESULT_OK)
                    showAchievements();
                break;
            case GOOGLE_RC_SIGN_IN_CODE://sign-in
                Log.d("onActivityResult GOOGLE_RC_SIGN_IN_CODE");
                // This is reached only after the explicit sign-in screen from startSignInIntent. A
                // successful result continues the pending action with the new account; a failed or
                // cancelled sign-in ends the request.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null && result.isSuccess()) {
                    GoogleSignInAccount signInAccount = result.getSignInAccount();
                    optAction(signInAccount);
                }
                break;
            default:
                break;
        }
    }

    /**
     * unlock
     *
     * @param achievementId google ach_id
     */
    @Override
    public void unlockAchievement(String achievementId) {
        Log.d("google achievement unlock");
        // Storing the id lets an approved permission screen (GOOGLE_UNLOCK_REQUEST_CODE) call this
        // method again with the same id, which repeats the silent sign-in and then unlocks.
        unlockAchievementId = achievementId;
        currentOptActionType = 1;
        handleGoogleAchievement();
    }

    /**
     * increment
     *
     * @param achievementId google ach_id
     * @param numSteps      number of steps to increment the achievement by
     */
    @Override
    public void increment(String achievementId, int numSteps) {
        Log.d("google achievement increment");
        incrementAchievementId = achievementId;
        // For example, increment("a", 3) stores "a" and 3 and sets type 2. If a permission screen
        // is needed and returns RESULT_OK, onActivityResult calls increment("a", 3) again.
        incrementNumSteps = numSteps;
        currentOptActionType = 2;
        handleGoogleAchievement();
    }

    /**
     * google showAchievements
     */
    @Override
    public void showAchievements() {
        Log.d("google achievement showAchievements");
        currentOptActionType = 3;
        handleGoogleAchievement();
    }

    private void handleGoogleAchievement() {
        Log.d("lastSignedInAccount is null , silent sign in");
        // Sign-in runs on every action, whatever account was used before. The result arrives later
        // through the listener, so the action type must already be stored.
        GoogleSignInClient client = GoogleSignIn.getClient(mContext, GoogleSignInOptions.DEFAULT_SIGN_IN);
        Task<GoogleSignInAccount> task = client.silentSignIn();
        task.addOnCompleteListener((Activity) mContext, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    Log.d("silent sign in success");
                    GoogleSignInAccount signInAccount = task.getResult();
                    optAction(signInAccount);
                } else {
                    Log.d("silent sign in fail , sign-in explicitly using via UI");
                    // The explicit sign-in result returns through onActivityResult under
                    // GOOGLE_RC_SIGN_IN_CODE.
                    startSignInIntent();
                }
            }
        });
    }

    private void optAction(GoogleSignInAccount signInAccount) {
        // The same account object is passed to whichever action is pending.
        switch (currentOptActionType) {
            case 1:// unlock
                unlock(unlockAchievementId, signInAccount);
                break;
            case 2:// incrementAchievements
                incrementAchievements(incrementAchievementId, incrementNumSteps, signInAccount);
                break;
            case 3:// showAchievements
                showAchievements(signInAccount);
                break;
            default:
                break;
        }
    }

    /**
     * google unlock achievement
     */
    private void unlock(String achievementId, GoogleSignInAccount lastSignedInAccount) {
        // Without the games-lite scope, requestPermissions opens a consent screen. Its outcome
        // returns under GOOGLE_UNLOCK_REQUEST_CODE and replays unlockAchievement.
        boolean hasScopePermission = GoogleSignIn.hasPermissions(lastSignedInAccount, Games.SCOPE_GAMES_LITE);
        if (hasScopePermission) {
            Log.d("lastSignedInAccount has SCOPE_GAMES_LITE　permission");
            AchievementsClient achievementsClient = Games.getAchievementsClient(mContext, lastSignedInAccount);
            // The unlock call is not awaited, and its outcome is not observed here.
            achievementsClient.unlock(achievementId);
        } else {
            Log.d("lastSignedInAccount without SCOPE_GAMES_LITE　permission");
            GoogleSignIn.requestPermissions((Activity) mContext, GOOGLE_UNLOCK_REQUEST_CODE,
                    lastSignedInAccount, Games.SCOPE_GAMES_LITE);
        }
    }


    /**
     * google increment achievement
     *
     * @param lastSignedInAccount last Signed In Account
     */
    private void incrementAchievements(String achievementId, int numSteps, GoogleSignInAccount lastSignedInAccount) {
        boolean hasScopePermission = GoogleSignIn.hasPermissions(lastSignedInAccount, Games.SCOPE_GAMES_LITE);
        if (hasScopePermission) {
            Log.d("lastSignedInAccount has SCOPE_GAMES_LITE　permission");
            AchievementsClient achievementsClient = Games.getAchievementsClient(mContext, lastSignedInAccount);
            // Adds numSteps to the achievement's progress, without waiting for or checking the
            // result.
            achievementsClient.increment(achievementId, numSteps);
        } else {
            Log.d("lastSignedInAccount without SCOPE_GAMES_LITE　permission");
            // A denied permission arrives as a non-OK result, which onActivityResult ignores, so
            // the increment is dropped.
            GoogleSignIn.requestPermissions((Activity) mContext, GOOGLE_INCREMENT_REQUEST_CODE,
                    lastSignedInAccount, Games.SCOPE_GAMES_LITE);
        }
    }

    /**
     * google showAchievements
     *
     * @param lastSignedInAccount last Signed In Account
     */
    private void showAchievements(GoogleSignInAccount lastSignedInAccount) {
        boolean hasScopePermission = GoogleSignIn.hasPermissions(lastSignedInAccount, Games.SCOPE_GAMES_LITE);
        if (hasScopePermission) {
            Log.d("lastSignedInAccount has SCOPE_GAMES_LITE　permission");
            // Fetching the intent is asynchronous, and only its success is listened to. The screen
            // is launched with GOOGLE_RC_ACHIEVEMENT_UI_CODE, whose result is only logged.
            Games.getAchievementsClient(mContext, lastSignedInAccount)
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            Log.d("google achievement showAchievements -- success");
                            // A failure to launch the screen is caught and logged inside the
                            // callback instead of propagating.
                            try {
                                ((Activity) mContext).startActivityForResult(intent, GOOGLE_RC_ACHIEVEMENT_UI_CODE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("google achievement showAchievements -- " + e.getMessage());
                            }
                        }
                    });
        } else {
            Log.d("lastSignedInAccount without SCOPE_GAMES_LITE　permission");
            GoogleSignIn.requestPermissions((Activity) mContext, GOOGLE_SHOW_ACHIEVEMENT_REQUEST_CODE,
                    lastSignedInAccount, Games.SCOPE_GAMES_LITE);
        }
    }


    private void startSignInIntent() {
        // Uses the same DEFAULT_SIGN_IN options as the silent attempt, so the explicit screen
        // signs into the same configuration.
        GoogleSignInClient signInClient = GoogleSignIn.getClient(mContext, GoogleSignInOptions.DEFAULT_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        ((Activity) mContext).startActivityForResult(intent, GOOGLE_RC_SIGN_IN_CODE);
    }

    @Override
    public int getActionRequestCode() {
        // Returns the fixed code 2, which is separate from the codes this class passes to
        // startActivityForResult.
        return GOOGLE_SOCIAL_REQUEST_CODE;
    }

    @Override
    public boolean isHandleActivityResult(int requestCode) {
        // Claims every request code. Codes outside the switch in onActivityResult reach its
        // default branch and are ignored.
        return true;
    }
}
