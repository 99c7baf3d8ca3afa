/*
 * Shows a study home screen that lists vocabulary rows from a StudyDatabase, filtered by a chosen
 * level and an all-words or favorites code, in either a three-column word layout or a five-column
 * card layout. onCreate opens the database and reads the progress row to get wordsLearnt and
 * lockFlag. From those it derives the daily goal, builds the title, wires the buttons and shows
 * the saved level as a word list. The level buttons, the favorite toggle and the visibility toggle
 * share selectedLevel, favoriteMode, visibilityMode and listMode, and each rebuilds the list from
 * those four fields. Item clicks, the learn button and the quiz path leave this screen by starting
 * another activity in a cleared task and finishing this one.
 */
package com.solretor.beginnerhebrew;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android.widget.SimpleCursorAdapter;

import java.util.Calendar;
import java.util.Random;

/**
 * UI state lives in instance fields with fixed starting values, so each new instance begins at
 * level 1, word list, all words, until the handlers change it.
 */
public class Sv extends  Activity
{


    /**
     * Shows the centred hint with a y offset of 300 and records the press time that onBackPressed
     * compares against.
     */
    public void showExitHint()
    {

        Toast toast = Toast.makeText(getBaseContext(),"Press again to exit!",Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL,0,300);
        toast.show();
        // The time is stamped here rather than in onBackPressed, so only a press that showed the
        // hint opens the 1500 ms exit window.
        lastBackPressMillis = System.currentTimeMillis();

    }

    /**
     * Static, so the timestamp outlives this instance and is shared by every instance in the
     * process. It starts at 0, so the first press always takes the hint branch because the current
     * time is far beyond 1500.
     */
    private static long lastBackPressMillis;

    @Override
    public void onBackPressed()
    {

        // Two presses within 1500 ms exit. With the hint stamped at t = 10000 and a second press
        // at t = 11200, 11500 > 11200 holds and the default back handling runs. A press at t =
        // 11600 fails the test, shows the hint again and restarts the window.
        if (lastBackPressMillis + 1500 > System.currentTimeMillis())
        {
            super.onBackPressed();

        }

        else
        {

            showExitHint();

        }


    }

    /**
     * Opened in createWordDb, closed in onPause and onDestroy and reopened in onResume. Every
     * handler reaches it, so they rely on the activity being resumed.
     */
    StudyDatabase wordDb;
    /**
     * Holds the result of countActive for the creation time; it only decides whether resetTimedOut
     * runs in onCreate.
     */
    long pendingReviews = 0L;
    /**
     * Stays 0 unless lockFlag is 0, when onCreate sets it to 12. It bounds both the title and
     * whether learning is offered.
     */
    int dailyGoal = 0;
    /**
     * Captured once in onCreate and reused by the learn button, so the count there uses the
     * creation time, not the click time.
     */
    long todayMillis = 0L;

    int visibilityMode    = 77; // 77: word list, 99: card list
    int favoriteMode     = 29; // 29: all words, 79: favorites only
    /**
     * Level 1 to 6 chosen with the level buttons. It is always the first element of the arrays the
     * toggles pass to getItemsByLevel.
     */
    int selectedLevel = 1;
    /**
     * showWordList reads this to decide whether to bind item clicks, so it must hold 96 before
     * that call for the row click handler to be attached.
     */
    int listMode         = 96; // 96: word list shown, 97: card list shown

    /**
     * Copied from column 8 of the settings row by readProgress and compared with dailyGoal to
     * enable or disable learning.
     */
    int wordsLearnt = 0;
    /**
     * Copied from column 10 of the settings row. Any value other than 0 leaves dailyGoal at 0,
     * blocks levels 2 to 6 and both toggles, and skips the icon setup in onStart.
     */
    int lockFlag = 0;

    /**
     * Looked up in onStart, so the toggle handlers that use these fields depend on onStart having
     * run first, which the lifecycle guarantees before any click.
     */
    private ImageButton favoriteButton;
    private ImageButton visibilityButton;


    /**
     * Must run before loadProgress, which queries the database opened here.
     */
    private void createWordDb() {
        wordDb = new StudyDatabase(this);
        wordDb.open();
    }

