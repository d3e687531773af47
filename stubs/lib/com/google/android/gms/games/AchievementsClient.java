// Stand-in for Google Play Games' achievements: records each call in CALLS_FOR_TEST ("unlock ID",
// "increment ID STEPS") and gives an intent for the achievements screen.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AchievementsClient {
    public static final List<String> CALLS_FOR_TEST = new ArrayList<>();

    AchievementsClient() {
    }

    public void unlock(String id) {
        CALLS_FOR_TEST.add("unlock " + id);
    }

    public void increment(String id, int numSteps) {
        CALLS_FOR_TEST.add("increment " + id + " " + numSteps);
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }
}
