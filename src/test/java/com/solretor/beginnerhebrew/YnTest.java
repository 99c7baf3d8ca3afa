/*
 * Tests the true-or-false quiz Yn, built by quiz() with the yk_gx codes. Each test first makes
 * phrases pending with OpTest.pending, because the quiz works on pending reviews. The answer
 * helper reads quizType to pick the right or wrong button. The tests then read the row's uit, rfq,
 * fav and marks back to see how its schedule moved, and check the toast and the screen started
 * next.
 */
package com.solretor.beginnerhebrew;

import static com.solretor.beginnerhebrew.FvTest.assertShareSaveAndUp;
import static com.solretor.beginnerhebrew.OpTest.column;
import static com.solretor.beginnerhebrew.OpTest.db;
import static com.solretor.beginnerhebrew.OpTest.opened;
import static com.solretor.beginnerhebrew.OpTest.pending;
import static com.solretor.beginnerhebrew.OpTest.run;
import static com.solretor.beginnerhebrew.OpTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The true-or-false quiz on pending reviews. */
@RunWith(RobolectricTestRunner.class)
public class YnTest {

    static Yn quiz(int... codes) {
        Intent intent = new Intent().putExtra("yk_gx", codes);
        return Robolectric.buildActivity(Yn.class, intent).setup().get();
    }

    /** Taps the check button when the statement is true, the close button when false. */
    static void answer(Yn yn, boolean right) {
        // quizType 1 is a true statement and 2 a false one. For example, a true statement answered
        // rightly taps slb_fc, and a false one answered rightly taps slb_sc.
        boolean isTrue = yn.quizType == 1;
        yn.findViewById(isTrue == right ? R.id.slb_fc : R.id.slb_sc).performClick();
    }

    @Test
    public void rightAnswerMovesReviewUpAndWrongDown() {
        StudyDatabase db = db();
        pending(db, 3, 1);
        long before = System.currentTimeMillis();
        // Phrase 3 is the only pending row, so the quiz asks about it.
        Yn yn = quiz(77, 999, 0);
        assertEquals(3, yn.wordId);
        assertTrue(text(yn, R.id.mld_cyn).contains("בבקשה"));
        answer(yn, true);
        // A right answer at level 1 goes to level 2, with rfq at least ten minutes on. The pending
        // mark clears and vcu becomes b.
        assertEquals(2, column(db, 3, "uit"));
        assertTrue(column(db, 3, "rfq") >= before + 10 * 60000);
        assertEquals(" ", db.open().getItemById(3).getString(13));
        assertEquals("b", db.getItemById(3).getString(9));
        assertEquals("Correct ! ", ShadowToast.getTextOfLatestToast());
        assertEquals(Sv.class.getName(), opened(yn));

        // A wrong answer at level 3 drops the phrase to level 2.
        pending(db, 4, 3);
        yn = quiz(77, 999, 0);
        answer(yn, false);
        assertEquals(2, column(db, 4, "uit"));
        assertEquals("Incorrect.", ShadowToast.getTextOfLatestToast());
        assertEquals(Sv.class.getName(), opened(yn));
    }

    @Test
    public void checkSaysTrueAndCloseSaysFalse() {
        StudyDatabase db = db();
        int id = 1;
        // Both statement kinds are tried against both buttons from level 3, each on its own phrase
        // from 1 to 4. A match goes to level 4 and a mismatch to level 2. quizType is forced after
        // the quiz is built.
        for (int statement = 1; statement <= 2; statement++) {
            for (int button : new int[]{R.id.slb_fc, R.id.slb_sc}) {
                pending(db, id, 3);
                Yn yn = quiz(77, 999, 0);
                yn.quizType = statement;
                yn.findViewById(button).performClick();
                boolean right = (statement == 1) == (button == R.id.slb_fc);
                assertEquals(right ? 4 : 2, column(db, id++, "uit"));
            }
        }
    }

    @Test
    public void wrongAnswerAtLevelOneResetsThePhrase() {
        StudyDatabase db = db();
        // A wrong answer at level 1 resets the phrase and clears its fav as well.
        pending(db, 5, 1);
        db.setFav(new long[]{7, 5});
        answer(quiz(77, 999, 0), false);
        assertEquals(0, column(db, 5, "dta"));
        assertEquals(0, column(db, 5, "rfq"));
        assertEquals(0, column(db, 5, "uit"));
        assertEquals(0, column(db, 5, "fav"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Incorrect. Word deactivated."));
    }

    @Test
    public void streakLeadsToNextQuestionThenBonusWord() {
        StudyDatabase db = db();
        // Three pending rows at level 2. A right answer with a last code of 0 starts another quiz
        // with last code 1 and leaves two rows pending. With a last code of 3, a right answer
        // opens the bonus word instead.
        pending(db, 1, 2);
        pending(db, 2, 2);
        pending(db, 3, 2);
        Yn yn = quiz(77, 999, 0);
        answer(yn, true);
        Intent next = shadowOf(yn).getNextStartedActivity();
        assertEquals(Yn.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new int[]{45, 999, 1}, next.getIntArrayExtra("yk_gx"));
        assertEquals(2, db.open().countPending(0));

        yn = quiz(45, 999, 3);
        answer(yn, true);
        Intent bonus = shadowOf(yn).getNextStartedActivity();
        assertEquals(PhraseActivity2.class.getName(), bonus.getComponent().getClassName());
        assertArrayEquals(new int[]{131, 0}, bonus.getIntArrayExtra("bk_gx"));
    }

    @Test
    public void falseStatementBorrowsAnotherPhrase() {
        StudyDatabase db = db();
        // Phrase 17's own meaning and pronunciation are read so a true statement can be told from
        // one that borrows another phrase.
        pending(db, 17, 1);
        Cursor own = db.getItemById(17);
        String meaning = own.getString(2);
        String pronunciation = own.getString(3);
        own.close();
        int falseOnes = 0;
        // Thirty builds give the random choice room to produce at least one false statement, which
        // the last assert requires.
        for (int i = 0; i < 30; i++) {
            Yn yn = quiz(77, 999, 0);
            String statement = text(yn, R.id.mld_cyn);
            assertTrue(statement, statement.contains("מים"));
            boolean ownMeaning = statement.endsWith("'" + meaning + "'");
            boolean ownPronunciation = statement.endsWith("'" + pronunciation + "'");
            assertEquals(statement, yn.quizType == 1, ownMeaning || ownPronunciation);
            if (yn.quizType == 2) {
                falseOnes++;
                // A false statement may not end in a quoted blank.
                assertFalse(statement, statement.endsWith("' '"));
            }
        }
        assertTrue(falseOnes > 0);
    }

    @Test
    public void barsRunTenSecondsThenHome() {
        StudyDatabase db = db();
        pending(db, 6, 1);
        Yn yn = quiz(77, 999, 0);
        // After 10 s the progress bar is at 0 but the screen is still open. After 2 s more it has
        // gone home.
        run(10000);
        assertEquals(0, ((ProgressBar) yn.findViewById(R.id.p_sarl)).getProgress());
        assertFalse(yn.isFinishing());
        run(2000);
        assertEquals(Sv.class.getName(), opened(yn));
    }

    @Test
    public void shareSaveAndUp() {
        // Phrase 6 is made pending before both quizzes are built.
        pending(db(), 6, 1);
        assertShareSaveAndUp(quiz(77, 999, 0), quiz(77, 999, 0), R.id.ynm_sh, R.id.ynm_sv);
    }
}
