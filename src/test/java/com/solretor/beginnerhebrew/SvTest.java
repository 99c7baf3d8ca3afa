/*
 * Tests the home screen Sv, built by home() with no extra on the shipped database. Rows are added
 * with learn and setFav first. The tests then read the list through its adapter, tap rows with
 * tap, and click the filter, learn, store, share and privacy buttons, reading each started intent
 * from the shadow's queue. Which rows are listed follows from the learnt rows, their level, their
 * fav column and the layout toggle.
 */
package com.solretor.beginnerhebrew;

import static com.solretor.beginnerhebrew.OpTest.db;
import static com.solretor.beginnerhebrew.OpTest.learn;
import static com.solretor.beginnerhebrew.OpTest.opened;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home: the list of learnt phrases, its filters, and the buttons that leave it. */
@RunWith(RobolectricTestRunner.class)
public class SvTest {

    static Sv home() {
        return Robolectric.buildActivity(Sv.class).setup().get();
    }

    static ListView list(Sv sv) {
        return sv.findViewById(R.id.svm);
    }

    /** Taps the listed row at position and returns the intent it started. */
    static Intent tap(Sv sv, int position) {
        ListView list = list(sv);
        // performItemClick needs a row view, so the adapter builds one with no convertView. The id
        // passed is the one the adapter reports for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        return shadowOf(sv).getNextStartedActivity();
    }

    @Test
    public void listsLearntPhrasesAndOpensQuizOrDetail() {
        StudyDatabase db = db();
        long now = System.currentTimeMillis();
        // Phrase 1 is due a minute ahead and phrase 2 was due a second ago. noa at 2 sets the
        // count in the title.
        learn(db, 1, now + 60000, 1);
        learn(db, 2, now - 1000, 1);
        db.setNoa(2);

        Sv sv = home();
        assertEquals("2 /12 words learnt today.", sv.getActionBar().getTitle());
        assertEquals(2, list(sv).getAdapter().getCount());

        // Row 0 carries the overdue phrase 2: tapping it starts the quiz and finishes home.
        Intent quiz = tap(sv, 0);
        assertEquals(Yn.class.getName(), quiz.getComponent().getClassName());
        assertArrayEquals(new int[]{14, 2, 0}, quiz.getIntArrayExtra("yk_gx"));
        assertTrue(sv.isFinishing());

        // A fresh home is built because the first one finished. Row 1 carries phrase 1, which is
        // not yet due, so tapping it opens its detail.
        Intent detail = tap(home(), 1);
        assertEquals(Fv.class.getName(), detail.getComponent().getClassName());
        assertArrayEquals(new int[]{15, 1}, detail.getIntArrayExtra("bk_gx"));
    }

    @Test
    public void learnButtonOpensLearningOrQuizUntilTwelve() {
        StudyDatabase db = db();
        Sv sv = home();
        // With nothing pending, the learn button opens learning with {57, 0}.
        sv.findViewById(R.id.svi_aa).performClick();
        Intent learning = shadowOf(sv).getNextStartedActivity();
        assertEquals(PhraseActivity.class.getName(), learning.getComponent().getClassName());
        assertArrayEquals(new int[]{57, 0}, learning.getIntArrayExtra("bk_gx"));

        // with a review pending every tap leaves: one draw in three for the quiz, else learning
        learn(db, 4, System.currentTimeMillis() - 1000, 1);
        for (int i = 0; i < 12; i++) {
            sv = home();
            sv.findViewById(R.id.svi_aa).performClick();
            String opened = opened(sv);
            assertTrue(opened, opened.equals(Yn.class.getName()) || opened.equals(PhraseActivity.class.getName()));
        }

        // At noa 12 the learn button is disabled as soon as home is built.
        db.open().setNoa(12);
        sv = home();
        assertFalse(sv.findViewById(R.id.svi_aa).isEnabled());
    }

    @Test
    public void levelFavouriteAndLayoutFilters() {
        StudyDatabase db = db();
        long later = System.currentTimeMillis() + 60000;
        learn(db, 1, later, 1);
        learn(db, 2, later, 1);
        learn(db, 30, later, 1);
        // Only phrase 2 is a favourite. Phrases 1 and 2 are at level 1 and phrase 30 at level 2.
        db.setFav(new long[]{7, 2});

        Sv sv = home();
        ListView list = list(sv);
        // bt_d leaves only phrase 30, and bt_s brings back the two level-1 rows.
        sv.findViewById(R.id.bt_d).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(30, list.getAdapter().getItemId(0));

        sv.findViewById(R.id.bt_s).performClick();
        assertEquals(2, list.getAdapter().getCount());
        // svi_fv toggles the favourite filter on and then off.
        sv.findViewById(R.id.svi_fv).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(2, list.getAdapter().getItemId(0));
        sv.findViewById(R.id.svi_fv).performClick();
        assertEquals(2, list.getAdapter().getCount());

        // svi_sa switches rows to the layout with ccre. The favourite filter still holds after
        // switching back to the scre layout.
        sv.findViewById(R.id.svi_sa).performClick();
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.ccre) != null);
        sv.findViewById(R.id.svi_fv).performClick();
        assertEquals(1, list.getAdapter().getCount());
        sv.findViewById(R.id.svi_sa).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.scre) != null);
    }

    @Test
    public void storeShareAndPrivacyButtonsAndBack() {
        Sv sv = home();
        // The store link carries the package id in its URI, and share puts the package name in
        // EXTRA_TEXT.
        sv.findViewById(R.id.svi_sho).performClick();
        Intent store = shadowOf(sv).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.solretor.beginnerhebrew"));

        sv.findViewById(R.id.svi_sha).performClick();
        Intent share = shadowOf(sv).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.solretor.beginnerhebrew"));

        sv.findViewById(R.id.svi_ul).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(sv).getNextStartedActivity().getAction());

        // Back needs two presses, as on the start screen.
        sv.onBackPressed();
        assertEquals("Press again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(sv.isFinishing());
        sv.onBackPressed();
        assertTrue(sv.isFinishing());
    }
}
