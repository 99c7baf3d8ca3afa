/*
 * Checks StudyDatabase's scheduling, selection and counting rules directly, with no screen
 * involved. Each test gets its own db from OpTest.db. Rows are written with learn, updateRow,
 * setFav, setOtr and updateVcu. They are read back through column, or through ids, which joins a
 * cursor's first column into a comma list.
 */
package com.solretor.beginnerhebrew;

import static com.solretor.beginnerhebrew.OpTest.DAY;
import static com.solretor.beginnerhebrew.OpTest.column;
import static com.solretor.beginnerhebrew.OpTest.db;
import static com.solretor.beginnerhebrew.OpTest.learn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data layer's rules, on the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class StudyDatabaseTest {

    /**
     * Read once per test instance, so every time passed to the database and every expected time is
     * an exact offset of this value.
     */
    final long now = System.currentTimeMillis();
    final StudyDatabase db = db();

    /** Every value of column 0 of the cursor, in order, closed after. */
    static String ids(Cursor c) {
        StringBuilder out = new StringBuilder();
        // An empty cursor gives the empty string, which the tests use to assert that no row
        // matched.
        for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
            out.append(out.length() > 0 ? "," : "").append(c.getLong(0));
        }
        c.close();
        return out.toString();
    }

    @Test
    public void updateScheduleMovesUpOrDownOneLevel() {
        // learn puts phrase 1 at level 3. In these calls a third element of 789 moves the row up
        // one level and 321 moves it down, and the fourth element is the current level.
        learn(db, 1, now, 3);
        db.updateSchedule(new long[]{now, 1, 789, 3});
        // From level 3 to 4, rfq is now + 8 h and dlr now + 36 days, the same offsets as level 4
        // in the day-change table below.
        assertEquals(4, column(db, 1, "uit"));
        assertEquals(now + 8 * 3600000L, column(db, 1, "rfq"));
        assertEquals(now + 36 * DAY, column(db, 1, "dlr"));

        db.updateSchedule(new long[]{now, 1, 321, 4});
        assertEquals(3, column(db, 1, "uit"));
        assertEquals(now + 3600000L, column(db, 1, "rfq"));
        assertEquals(now + 27 * DAY, column(db, 1, "dlr"));

        // An up answer at level 8 stays at 8, with a 100-day deadline.
        db.updateSchedule(new long[]{now, 1, 789, 8});
        assertEquals(8, column(db, 1, "uit"));
        assertEquals(now + 100 * DAY, column(db, 1, "dlr"));

        // A down answer at level 1 clears dta, rfq, dlr and uit to 0 rather than moving to level 0
        // with times.
        db.updateSchedule(new long[]{now, 1, 321, 1});
        assertEquals(0, column(db, 1, "dta"));
        assertEquals(0, column(db, 1, "rfq"));
        assertEquals(0, column(db, 1, "dlr"));
        assertEquals(0, column(db, 1, "uit"));
    }

    @Test
    public void dayChangeMovesOnlyRowsWhoseDeadlinePassed() {
        // Rows 1 to 8 are at levels 1 to 8 with deadlines just past. Rows 11 to 18 are at the same
        // levels with deadlines a day ahead, so the day change should pass them by.
        long[] today = {now};
        for (int uit = 1; uit <= 8; uit++) {
            db.updateRow(new long[]{uit, now - 2 * DAY, now - DAY, now - 1, uit, uit});
            db.updateRow(new long[]{uit + 10, now - 2 * DAY, now - DAY, now + DAY, uit, uit});
        }
        // Phrase 1 is made a favourite so that its reset can be seen clearing fav.
        db.setFav(new long[]{7, 1});
        // The reset runs first and then one step per level. Each row past its deadline drops one
        // level and is rescheduled from now. For example, row 5 goes to level 4 with rfq now + 8 h
        // and dlr now + 36 days.
        db.resetSchedule(today);
        db.scheduleLevel1(today);
        db.scheduleLevel2(today);
        db.scheduleLevel3(today);
        db.scheduleLevel4(today);
        db.scheduleLevel5(today);
        db.scheduleLevel6(today);
        db.scheduleLevel7(today);

        assertEquals(0, column(db, 1, "dta"));
        assertEquals(0, column(db, 1, "uio"));
        assertEquals(0, column(db, 1, "fav"));
        // The table is indexed by the old level. Entries 0 and 1 are unused because a level-1 row
        // is cleared, not moved.
        long[] rfq = {0, 0, 60000, 600000, 3600000, 8 * 3600000, DAY, 3 * DAY, 8 * DAY};
        long[] dlr = {0, 0, 8, 17, 27, 36, 45, 53, 62};
        for (int uit = 2; uit <= 8; uit++) {
            assertEquals(uit - 1, column(db, uit, "uit"));
            assertEquals(now, column(db, uit, "dta"));
            assertEquals(now + rfq[uit], column(db, uit, "rfq"));
            assertEquals(now + dlr[uit] * DAY, column(db, uit, "dlr"));
        }
        for (int uit = 1; uit <= 8; uit++) {
            assertEquals(uit, column(db, uit + 10, "uit"));
            assertEquals(now - DAY, column(db, uit + 10, "rfq"));
        }
    }

    @Test
    public void resetTimedOutMarksOnlyDueActiveRows() {
        // Phrases 1 and 2 are due and 3 is a minute ahead. vcu b on phrase 2 keeps it from being
        // marked, so only phrase 1 becomes pending, while both still count as active.
        learn(db, 1, now - 1, 1);
        learn(db, 2, now - 1, 1);
        learn(db, 3, now + 60000, 1);
        db.updateVcu(new String[]{"b", "2"});
        db.resetTimedOut(now);
        assertEquals("1", ids(db.getRandomItem(new int[]{97, 1})));
        assertEquals(1, db.countPending(now));
        assertEquals(1, db.countPendingForId(1));
        assertEquals(0, db.countPendingForId(4));
        assertEquals(2, db.countActive(now));
        assertEquals(" ", db.getItemById(2).getString(13));
        assertEquals(" ", db.getItemById(3).getString(13));

        // clearPending(1) unmarks phrase 1, bringing the pending count back to 0.
        db.clearPending(1);
        assertEquals(0, db.countPending(now));
    }

    @Test
    public void randomItemKeepsToItsLevelsAndFlags() {
        // Phrases 1 to 38 except 7, 8 and 25 are made due at level 1, which leaves three unlearnt
        // phrases. Phrase 8 then gets otr 35.
        for (int id = 1; id <= 38; id++) {
            if (id != 7 && id != 8 && id != 25) {
                learn(db, id, now - 1, 1);
            }
        }
        db.setOtr(new long[]{35, 8});
        // Before resetTimedOut nothing is marked, so {97, 1} finds no row. {90, 1} already returns
        // 7, and {90, 2} returns 7 or 25, which leaves out phrase 8 with its otr 35.
        assertEquals("7", ids(db.getRandomItem(new int[]{90, 1})));
        assertEquals("", ids(db.getRandomItem(new int[]{97, 1})));
        db.resetTimedOut(now);
        assertEquals("8", ids(db.getRandomItem(new int[]{101, 8})));
        assertEquals("", ids(db.getRandomItem(new int[]{101, 3})));

        // Twenty rounds of the random queries let any out-of-range pick fail the test.
        for (int i = 0; i < 20; i++) {
            String review = ids(db.getRandomItem(new int[]{97, 1}));
            assertEquals(1, column(db, Long.parseLong(review), "vl"));
            String upToTwo = ids(db.getRandomItem(new int[]{90, 2}));
            assertTrue(upToTwo, upToTwo.equals("7") || upToTwo.equals("25"));
            String unseen = ids(db.getRandomItem(new int[]{99, 0}));
            assertTrue(unseen, unseen.equals("7") || unseen.equals("8") || unseen.equals("25"));
        }
        // 7 and 25 are counted; 8 is left out.
        assertEquals(2, db.countUnseenUpTo(2));
    }

    /** Phrases 1 and 2 of level 1 and 30 of level 2 learnt, in that order. */
    void learnOneTwoAndThirty() {
        learn(db, 1, now, 1);
        learn(db, 2, now, 1);
        learn(db, 30, now, 1);
    }

    @Test
    public void itemsByLevelAllOrFavourites() {
        learnOneTwoAndThirty();
        db.setFav(new long[]{7, 1});
        // {1, 29} lists level 1 in reverse of learning order. {1, 79} keeps only the favourite,
        // phrase 1.
        assertEquals("2,1", ids(db.getItemsByLevel(new int[]{1, 29})));
        assertEquals("1", ids(db.getItemsByLevel(new int[]{1, 79})));
        assertEquals("30", ids(db.getItemsByLevel(new int[]{2, 29})));
    }

    @Test
    public void countsUpToLevelLeaveOutSkippedForTwentySeven() {
        learnOneTwoAndThirty();
        db.setOtr(new long[]{35, 2});
        // With 51, every learnt row up to the level counts: 2 at level 1 and 3 up to level 2. With
        // 27, phrase 2 is left out because of its otr 35.
        assertEquals(2, db.countItemsUpToLevel(new int[]{1, 51}));
        assertEquals(3, db.countItemsUpToLevel(new int[]{2, 51}));
        assertEquals(1, db.countItemsUpToLevel(new int[]{1, 27}));
        assertEquals(2, db.countVl1());
        assertEquals(3, db.countVl1to2());
    }

    @Test
    public void setOtrSeventyNineAndVcuAllClearEveryRow() {
        db.setOtr(new long[]{35, 4});
        db.setOtr(new long[]{35, 9});
        db.updateVcu(new String[]{"b", "4"});
        db.updateVcu(new String[]{"b", "9"});
        assertEquals(35, column(db, 4, "otr"));
        // {0, 79} clears otr on every row and {a, all} sets vcu a on every row, so both earlier
        // marks are gone from 4 and 9.
        db.setOtr(new long[]{0, 79});
        db.updateVcu(new String[]{"a", "all"});
        for (long id : new long[]{4, 9}) {
            assertEquals(0, column(db, id, "otr"));
            Cursor row = db.getItemById((int) id);
            assertEquals("a", row.getString(9));
            row.close();
        }

        // a skip of the phrase numbered 79 sets that phrase aside alone
        ((SQLiteOpenHelper) db.helper).getWritableDatabase().execSQL("UPDATE mnt SET _id = 79 WHERE _id = 38");
        db.setOtr(new long[]{35, 4});
        db.setOtr(new long[]{35, 79});
        assertEquals(35, column(db, 79, "otr"));
        assertEquals(35, column(db, 4, "otr"));
    }
}
