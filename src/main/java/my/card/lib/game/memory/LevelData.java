package my.card.lib.game.memory;

import android.content.Context;

import my.card.lib.app.GlobalVariable;

/**
 * A memory-game level, read from one row of its pack's memory_level_data_<packId> array:
 * CxR|Mode|LimitSec|PreviewSec|Matchs|BombMatchs|MatchScore|r0,r1,r2|DifficultyLv|CardTypes|Grid|VisibleRows|FallDown|Speech
 * Grid is the board from top to bottom, rows split by ",", one letter a cell: A, B, C for the
 * level's 1st, 2nd, 3rd card type, M a bomb, X an empty cell. FallDown and Speech are Y or N.
 */
public class LevelData extends LevelDataBase {
    public enum GameMode { Time, Life }

    /**
     * Index of the CxR field in a level row.
     */
    public static int xml_ColumnsRows = 0;

    public int TotalCards, Matchs, BombMatchs, MatchScore, Columns, Rows, VisibleRows, TotalBoxs;
    public int PackIdx, PreviewSec, LimitSec;
    public String ColRowInfo, DifficultyLv, EmptyCardFlag = "X";
    public int[] aryScoreRanger = new int[3];
    public String[] aryCardType;
    public String[][] CardTypeXY;
    public GameMode gameMode;
    public boolean isFallDown, isSpeech;
    GlobalVariable gv;
    int LevelIdx;

    public LevelData(Context context, int packIdx, int levelIdx) {
        super(context, packIdx, levelIdx);
        gv = (GlobalVariable) context.getApplicationContext();
        PackIdx = packIdx;
        LevelIdx = levelIdx;
        // split takes a regex, so "|" must be escaped.
        String[] f = gv.objAppData.getPackLevelDataArray(packIdx)[levelIdx].split("\\|");
        ColRowInfo = f[xml_ColumnsRows];
        // "4x3" gives 4 columns, 3 rows and 12 boxes.
        Columns = Integer.parseInt(ColRowInfo.split("x")[0]);
        Rows = Integer.parseInt(ColRowInfo.split("x")[1]);
        TotalBoxs = Columns * Rows;
        gameMode = GameMode.valueOf(f[1]);
        LimitSec = Integer.parseInt(f[2]);
        PreviewSec = Integer.parseInt(f[3]);
        Matchs = Integer.parseInt(f[4]);
        BombMatchs = Integer.parseInt(f[5]);
        MatchScore = Integer.parseInt(f[6]);
        String[] r = f[7].split(",");
        // The score field must hold at least three numbers, or parsing throws.
        for (int i = 0; i < 3; i++)
            aryScoreRanger[i] = Integer.parseInt(r[i]);
        DifficultyLv = f[8];
        aryCardType = f[9].split(",");
        String[] rows = f[10].split(",");
        CardTypeXY = new String[Rows][Columns];
        for (int y = 0; y < Rows; y++) {
            for (int x = 0; x < Columns; x++) {
                // One letter per cell. Grid needs at least Rows rows of at least Columns letters
                // each, or this throws.
                CardTypeXY[y][x] = rows[y].substring(x, x + 1);
                // Every cell but X counts, bombs included. For example, a 2x2 Grid "AB,XM" gives
                // 3.
                if (!CardTypeXY[y][x].equals(EmptyCardFlag))
                    TotalCards++;
            }
        }
        VisibleRows = Integer.parseInt(f[11]);
        // Any value other than "Y" means false.
        isFallDown = f[12].equals("Y");
        isSpeech = f[13].equals("Y");
    }

    public int getTotalCards() { return TotalCards; }

    /** The level's best records, one a preview kind, split by ";". */
    public String getCustBestRec() {
        return gv.objAppData.GetCustPackLevelRec(gv.objAppData.getPackID(PackIdx), LevelIdx);
    }

    public void setCustBestRec(String rec) {
        gv.objAppData.SetCustPackLevelRec(gv.objAppData.getPackID(PackIdx), LevelIdx, rec);
    }
}
