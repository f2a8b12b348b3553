package my.card.lib.game.memory;

import android.content.Context;

/**
 * A memory-game level with everything the board needs, read from one row of its pack's data.
 */
public class LevelData extends LevelDataBase {
    public enum GameMode { Time, Life }

    public static int xml_ColumnsRows = 0;

    public int TotalCards, Matchs, BombMatchs, MatchScore, Columns, Rows, VisibleRows, TotalBoxs;
    public int PackIdx, PreviewSec, LimitSec;
    public String ColRowInfo = "", DifficultyLv = "d0", EmptyCardFlag = "";
    public int[] aryScoreRanger = new int[3];
    public String[] aryCardType = new String[0];
    public String[][] CardTypeXY = new String[0][0];
    public GameMode gameMode = GameMode.Life;
    public boolean isFallDown = false, isSpeech = false;

    public LevelData(Context context, int packIdx, int levelIdx) {
        super(context, packIdx, levelIdx);
    }

    public int getTotalCards() { return TotalCards; }

    public String getCustBestRec() { return ""; }

    public void setCustBestRec(String rec) { }
}
