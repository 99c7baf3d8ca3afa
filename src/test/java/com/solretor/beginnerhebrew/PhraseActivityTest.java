/*
 * Tests the learning screen PhraseActivity, built by learning() with the {97, 0} extra on the
 * shipped database. Each test arranges rows with OpTest's helpers before building the screen and
 * reads the chosen phrase from its _id field. run is used to pass the delays before buttons act.
 * Plus adds and counts the phrase and the arrow moves to another phrase. When the day's count is
 * reached or no phrase is left, the screen starts the quiz or home instead.
 */
package com.solretor.beginnerhebrew;

import static com.solretor.beginnerhebrew.FvTest.assertShareSaveAndUp;
import static com.solretor.beginnerhebrew.OpTest.assertAdded;
import static com.solretor.beginnerhebrew.OpTest.column;
import static com.solretor.beginnerhebrew.OpTest.db;
import static com.solretor.beginnerhebrew.OpTest.learn;
import static com.solretor.beginnerhebrew.OpTest.opened;
import static com.solretor.beginnerhebrew.OpTest.pending;
import static com.solretor.beginnerhebrew.OpTest.run;
import static com.solretor.beginnerhebrew.OpTest.setting;
import static com.solretor.beginnerhebrew.OpTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Learning new phrases, opened by the start screen with {97, 0}. */
@RunWith(RobolectricTestRunner.class)
public class PhraseActivityTest {

    static PhraseActivity learning() {
        Intent intent = new Intent().putExtra("bk_gx", new int[]{97, 0});
        return Robolectric.buildActivity(PhraseActivity.class, intent).setup().get();
    }

    @Test
    public void plusSchedulesThePhraseAndCountsIt() {
        StudyDatabase db = db();
        // Phrase 30 is already a review with uio 1, so the phrase added by plus must get uio 2.
        learn(db, 30, System.currentTimeMillis() + 60000, 1);
        PhraseActivity learning = learning();
        int id = learning._id;
        Cursor shown = db.open().getItemById(id);
        assertEquals(shown.getString(1), text(learning, R.id.mld_t));
        assertEquals(shown.getString(2), text(learning, R.id.mld_c));
        assertEquals(shown.getString(3), text(learning, R.id.mld_b));
        shown.close();

        // Plus starts disabled, and the tap after run(2000) is the one that takes effect.
        assertFalse(learning.findViewById(R.id.lwr_but).isEnabled());
        run(2000);
        long before = System.currentTimeMillis();
        learning.findViewById(R.id.lwr_but).performClick();
        assertAdded(db, id, before, 2);
        assertEquals(1, setting(db, "noa"));
        // After adding, the phrase text is drawn in the black colour resource.
        assertEquals(learning.getColor(R.color.black), ((TextView) learning.findViewById(R.id.mld_t)).getCurrentTextColor());

        // A second tap on the same phrase leaves noa at 1, so a phrase is counted once.
        learning.findViewById(R.id.lwr_but).performClick();
        assertEquals(1, setting(db, "noa"));
    }

    @Test
    public void arrowSkipsToTheNextPhraseAndHomeWhenNoneLeft() {
        StudyDatabase db = db();
        PhraseActivity learning = learning();
        run(500);
        int first = learning._id;
        learning.findViewById(R.id.lwl_but).performClick();
        // The phrase left by the arrow gets otr 35, while the next phrase shown still has 0.
        assertEquals(35, column(db, first, "otr"));
        assertNotEquals(first, learning._id);
        assertEquals(0, column(db, learning._id, "otr"));

        // All otr values are cleared, then 35 is set on 1 to 24 except 1 and 2. One arrow tap then
        // goes home, and a fresh screen goes home at once.
        db.setOtr(new long[]{0, 79});
        for (int id = 1; id <= 24; id++) {
            if (id != 1 && id != 2) {
                db.setOtr(new long[]{35, id});
            }
        }
        learning = learning();
        run(500);
        learning.findViewById(R.id.lwl_but).performClick();
        assertEquals(Sv.class.getName(), opened(learning));
        // one unseen phrase left: opening the screen goes home too
        assertEquals(Sv.class.getName(), opened(learning()));
    }

    @Test
    public void lastCheckpointOpensQuizWhenReviewsPending() {
        StudyDatabase db = db();
        pending(db, 30, 1);
        PhraseActivity learning = learning();
        run(500);
        // attempts is set to 100 to put the next arrow tap past the last checkpoint. With a
        // pending review, the tap starts the quiz with {33, 0, 0} rather than showing another
        // phrase.
        learning.attempts = 100;
        learning.findViewById(R.id.lwl_but).performClick();
        Intent quiz = shadowOf(learning).getNextStartedActivity();
        assertEquals(Yn.class.getName(), quiz.getComponent().getClassName());
        assertArrayEquals(new int[]{33, 0, 0}, quiz.getIntArrayExtra("yk_gx"));
    }

    @Test
    public void finishedDayGoesToQuizOrHome() {
        StudyDatabase db = db();
        // noa at 12 alone sends a new screen home; adding one pending review sends it to the quiz
        // instead.
        db.setNoa(12);
        assertEquals(Sv.class.getName(), opened(learning()));

        pending(db, 30, 1);
        assertEquals(Yn.class.getName(), opened(learning()));
    }

    @Test
    public void shareSaveAndUp() {
        assertShareSaveAndUp(learning(), learning(), R.id.bpm_sh, R.id.bpm_sv);
    }
}
