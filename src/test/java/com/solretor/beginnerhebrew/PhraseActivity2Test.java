/*
 * Tests the bonus word screen PhraseActivity2, built by bonus() with the {131, 0} extra the quiz
 * sends. The first test checks that the shown word is one whose column 10 is 0. It then checks
 * that plus adds that word after the existing review, raises noa by one and goes home. The second
 * test reuses FvTest's share, save and up check.
 */
package com.solretor.beginnerhebrew;

import static com.solretor.beginnerhebrew.FvTest.assertShareSaveAndUp;
import static com.solretor.beginnerhebrew.OpTest.assertAdded;
import static com.solretor.beginnerhebrew.OpTest.db;
import static com.solretor.beginnerhebrew.OpTest.learn;
import static com.solretor.beginnerhebrew.OpTest.opened;
import static com.solretor.beginnerhebrew.OpTest.setting;
import static com.solretor.beginnerhebrew.OpTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bonus word, opened by the quiz with {131, 0}. */
@RunWith(RobolectricTestRunner.class)
public class PhraseActivity2Test {

    static PhraseActivity2 bonus() {
        Intent intent = new Intent().putExtra("bk_gx", new int[]{131, 0});
        return Robolectric.buildActivity(PhraseActivity2.class, intent).setup().get();
    }

    @Test
    public void plusSchedulesTheBonusWordAndGoesHome() {
        StudyDatabase db = db();
        // Phrase 1 is added first with uio 1, so the bonus word must get uio 2. noa starts at 3 so
        // that the step to 4 is visible.
        learn(db, 1, System.currentTimeMillis() + 60000, 1);
        db.setNoa(3);
        PhraseActivity2 bonus = bonus();
        assertEquals(" Bonus Word! ", bonus.getActionBar().getTitle());
        int id = bonus.bonusWordId;
        Cursor shown = db.open().getItemById(id);
        assertEquals(shown.getString(1), text(bonus, R.id.mld_t));
        assertEquals(0, shown.getLong(10));
        shown.close();

        long before = System.currentTimeMillis();
        bonus.findViewById(R.id.lwr_but).performClick();
        assertAdded(db, id, before, 2);
        assertEquals(4, setting(db, "noa"));
        assertEquals(Sv.class.getName(), opened(bonus));
    }

    @Test
    public void shareSaveAndUp() {
        assertShareSaveAndUp(bonus(), bonus(), R.id.bpm_sh, R.id.bpm_sv);
    }
}
