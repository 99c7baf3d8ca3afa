/*
 * Tests the start screen Op and holds the static helpers the other screen tests import. db opens
 * the shipped database, learn and pending write review rows, column and setting read single values
 * back, and run advances the main looper's timers. Tests arrange the database first, then build
 * Op, then call run, because Op shows its texts and starts the next screen on delays. Each reading
 * helper calls open() again before its query.
 */
package com.solretor.beginnerhebrew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start screen. Its first test is also the README's start command: it prints what opens. */
@RunWith(RobolectricTestRunner.class)
public class OpTest {

    /**
     * Milliseconds in a day. learn uses it for the eight-day deadline, and StudyDatabaseTest uses
     * it for its expected deadlines.
     */
    static final long DAY = 86400000L;

    /** The shipped database, as the app opens it. */
    static StudyDatabase db() {
        return new StudyDatabase(RuntimeEnvironment.getApplication()).open();
    }

    static long today(StudyDatabase db) {
        // getJulianDay is given seconds, so the millisecond clock is divided by 1000 first.
        return db.getJulianDay(System.currentTimeMillis() / 1000);
    }

    /** Runs the main looper's timers for the given time. */
    static void run(long millis) {
        // idleFor runs each posted task whose delay falls inside the span and moves the clock on.
        // For example, run(1000) then run(800) reaches what is due 1.8 s after setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The settings row's column, read after the screens have written it. */
    static long setting(StudyDatabase db, String column) {
        // The cursor is read without moving it, so getSettings must return it already on its row.
        // It is closed before the value is returned.
        Cursor c = db.open().getSettings();
        long value = c.getLong(c.getColumnIndexOrThrow(column));
        c.close();
        return value;
    }

    /** A phrase row's column. */
    static long column(StudyDatabase db, long id, String column) {
        // getItemById takes an int, so the id is cast; as with setting, the row must already be
        // current.
        Cursor c = db.open().getItemById((int) id);
        long value = c.getLong(c.getColumnIndexOrThrow(column));
        c.close();
        return value;
    }

    /** Adds phrase id to the reviews, due at rfq (in the past: pending once a screen looks). */
    static void learn(StudyDatabase db, long id, long rfq, long uit) {
        // The row array is id, dta a minute before rfq, rfq, dlr eight days after rfq, uio one
        // above the current maximum, and uit. For example, rfq = now + 60000 gives dta = now and
        // dlr = now + 60000 + 691200000. Learning phrases in turn therefore numbers them in that
        // order.
        db.open().updateRow(new long[]{id, rfq - 60000, rfq, rfq + 8 * DAY, db.getMaxUio() + 1, uit});
    }

    /** Makes phrase id a pending review at review level uit. */
    static void pending(StudyDatabase db, long id, long uit) {
        // The row is due a second ago; resetTimedOut at the present then marks it pending, as a
        // screen does when it opens.
        learn(db, id, System.currentTimeMillis() - 1000, uit);
        db.resetTimedOut(System.currentTimeMillis());
    }

    /** The class of the screen that a started. */
    static String opened(Activity a) {
        // getNextStartedActivity pops the next queued start. A second call sees the following
        // start, and the lookup fails with a NullPointerException when nothing was started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Phrase id was added to the reviews at or after before: due a minute on, level 1, number uio. */
    static void assertAdded(StudyDatabase db, long id, long before, long uio) {
        // Only a lower bound on dta is checked because the screen stamps its own clock; rfq is
        // then exactly one minute after it.
        long dta = column(db, id, "dta");
        assertTrue(dta >= before);
        assertEquals(dta + 60000, column(db, id, "rfq"));
        assertEquals(1, column(db, id, "uit"));
        assertEquals(uio, column(db, id, "uio"));
    }

    /**
     * Walks the view tree depth first and appends each non-empty TextView's text on its own
     * indented line. Buttons extend TextView, so their labels appear too.
     */
    static void texts(View v, StringBuilder out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void firstRunSavesStartDayAndOpensLearning() {
        StudyDatabase db = db();
        Op op = Robolectric.buildActivity(Op.class).setup().get();
        // On a first run the day counter shows Day 0, and both fda and cd are set to today's
        // Julian day.
        assertEquals("Day 0", text(op, R.id.mod_t));
        assertEquals(today(db), setting(db, "fda"));
        assertEquals(today(db), setting(db, "cd"));

        // The 1.8 s is split so the count text can be checked before the screen leaves. The other
        // tests wait the same 1.8 s before looking for the started screen.
        run(1000);
        assertEquals("0 words learnt.", text(op, R.id.mod_c));
        run(800);
        Intent next = shadowOf(op).getNextStartedActivity();
        assertEquals(PhraseActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new int[]{97, 0}, next.getIntArrayExtra("bk_gx"));

        PhraseActivity screen = Robolectric.buildActivity(PhraseActivity.class, next).setup().get();
        StringBuilder out = new StringBuilder(screen.getClass().getSimpleName());
        out.append(": ").append(screen.getActionBar().getTitle());
        texts(screen.findViewById(android.R.id.content), out);
        System.out.println(out);
        Cursor shown = db.open().getItemById(screen._id);
        assertEquals(shown.getString(1), text(screen, R.id.mld_t));
        assertEquals(1, shown.getInt(4));
        shown.close();
    }

    @Test
    public void newDayMovesReviewsAndResetsTodaysCount() {
        StudyDatabase db = db();
        long now = System.currentTimeMillis();
        // The start day three days back and the current day one back make Op see a day change. noa
        // at 12 and phrase 5's otr are per-day values that the change must clear.
        db.setFda(today(db) - 3);
        db.setCd(today(db) - 1);
        db.setNoa(12);
        db.setOtr(new long[]{35, 5});
        // Phrase 1 sits at level 2 with its deadline a day past, so the day change drops it to
        // level 1 with a future rfq. Its vcu of b goes back to a.
        db.updateRow(new long[]{1, now - 9 * DAY, now - 8 * DAY, now - DAY, 1, 2});
        db.updateVcu(new String[]{"b", "1"});

        Op op = Robolectric.buildActivity(Op.class).setup().get();
        assertEquals(today(db), setting(db, "cd"));
        assertEquals(0, setting(db, "noa"));
        assertEquals(1, column(db, 1, "uit"));
        assertTrue(column(db, 1, "rfq") > now);
        assertEquals(0, column(db, 5, "otr"));
        Cursor row = db.getItemById(1);
        assertEquals("a", row.getString(row.getColumnIndexOrThrow("vcu")));
        row.close();

        run(1800);
        assertEquals(PhraseActivity.class.getName(), opened(op));
    }

    @Test
    public void sameDayGoesOnByTodaysCountAndPendingReviews() {
        StudyDatabase db = db();
        // cd is today, so nothing is reset; phrases 1 to 24 each get otr 35.
        db.setFda(today(db) - 3);
        db.setCd(today(db));
        for (int id = 1; id <= 24; id++) {
            db.setOtr(new long[]{35, id});
        }
        Op op = Robolectric.buildActivity(Op.class).setup().get();
        // The title's text at 600 ms decides the expected tap. Day 3 or the app name leads home,
        // and any other text opens an ACTION_VIEW intent.
        run(600);
        String day = text(op, R.id.mod_t);
        op.findViewById(R.id.mod_t).performClick();
        Intent next = shadowOf(op).getNextStartedActivity();
        if (day.equals("Day 3") || day.equals("Beginner Hebrew")) {
            assertEquals(Sv.class.getName(), next.getComponent().getClassName());
        } else {
            assertEquals(Intent.ACTION_VIEW, next.getAction());
        }

        // {0, 79} clears otr on every row, as StudyDatabaseTest checks. With noa at 12 and no
        // pending review, Op goes home.
        db.open().setOtr(new long[]{0, 79});
        db.setNoa(12);
        op = Robolectric.buildActivity(Op.class).setup().get();
        run(1800);
        assertEquals(Sv.class.getName(), opened(op));

        // With one due review, Op may open either the quiz or learning. Either way, phrase 3's
        // column 13 ends as ?.
        learn(db, 3, System.currentTimeMillis() - 1000, 1);
        op = Robolectric.buildActivity(Op.class).setup().get();
        run(1800);
        String quizOrLearning = opened(op);
        assertTrue(quizOrLearning, quizOrLearning.equals(Yn.class.getName())
                || quizOrLearning.equals(PhraseActivity.class.getName()));
        assertEquals("?", db.open().getItemById(3).getString(13));
    }

    @Test
    public void twoBackPressesLeave() {
        Op op = Robolectric.buildActivity(Op.class).setup().get();
        // isFinishing is checked between the presses to show that one press only toasts.
        op.onBackPressed();
        assertEquals("Press again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(op.isFinishing());
        op.onBackPressed();
        assertTrue(op.isFinishing());
    }
}
