/*
 * Opening screen that brings the day's study data up to date and then routes to the next screen.
 * onCreate opens StudyDatabase, calls setSit(0) and reads the settings row. refreshDay then
 * computes today's Julian day, rebuilds the schedule on a new day, and picks state 11, 22 or 33.
 * Three CountDownTimers drive the screen: after 1 s the learnt count appears, after 0.5 s the top
 * button gets its text and listener, and after 1.8 s advance leaves according to state. Each exit
 * method cancels the timers first, and onPause cancels them too.
 */
package com.solretor.beginnerhebrew;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Random;

public class Op extends Activity {

    StudyDatabase database;

    /**
     * Started in refreshDay and kept as fields so cancelTimers and onResume can stop and restart
     * them; promoTimer stays null when startDay is 0.
     */
    CountDownTimer nextTimer, promoTimer, countTimer;


    long nowMillis = 0;

    /**
     * Static, so the time of the last exit hint outlives this activity instance within the
     * process.
     */
    private static long lastBackPressTime;

    /**
     * Routing code set by refreshDay and read by advance: 11, 22 and 33 pick a target, while 0
     * makes advance do nothing.
     */
    int state = 0;
    long lastDate = 0;
    long startDay = 0;
    int lessonCount = 0;
    int level = 0;

    private void readProgress(Cursor cr) {

        // loop through results
        if (cr.moveToFirst()) {
            // Reads columns 1, 2, 4 and 8 into lastDate, startDay, level and lessonCount; with
            // several rows the last one wins, and with none the fields stay 0.
            do {
                cr.getInt(0);
                lastDate = cr.getLong(1);
                startDay = cr.getLong(2);
                cr.getInt(3);
                level = cr.getInt(4);
                cr.getInt(5);
                cr.getString(6);
                cr.getString(7);
                lessonCount = cr.getInt(8);
                cr.getInt(9);
                cr.getInt(10);
            } while (cr.moveToNext());
        }
        cr.close();
    }

    private void advance() {
        if (state == 11) {
            openLevelSelect();
        } else if (state == 22) {
            Random rand = new Random();
            // rand3 is 1..3, so 2 and 3 open level selection (two in three) and 1 opens Yn (one in
            // three).
            int rand3 = 1 + rand.nextInt(3);
            if (rand3 > 1) {
                openLevelSelect();
            } else {
                openResults();
            }
        } else if (state == 33) {
            openHome();
        }
    }

    private void loadProgress() {
        Cursor cr = database.getSettings();
        readProgress(cr);
    }

    private void openDatabase() {
        database = new StudyDatabase(this);
        database.open();
    }

