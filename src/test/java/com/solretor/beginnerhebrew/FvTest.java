/*
 * Drives the word detail screen Fv in Robolectric against the shipped database, using OpTest's
 * helpers to arrange rows before each screen is built. detail builds the screen with the {15, id}
 * extra, so any learn or pending calls must come first. The tests check the shown phrase, the
 * heart toggling the fav column, the text sizes, where the list button leads, and the share and up
 * actions. assertShareSaveAndUp is shared with the other screen tests.
 */
package com.solretor.beginnerhebrew;

import static com.solretor.beginnerhebrew.OpTest.column;
import static com.solretor.beginnerhebrew.OpTest.db;
import static com.solretor.beginnerhebrew.OpTest.learn;
import static com.solretor.beginnerhebrew.OpTest.opened;
import static com.solretor.beginnerhebrew.OpTest.pending;
import static com.solretor.beginnerhebrew.OpTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/** Word detail, opened from home with {15, id}. */
@RunWith(RobolectricTestRunner.class)
public class FvTest {

    static Fv detail(long id) {
        // The id is cast to int because the extra is an int array. setup() takes the screen
        // through create, start and resume, so its views are filled before it is returned.
        Intent intent = new Intent().putExtra("bk_gx", new int[]{15, (int) id});
        return Robolectric.buildActivity(Fv.class, intent).setup().get();
    }

    /** Selects a menu item as the action bar does, through the inflated menu. */
    static Intent menu(Activity a, int item) {
        // A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, so findItem
        // returns the item the screen really inflated, and the same onOptionsItemSelected handler
        // runs as from the action bar.
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onOptionsItemSelected(menu.findItem(item));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsPhraseAndHeartTogglesFavourite() {
        StudyDatabase db = db();
        // Phrase 1 is added to the reviews due a minute ahead, so it is a review but not yet due
        // when the heart is tapped.
        learn(db, 1, System.currentTimeMillis() + 60000, 1);
        Fv fv = detail(1);
        assertEquals("שלום", text(fv, R.id.mld_t));
        assertEquals("hello; peace", text(fv, R.id.mld_c));
        assertEquals("shalom", text(fv, R.id.mld_b));

        // Three taps show that the heart alternates fav between 7 and 0 rather than setting it
        // once.
        fv.findViewById(R.id.hrt_bt).performClick();
        assertEquals(7, column(db, 1, "fav"));
        fv.findViewById(R.id.hrt_bt).performClick();
        assertEquals(0, column(db, 1, "fav"));
        fv.findViewById(R.id.hrt_bt).performClick();
        assertEquals(7, column(db, 1, "fav"));
    }

    @Test
    public void textIsSizedByLength() {
        Fv shortOne = detail(1);
        // Phrase 16 is a longer phrase than phrase 1: its phrase text is 26 instead of 52 and its
        // pronunciation 16, while phrase 1's meaning is 26.
        Fv longOne = detail(16);
        assertEquals(52f, ((TextView) shortOne.findViewById(R.id.mld_t)).getTextSize(), 0.1f);
        assertEquals(26f, ((TextView) shortOne.findViewById(R.id.mld_c)).getTextSize(), 0.1f);
        assertEquals(26f, ((TextView) longOne.findViewById(R.id.mld_t)).getTextSize(), 0.1f);
        assertEquals(16f, ((TextView) longOne.findViewById(R.id.mld_b)).getTextSize(), 0.1f);
    }

    @Test
    public void listButtonOpensQuizFromFivePendingElseHome() {
        StudyDatabase db = db();
        // Four pending reviews are one short of five, so the list button goes home; the fifth
        // pending row below tips the same tap into the quiz.
        for (int id = 1; id <= 4; id++) {
            pending(db, id, 1);
        }
        Fv fv = detail(1);
        fv.findViewById(R.id.lwl_but).performClick();
        assertEquals(Sv.class.getName(), opened(fv));

        pending(db, 5, 1);
        // A new screen is built after the fifth pending row is added, and its tap is the one that
        // starts the quiz.
        fv = detail(1);
        fv.findViewById(R.id.lwl_but).performClick();
        Intent quiz = shadowOf(fv).getNextStartedActivity();
        assertEquals(Yn.class.getName(), quiz.getComponent().getClassName());
        assertArrayEquals(new int[]{33, 0, 0}, quiz.getIntArrayExtra("yk_gx"));
    }

    /** Share sends a text; save (where the menu has it) and up go home. */
    static void assertShareSaveAndUp(Activity screen, Activity again, int share, int save) {
        // Each call to menu inflates a fresh menu; share must come back as an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, menu(screen, share).getAction());
        // A save of 0 means the screen's menu has no save item, as for Fv in shareAndUp; the other
        // screens pass their save id.
        if (save != 0) {
            assertEquals(Sv.class.getName(), menu(screen, save).getComponent().getClassName());
        }
        // Up is sent to the second screen as a bare RoboMenuItem carrying android.R.id.home, which
        // needs no inflated menu.
        again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Sv.class.getName(), opened(again));
    }

    @Test
    public void shareAndUp() {
        assertShareSaveAndUp(detail(1), detail(1), R.id.fvm_sh, 0);
    }
}
