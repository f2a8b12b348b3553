/*
 * Keeps one shared instance that stores the running coin total under "UserScore" in its own
 * preferences file, starting from 0.
 */
package my.card.lib.game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's game score (coins), kept across runs.
 */
public class ScoreManager {
    static ScoreManager mInstance;
    SharedPreferences mPrefs;

    ScoreManager(Context context) {
        // The application context keeps the singleton from holding an Activity.
        mPrefs = context.getApplicationContext().getSharedPreferences("ScoreManager", Context.MODE_PRIVATE);
    }

    public static ScoreManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ScoreManager(context);
        return mInstance;
    }

    public void addScore(int score) {
        // Adds score to the stored total; a negative score subtracts.
        mPrefs.edit().putInt("UserScore", getUserScore() + score).apply();
    }

    public boolean isScoreFunEnabled() { return true; }

    public int getUserScore() { return mPrefs.getInt("UserScore", 0); }
}