    private void refreshDay() {
        Calendar calendar = Calendar.getInstance();
        nowMillis = calendar.getTimeInMillis();


        // getJulianDay takes seconds, and its int result is compared with lastDate and stored as
        // the day. Example: startDay 100 and today 112 give dayString "12".
        long nowInSecs = nowMillis / 1000;
        int intDate = (int) database.getJulianDay(nowInSecs);
        String dayString = Long.toString(intDate - startDay);

        long dueCount = database.countActive(nowMillis);
        boolean dueWords = dueCount >= 1;
        // Timed-out items are reset only when at least one item counts as active now.
        if (dueWords) {
            database.resetTimedOut(nowMillis);
        }
        long vl1to7Count = database.countVl1to7();
        String vl1to7Str = Long.toString(vl1to7Count);

        final Button dayButton = findViewById(R.id.mod_t);
        final TextView statusView = findViewById(R.id.mod_c);


        // The learnt count is read before this timer starts and shown after one second.
        countTimer = new CountDownTimer(1000, 100) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                statusView.setText(vl1to7Str + " words learnt.");
            }
        }.start();

        // A zero startDay means no first day is stored: today becomes both first and current day,
        // and no click listener is bound, so only nextTimer leaves the screen.
        boolean notStarted = startDay == 0;
        if (notStarted) {
            dayButton.setText("Day 0");
            database.setFda(intDate);
            database.setCd(intDate);
        } else {


            promoTimer = new CountDownTimer(500, 100) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    Random rand = new Random();
                    // rand2 is 1..20: 1 (one in twenty) turns the button into a link to a store
                    // page, 2..10 show the app title, and 11..20 show the day count; the last two
                    // also bind advance to the button.
                    int rand2 = 1 + rand.nextInt(20);
                    boolean promoBoolean = rand2 <= 1;
                    boolean dayBoolean = rand2 <= 10;
                    boolean notOpeningDay = rand2 >= 2;

                    if (promoBoolean) {
                        dayButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        dayButton.setText("Ready for Hebrew Locker?");
                        dayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                String link = "https://play.google.com/store/apps/details?id=com.solretor.hebrewlocker";
                                intent.setData(Uri.parse(link));
                                startActivity(intent);
                            }
                        });


                    } else if (dayBoolean & notOpeningDay) {
                        dayButton.setText("Beginner Hebrew");

                        bindStartButton();
                    } else if (rand2 >= 11) {
                        dayButton.setText("Day " + dayString);
                        bindStartButton();
                    }
                }
            }.start();

        }

        // On the stored day, 12 or more lessons give 22 if any item is pending and 33 if none,
        // while fewer give 11. Example: lessonCount 12 with 3 pending gives 22.
        if (lastDate == intDate) {
            if (lessonCount >= 12) {
                long readyCount = database.countPending(nowMillis);
                boolean lessonsReady = readyCount >= 1;
                if (lessonsReady) {
                    state = 22;
                } else {
                    state = 33;
                }
            } else {
                //open lesson
                state = 11;
            }
        } else if (lastDate != intDate) {

            // A new day stores today and zeroes setNoa. It rebuilds the schedule for levels 1..7
            // from the same timestamp and updates every row through updateVcu before choosing 11.
            database.setCd(intDate);
            database.setNoa(0);

            long[] now = {nowMillis};
            database.resetSchedule(now);
            database.scheduleLevel1(now);
            database.scheduleLevel2(now);
            database.scheduleLevel3(now);
            database.scheduleLevel4(now);
            database.scheduleLevel5(now);
            database.scheduleLevel6(now);

            database.scheduleLevel7(now);
            String[] allRows = {"a", "all"};
            database.updateVcu(allRows);

            database.setOtr(new long[]{0, 79});

            state = 11;
        }

        // Fires after 1.8 s, after the other two timers, so the button text is set before the
        // screen moves on.
        nextTimer = new CountDownTimer(1800, 100) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                advance();
            }
        }.start();

    }

    private void bindStartButton() {
        final Button dayButton = findViewById(R.id.mod_t);
        // A tap calls advance at once instead of waiting for nextTimer; each target cancels the
        // timers before finishing.
        dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advance();
            }

        });

    }

    public void cancelTimers() {
        // The null checks cover timers not yet created, such as promoTimer on a first day or all
        // three before refreshDay runs.
        if (nextTimer != null)
            nextTimer.cancel();
        if (promoTimer != null)
            promoTimer.cancel();
        if (countTimer != null)
            countTimer.cancel();
    }

    public void showExitHint() {
        Toast t = Toast.makeText(getBaseContext(), "Press again to exit!", Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER_HORIZONTAL, 0, 300);
        t.show();

        // Records when the hint was shown, so a second back press within 1500 ms exits.
        lastBackPressTime = System.currentTimeMillis();
    }

    public void openLevelSelect() {
        cancelTimers();

        // With one or no unseen items up to the stored level it goes to Sv instead; otherwise
        // PhraseActivity receives {97, 0} under "bk_gx".
        int lessonsAvailable = (int) database.countUnseenUpTo(level);
        if (lessonsAvailable <= 1)
            openHome();
        else {
            Bundle bundle = new Bundle();

            int intBundle[] = {97, 0};
            bundle.putIntArray("bk_gx", intBundle);

            Intent intent = new Intent(this, PhraseActivity.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    public void openHome() {
        cancelTimers();

        Intent intent = new Intent(this, Sv.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void openResults() {
        cancelTimers();

        Bundle bundle = new Bundle();
        // Yn receives {77, 999, 0} under "yk_gx".
        int intBundle[] = {77, 999, 0};
        bundle.putIntArray("yk_gx", intBundle);

        Intent intent = new Intent(this, Yn.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Example: after a hint at time t, a press before t + 1500 ms exits, while a later press
        // shows a new hint.
        if (lastBackPressTime + 1500 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            showExitHint();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.y_op);
        openDatabase();
        database.setSit(0);

        loadProgress();
        refreshDay();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (database != null)
            database.close();

        cancelTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (database != null)
            database.close();

        cancelTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        database.open();
        // onPause cancels the timers: start them again so the screen still goes on
        cancelTimers();
        // start() runs each timer again from its full length, and a null timer such as promoTimer
        // on a first day is skipped.
        for (CountDownTimer timer : new CountDownTimer[]{countTimer, promoTimer, nextTimer})
            if (timer != null)
                timer.start();


    }
}
