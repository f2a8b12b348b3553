/*
 * Builds LevelData from the app's level rows and checks the parsed board size, game mode, timings,
 * scoring and per-cell card types. It then walks every level of every custom pack to check that
 * the cell counts agree with the card list. Last, it checks that best records outlive a restart
 * and stay per level, and that a pack's total still accepts a level's score when the saved list is
 * shorter than the level index.
 */
package my.card.lib.game.memory;

import org.junit.Test;

import daily.kids.edu.AppTestBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Level rows of memory_level_data_<packId>, and the best records kept per level. */
public class LevelDataTest extends AppTestBase {
    @Test
    public void aRowGivesItsLevelsBoardAndRules() {
        LevelData d = new LevelData(app(), 0, 2);
        assertEquals("4x3", d.ColRowInfo);
        // The raw row is split on "|", and its xml_ColumnsRows field holds the same text that
        // ColRowInfo gives.
        assertEquals("4x3", app().objAppData.getPackLevelDataArray(0)[2].split("\\|")[LevelData.xml_ColumnsRows]);
        assertEquals(4, d.Columns);
        assertEquals(3, d.Rows);
        // 4 columns by 3 rows gives 12 boxes, and with no empty cell all 12 are cards.
        assertEquals(12, d.TotalBoxs);
        assertEquals(12, d.getTotalCards());
        assertEquals(LevelData.GameMode.Time, d.gameMode);
        assertEquals(30, d.LimitSec);
        assertEquals(3, d.PreviewSec);
        assertEquals(2, d.Matchs);
        assertEquals(1, d.BombMatchs);
        assertEquals(2, d.MatchScore);
        assertArrayEquals(new int[]{5, 10, 4}, d.aryScoreRanger);
        assertEquals("d2", d.DifficultyLv);
        assertArrayEquals(new String[]{"I", "B"}, d.aryCardType);
        assertArrayEquals(new String[]{"A", "M", "B", "A"}, d.CardTypeXY[0]);
        assertEquals(3, d.LevelNo);
        assertFalse(d.isFallDown || d.isSpeech);

        // An empty cell is a box but no card.
        LevelData e = new LevelData(app(), 1, 1);
        // Of the 9 boxes, cell [1][1] holds EmptyCardFlag, so 8 are cards.
        assertEquals(9, e.TotalBoxs);
        assertEquals(8, e.TotalCards);
        assertEquals(e.EmptyCardFlag, e.CardTypeXY[1][1]);
        assertTrue(e.isSpeech);

        LevelData f = new LevelData(app(), 1, 2);
        assertTrue(f.isFallDown);
        assertEquals(LevelData.GameMode.Life, f.gameMode);
        assertEquals(4, f.Rows);
        // This falling level has 4 rows but shows only 3 at a time.
        assertEquals(3, f.VisibleRows);
    }

    /** The board deals each card once to each of the level's card types, so the counts must agree. */
    @Test
    public void everyLevelHasACellOfEachTypeForEachCardAndAllItsBombs() {
        int cards = app().getResources().getStringArray(my.card.lib.R.array.cards_data_c14).length;
        for (int p = 0; p < my.card.lib.app.AppData.aryCustomPackIDs.length; p++) {
            for (int l = 0; l < app().objAppData.getPackTotalLevels(p); l++) {
                LevelData d = new LevelData(app(), p, l);
                String at = "pack " + p + " level " + l;
                // Bomb cells number Matchs times BombMatchs; the rest, split by Matchs, gives the
                // number of distinct cards. With the 4x3 level above that is (12 - 2*1) / 2 = 5.
                int types = (d.TotalCards - d.Matchs * d.BombMatchs) / d.Matchs;
                assertTrue(at, types <= cards);
                assertEquals(at, d.Matchs, d.aryCardType.length);
                int[] n = new int[4];
                for (String[] row : d.CardTypeXY)
                    for (String c : row)
                        if (!c.equals(d.EmptyCardFlag)) n["ABCM".indexOf(c)]++;
                for (int i = 0; i < d.Matchs; i++)
                    assertEquals(at, types, n[i]);
                assertEquals(at, d.Matchs * d.BombMatchs, n[3]);
            }
        }
    }

    @Test
    public void bestRecordsAreKeptPerLevelAcrossRestarts() throws Exception {
        // Stores a record for pack 1, level 0; the checks after the restart show it is read back
        // only for that pack and level.
        new LevelData(app(), 1, 0).setCustBestRec("5.0;7.0");
        restart();
        assertEquals("5.0;7.0", new LevelData(app(), 1, 0).getCustBestRec());
        assertEquals("", new LevelData(app(), 1, 1).getCustBestRec());
        assertEquals("", new LevelData(app(), 0, 0).getCustBestRec());

        // Level totals saved when the pack had one level still take a later level's score.
        app().myDB.putListInt("LevelTotalScoreByPackId_" + my.card.lib.app.AppData.aryCustomPackIDs[1], new java.util.ArrayList<>(java.util.Arrays.asList(4)));
        app().objAppData.AddCustPackLevelTotalScore(1, 2, 5);
        assertEquals(5, app().objAppData.getPackLevelTotalScore(1, 2));
        assertEquals(9, app().objAppData.getPackTotalScore(1));
    }
}