    /**
     * Walks every row but keeps only columns 8 and 10. With several rows the last row's values
     * win, and with no rows both fields keep their earlier values.
     */
    private void readProgress(Cursor c) {
        if (c.moveToFirst()) {
            do {

                c.getInt(0);
                c.getLong(1);
                c.getLong(2);
                c.getInt(3);
                c.getInt(4);
                c.getInt(5);
                c.getString(6);
                c.getString(7);
                wordsLearnt    = c.getInt(8);
                c.getInt(9);

                lockFlag       = c.getInt(10);

            } while (c.moveToNext());
        }
        // The cursor is closed here, so callers must not use it after passing it in.
        c.close();


    }

    private void loadProgress() {
        Cursor c = wordDb.getSettings();
        readProgress(c);

    }

    /**
     * Fills the list with the five-column card row layout, pairing each column name in from with
     * the view id at the same index in to. levelList is {level, 29 or 79} and goes as is to
     * getItemsByLevel, and a CursorViewBinder is handed to the adapter before it is set on the
     * list.
     */
    private void showCardList(int[] levelList) {
        Cursor listCursor = wordDb.getItemsByLevel(levelList);

        String[] from = new String[] {"ph", "pro", "mea", "uit", "ott"};
        int[] to = new int[] { R.id.ccre, R.id.poiy, R.id.mrsu, R.id.tic_p, R.id.eli_y};
        SimpleCursorAdapter items = new SimpleCursorAdapter(this, R.layout.lv_ln, listCursor, from, to);
        items.setViewBinder(new CursorViewBinder());

        ListView list = findViewById(R.id.svm);
        replaceAdapter(list, items);
    }


    /**
     * Sets items on the list and closes the cursor of the adapter it replaces.
     */
    private void replaceAdapter(ListView list, SimpleCursorAdapter items) {
        Cursor previous = list.getAdapter() == null ? null : ((SimpleCursorAdapter) list.getAdapter()).getCursor();
        list.setAdapter(items);
        if (previous != null) {
            previous.close();
        }
    }


