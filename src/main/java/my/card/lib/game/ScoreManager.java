package my.card.lib.game;

import android.content.Context;

/**
 * The player's game score.
 */
public class ScoreManager {
    static ScoreManager mInstance;
    Context mContext;

    ScoreManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ScoreManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ScoreManager(context);
        return mInstance;
    }

    public void addScore(int score) { }

    public boolean isScoreFunEnabled() { return false; }

    public int getUserScore() { return 0; }
}