    /**
     * Only the value 96 attaches the listener; any other argument does nothing, and a listener set
     * earlier on the same ListView stays in place.
     */
    private void bindItemClick(int currentView) {
        if (currentView == 96) {
            ListView list = findViewById(R.id.svm);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    Bundle bundle = null;
                    Intent intent = null;
                    // When the database counts exactly 1 for the clicked row id, the row goes to
                    // Yn with {14, id, 0}. Any other count, 0 or more than 1, goes to Fv with {15,
                    // id}. The long id is cast to int, so ids beyond the int range would wrap.
                    if (wordDb.countPendingForId(id) == 1L) {
                        bundle = new Bundle();
                        bundle.putIntArray("yk_gx", new int[]{ 14, (int) id, 0});
                        intent = new Intent(Sv.this, Yn.class);
                    } else {
                        bundle = new Bundle();
                        bundle.putIntArray("bk_gx", new int[] { 15, (int) id});
                        intent = new Intent(Sv.this, Fv.class);
                    }


                    intent.putExtras(bundle);
                    // NEW_TASK with CLEAR_TASK removes the task's existing activities so the
                    // target starts alone, and finish() closes this screen as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }


    /**
     * Opens the app's store page through an ACTION_VIEW intent with a fixed URI.
     */
    private void bindStoreButton() {
        ImageButton store = findViewById(R.id.svi_sho);
        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent publicUrl = new Intent(Intent.ACTION_VIEW);
                publicUrl.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.solretor.beginnerhebrew"));
                startActivity(publicUrl);


            }
        });
    }

    /**
     * Builds a plain-text ACTION_SEND intent carrying one of three messages, each with the same
     * store link.
     */
    private void bindShareButton() {
        ImageButton share = findViewById(R.id.svi_sha);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Random r = new Random();
                // nextInt(3) gives 0 to 2, so rand is 1, 2 or 3 with equal odds, and 3 falls
                // through to the last message.
                int rand = r.nextInt(3) + 1;
                String apkMessage = null;
                if (rand == 1) {
                    apkMessage = "Checkout 'Beginner Hebrew' Android App. "+"   " + "> https://play.google.com/store/apps/details?id=com.solretor.beginnerhebrew <";
                } else if (rand == 2) {
                    apkMessage = "I'm learning Hebrew with 'Beginner Hebrew' Android App. "+ " " + "> https://play.google.com/store/apps/details?id=com.solretor.beginnerhebrew < ";
                } else {
                    apkMessage = "Word by word. Beginner Hebrew android app. "+" "+"> https://play.google.com/store/apps/details?id=com.solretor.beginnerhebrew <";
                }

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, apkMessage);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

            }
        });
    }

    /**
     * Opens the privacy page with ACTION_VIEW. onCreate wires it before the lock check, so it
     * responds whatever lockFlag holds.
     */
    private void bindPrivacyButton() {
        Button privacy = findViewById(R.id.svi_ul);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent publicUrl = new Intent(Intent.ACTION_VIEW);
                publicUrl.setData(Uri.parse("http://policy.example/pp.html"));
                startActivity(publicUrl);

            }
        });

    }


    /**
     * Only wired when wordsLearnt is below dailyGoal at creation; otherwise onCreate disables the
     * button instead.
     */
    private void bindLearnButton() {
        ImageButton learn = findViewById(R.id.svi_aa);
        learn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long todayItems = 0L;
                // Counts pending items against the creation-time todayMillis.
                todayItems = wordDb.countPending(todayMillis);

                // With pending items, a one-in-three draw sends the learner to Yn with {77, 999,
                // 0} in a cleared task.
                if (todayItems >= 1L) {
                    Random r = new Random();
                    int rand = r.nextInt(3) + 1;
                    Bundle bundle = null;
                    Intent intent = null;
                    if (rand == 1) {
                        bundle = new Bundle();
                        bundle.putIntArray("yk_gx", new int[]{ 77, 999, 0});
                        intent = new Intent(Sv.this, Yn.class);

                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        return;
                    } else if (rand > 1) {
                        if (wordsLearnt <= dailyGoal - 1) {
                            openQuiz();

                        }

                    }

                } else if (todayItems <= 0L) {
                    // With nothing pending, the quiz opens only while wordsLearnt is below the
                    // goal. With a goal of 12, a count of 11 passes 11 <= 11 and opens it, and a
                    // count of 12 fails 12 <= 11 and does not.
                    if (wordsLearnt <= dailyGoal - 1) {
                        openQuiz();

                    }
                }


            }

        });
    }


    /**
     * Checks one column per call and handles only the dta column.
     */
    private class CursorViewBinder implements SimpleCursorAdapter.ViewBinder {

        @Override
        public boolean setViewValue(View view, Cursor cursor, int i) {
            // getColumnIndex returns -1 when dta is absent, and a real column index never equals
            // -1, so in that case every call returns false.
            if (i == cursor.getColumnIndex("dta")) {
                // A dta value of 0 recolors the text of the row being bound. True is returned for
                // the dta column whatever its value, and false for every other column.
                if (cursor.getLong(i) == 0L) {
                    highlightCounters((View) view.getParent());
                }

                return true;
            }
            return false;
        }

    }


    /**
     * Sets the text color of the views with ids ccre, poiy and mrsu in the given row to the white
     * color resource.
     */
    private void highlightCounters(View row) {

        TextView heb = row.findViewById(R.id.ccre);
        TextView pronunciation = row.findViewById(R.id.poiy);
        TextView meaning = row.findViewById(R.id.mrsu);

        heb.setTextColor(getResources().getColor(R.color.white));
        pronunciation.setTextColor(getResources().getColor(R.color.white));
        meaning.setTextColor(getResources().getColor(R.color.white));


    }


    /**
     * Starts PhraseActivity with {57, 0} in a cleared task and finishes this screen. It is reached
     * only from the learn button while wordsLearnt is below dailyGoal.
     */
    private void openQuiz() {

        Bundle bundle = new Bundle();
        bundle.putIntArray("bk_gx", new int[] {57, 0});
        Intent intent = new Intent(Sv.this, PhraseActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    /**
     * Highlights button 1 at first, matching selectedLevel's starting value. Each of the six
     * buttons then gets a handler that rebuilds the list for its level and moves the white
     * highlight to itself. The buttons are final because the anonymous handlers capture them.
     */
    private void bindLevelButtons() {
        final Button button_1 = findViewById(R.id.bt_s);
        final Button button_2 = findViewById(R.id.bt_d);
        final Button button_3 = findViewById(R.id.bt_t);
        final Button button_4 = findViewById(R.id.bt_e);
        final Button button_5 = findViewById(R.id.bt_l);
        final Button button_6 = findViewById(R.id.bt_m);
        button_1.setTextColor(getResources().getColor(R.color.white));
        button_2.setTextColor(getResources().getColor(R.color.black));
        button_3.setTextColor(getResources().getColor(R.color.black));
        button_4.setTextColor(getResources().getColor(R.color.black));
        button_5.setTextColor(getResources().getColor(R.color.black));
        button_6.setTextColor(getResources().getColor(R.color.black));
        button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // array_1 asks for all words at level 1 and array_2 for favorites only, and
                // favoriteMode picks between them.
                int[] array_1 = new int[] { 1, 29};
                int[] array_2 = new int[] { 1, 79};

                // Level 1 is the only level without a lockFlag check, so it always responds.
                if (visibilityMode == 77) {
                    if (favoriteMode == 29) {
                        // showWordList reads listMode before the assignment below. listMode is
                        // already 96 whenever visibilityMode is 77, because every path that sets
                        // visibilityMode to 77 also sets listMode to 96.
                        showWordList(array_1);
                        listMode = 96;
                    } else if (favoriteMode == 79) {
                        showWordList(array_2);
                        listMode = 96;
                    }
                } else if (visibilityMode == 99) {
                    if (favoriteMode == 29) {
                        showCardList(array_1);
                        listMode = 97;
                    } else if (favoriteMode == 79) {
                        showCardList(array_2);
                        listMode = 97;
                    }
                }

                selectedLevel = 1;
                button_1.setTextColor(getResources().getColor(R.color.white));
                button_2.setTextColor(getResources().getColor(R.color.black));
                button_3.setTextColor(getResources().getColor(R.color.black));
                button_4.setTextColor(getResources().getColor(R.color.black));
                button_5.setTextColor(getResources().getColor(R.color.black));
                button_6.setTextColor(getResources().getColor(R.color.black));

            }
        });
        button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] array_1 = new int[] { 2, 29};
                int[] array_2 = new int[] { 2, 79};
                // Levels 2 to 6 ignore clicks unless lockFlag is 0, leaving the list and the
                // highlight unchanged.
                if (lockFlag == 0) {
                    if (visibilityMode == 77) {
                        if (favoriteMode == 29) {
                            showWordList(array_1);
                            listMode = 96;
                        } else if (favoriteMode == 79) {
                            showWordList(array_2);
                            listMode = 96;
                        }
                    } else if (visibilityMode == 99) {
                        if (favoriteMode == 29) {
                            showCardList(array_1);
                            listMode = 97;
                        } else if (favoriteMode == 79) {
                            showCardList(array_2);
                            listMode = 97;
                        }
                    }

                    selectedLevel = 2;
                    button_1.setTextColor(getResources().getColor(R.color.black));
                    button_2.setTextColor(getResources().getColor(R.color.white));
                    button_3.setTextColor(getResources().getColor(R.color.black));
                    button_4.setTextColor(getResources().getColor(R.color.black));
                    button_5.setTextColor(getResources().getColor(R.color.black));
                    button_6.setTextColor(getResources().getColor(R.color.black));
                }

            }
        });

        button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] array_1 = new int[] { 3, 29};
                int[] array_2 = new int[] { 3, 79};
                if (lockFlag == 0) {
                    if (visibilityMode == 77) {
                        if (favoriteMode == 29) {
                            // Here listMode is set before showWordList, the order svi_saoc uses.
                            // Both orders behave alike because listMode already holds 96 whenever
                            // visibilityMode is 77.
                            listMode = 96;
                            showWordList(array_1);
                        } else if (favoriteMode == 79) {
                            listMode = 96;
                            showWordList(array_2);
                        }
                    } else if (visibilityMode == 99) {
                        if (favoriteMode == 29) {
                            showCardList(array_1);
                            listMode = 97;
                        } else if (favoriteMode == 79) {
                            showCardList(array_2);
                            listMode = 97;
                        }
                    }

                    selectedLevel = 3;
                    button_1.setTextColor(getResources().getColor(R.color.black));
                    button_2.setTextColor(getResources().getColor(R.color.black));
                    button_3.setTextColor(getResources().getColor(R.color.white));
                    button_4.setTextColor(getResources().getColor(R.color.black));
                    button_5.setTextColor(getResources().getColor(R.color.black));
                    button_6.setTextColor(getResources().getColor(R.color.black));
                }

            }
        });

        button_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] array_1 = new int[] { 4, 29};
                int[] array_2 = new int[] { 4, 79};
                if (lockFlag == 0) {
                    if (visibilityMode == 77) {
                        if (favoriteMode == 29) {
                            showWordList(array_1);
                            listMode = 96;
                        } else if (favoriteMode == 79) {
                            showWordList(array_2);
                            listMode = 96;
                        }
                    } else if (visibilityMode == 99) {
                        if (favoriteMode == 29) {
                            showCardList(array_1);
                            listMode = 97;
                        } else if (favoriteMode == 79) {
                            showCardList(array_2);
                            listMode = 97;
                        }
                    }

                    selectedLevel = 4;
                    button_1.setTextColor(getResources().getColor(R.color.black));
                    button_2.setTextColor(getResources().getColor(R.color.black));
                    button_3.setTextColor(getResources().getColor(R.color.black));
                    button_4.setTextColor(getResources().getColor(R.color.white));
                    button_5.setTextColor(getResources().getColor(R.color.black));
                    button_6.setTextColor(getResources().getColor(R.color.black));
                }

            }
        });

        button_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] array_1 = new int[] { 5, 29};
                int[] array_2 = new int[] { 5, 79};
                if (lockFlag == 0) {
                    if (visibilityMode == 77) {
                        if (favoriteMode == 29) {
                            showWordList(array_1);
                            listMode = 96;
                        } else if (favoriteMode == 79) {
                            showWordList(array_2);
                            listMode = 96;
                        }
                    } else if (visibilityMode == 99) {
                        if (favoriteMode == 29) {
                            showCardList(array_1);
                            listMode = 97;
                        } else if (favoriteMode == 79) {
                            showCardList(array_2);
                            listMode = 97;
                        }
                    }

                    selectedLevel = 5;
                    button_1.setTextColor(getResources().getColor(R.color.black));
                    button_2.setTextColor(getResources().getColor(R.color.black));
                    button_3.setTextColor(getResources().getColor(R.color.black));
                    button_4.setTextColor(getResources().getColor(R.color.black));
                    button_5.setTextColor(getResources().getColor(R.color.white));
                    button_6.setTextColor(getResources().getColor(R.color.black));
                }

            }
        });

        button_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] array_1 = new int[] { 6, 29};
                int[] array_2 = new int[] { 6, 79};
                if (lockFlag == 0) {
                    if (visibilityMode == 77) {
                        if (favoriteMode == 29) {
                            showWordList(array_1);
                            listMode = 96;
                        } else if (favoriteMode == 79) {
                            showWordList(array_2);
                            listMode = 96;
                        }
                    } else if (visibilityMode == 99) {
                        if (favoriteMode == 29) {
                            showCardList(array_1);
                            listMode = 97;
                        } else if (favoriteMode == 79) {
                            showCardList(array_2);
                            listMode = 97;
                        }
                    }

                    selectedLevel = 6;
                    button_1.setTextColor(getResources().getColor(R.color.black));
                    button_2.setTextColor(getResources().getColor(R.color.black));
                    button_3.setTextColor(getResources().getColor(R.color.black));
                    button_4.setTextColor(getResources().getColor(R.color.black));
                    button_5.setTextColor(getResources().getColor(R.color.black));
                    button_6.setTextColor(getResources().getColor(R.color.white));
                }

            }
        });

    }


    /**
     * Fills the list with the three-column word row layout and no view binder, so the dta column
     * is not examined here; levelList is {level, 29 or 79}.
     */
    private void showWordList(int[] levelList) {
        Cursor listCursor = wordDb.getItemsByLevel(levelList);

        String[] from = new String[] {"ph", "uit", "ott"};
        int[] to = new int[] { R.id.scre, R.id.tic_p, R.id.eli_y};
        SimpleCursorAdapter items = new SimpleCursorAdapter(this, R.layout.sv_ln, listCursor, from, to);

        ListView list = findViewById(R.id.svm);
        replaceAdapter(list, items);

        // Binds the row click listener only when listMode is 96 at call time.
        if (listMode == 96) {
            bindItemClick(96);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.y_sv);

        ActionBar bar = getActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));

        createWordDb();
        loadProgress();
        bindPrivacyButton();

        // With lockFlag 0 the goal is 12; otherwise it stays 0.
        if (lockFlag == 0) {
            dailyGoal = 12;
        }

        Calendar calendar = Calendar.getInstance();
        todayMillis = calendar.getTimeInMillis();
        // resetTimedOut runs only when countActive reports at least one item for the current time.
        pendingReviews = wordDb.countActive(todayMillis);
        if (pendingReviews >= 1L) {
            wordDb.resetTimedOut(todayMillis);
        }

        // For example, 5 learnt with a goal of 12 gives "5 /12 words learnt today."
        bar.setTitle(Integer.toString(wordsLearnt)+" /"+dailyGoal+" words learnt today.");

        bindStoreButton();
        bindShareButton();
        ImageButton learn = findViewById(R.id.svi_aa);
        // Reaching the goal swaps the icon and disables the button, which never gets a listener.
        // With dailyGoal 0, any non-negative count meets this test.
        if (wordsLearnt >= dailyGoal) {
            learn.setImageResource(R.drawable.ic_exposure_plus_1_black_36dp);
            learn.setEnabled(false);

        } else {
            bindLearnButton();
        }

        // Starts on selectedLevel with all words, matching the starting visibilityMode 77 and
        // favoriteMode 29.
        showWordList(new int[] { selectedLevel, 29});


        // showWordList has already bound the click listener while listMode is 96, so this repeats
        // that binding on the same list.
        if (listMode == 96) {
            bindItemClick(96);
        }

        bindLevelButtons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the sv menu resource; returning true lets the menu show.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.sv, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        // In a normal shutdown onPause has already run, so this is the second close call on the
        // database.
        super.onDestroy();
        wordDb.close();
    }

    @Override
    protected void onPause() {
        // Closing on pause and reopening in onResume pairs every open with a close while the
        // screen is in the background.
        super.onPause();
        wordDb.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wordDb.open();
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible, so the toggle icons are resynced with
        // favoriteMode and visibilityMode. When lockFlag is not 0, the buttons are neither enabled
        // nor given icons here.
        super.onStart();
        favoriteButton = findViewById(R.id.svi_fv);
        visibilityButton = findViewById(R.id.svi_sa);
        if (lockFlag == 0) {
            favoriteButton.setEnabled(true);
            visibilityButton.setEnabled(true);
            if (favoriteMode == 29) {
                favoriteButton.setImageResource(R.drawable.ic_favorite_border_white_36dp);
            } else if (favoriteMode == 79) {
                favoriteButton.setImageResource(R.drawable.ic_favorite_white_36dp);
            }

            if (visibilityMode == 77) {
                visibilityButton.setImageResource(R.drawable.ic_visibility_off_white_36dp);
            } else if (visibilityMode == 99) {
                visibilityButton.setImageResource(R.drawable.ic_visibility_white_36dp);
            }
        }





    }

    /**
     * Toggles between all words (29) and favorites (79) at the current level, keeping the current
     * layout. The list is rebuilt with the new code while favoriteMode still holds the old one,
     * and the icon and field are updated afterwards. No code in this class calls it; its public
     * (View) signature is the form a layout click attribute needs.
     */
    public void svi_fvoc(View v) {

        if (lockFlag == 0) {
            if (favoriteMode == 29) {
                if (visibilityMode == 77) {
                    showWordList(new int[]{selectedLevel, 79});
                    listMode = 96;
                } else if (visibilityMode == 99) {
                    showCardList(new int[]{selectedLevel, 79});
                    listMode = 97;
                }
                favoriteButton.setImageResource(R.drawable.ic_favorite_white_36dp);
                favoriteMode = 79;
            } else if (favoriteMode == 79) {
                if (visibilityMode == 77) {
                    showWordList(new int[]{selectedLevel, 29});
                    listMode = 96;
                } else if (visibilityMode == 99) {
                    showCardList(new int[]{selectedLevel, 29});
                    listMode = 97;
                }
                favoriteButton.setImageResource(R.drawable.ic_favorite_border_white_36dp);
                favoriteMode = 29;
            }
        }

    }

    /**
     * Toggles between the word layout (77) and the card layout (99), keeping the level and the
     * favorite filter.
     */
    public void svi_saoc(View v) {

        if (lockFlag == 0) {
            if (visibilityMode == 77) {
                listMode = 97;
                if (favoriteMode == 29) {
                    showCardList(new int[]{selectedLevel, 29});
                } else if (favoriteMode == 79) {
                    showCardList(new int[]{selectedLevel, 79});
                }
                visibilityButton.setImageResource(R.drawable.ic_visibility_white_36dp);
                visibilityMode = 99;
            } else if (visibilityMode == 99) {
                // Setting listMode to 96 before showWordList makes that call attach the row click
                // listener for the new word list.
                listMode = 96;
                if (favoriteMode == 29) {
                    showWordList(new int[]{selectedLevel, 29});
                    listMode = 96;
                } else if (favoriteMode == 79) {
                    showWordList(new int[]{selectedLevel, 79});
                    listMode = 96;
                }
                visibilityButton.setImageResource(R.drawable.ic_visibility_off_white_36dp);
                visibilityMode = 77;
            }
        }

    }

}
