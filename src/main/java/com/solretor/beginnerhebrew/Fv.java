/*
 * Shows one stored word with its pronunciation and meaning. The word is chosen by the int array
 * under the extra "bk_gx": its first value must be 15 for anything to be shown, and its second is
 * the item id. onCreate opens StudyDatabase and reads the settings row into stage, wordsLearnt and
 * reviewCount. It may then raise the stored stage through checkMilestones before showWord loads
 * the word and fills the screen. The favourite and list buttons are wired inside showWord, and
 * their clicks write favourite changes or leave for Sv or Yn. The database is closed in onPause
 * and reopened in onResume.
 */
package com.solretor.beginnerhebrew;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Random;

public class Fv extends Activity {

    StudyDatabase database;
    private AdView adView;

    /**
     * Copied from args[0] in onCreate; showWord does its work only when this equals 15.
     */
    int lessonType = 0;

    /**
     * Copied from args[1]; showWord passes it to getItemById as the id of the word to show.
     */
    int lessonIndex = 0;
    long todayMillis = 0;
    long progressValue = 0;

    int selectedLesson = 0;

    int wordsLearnt = 0;

    /**
     * Filled from column 4 of the settings row; it selects which count window checkMilestones
     * tests and feeds the level query in onCreate.
     */
    int stage = 0;

    /**
     * From column 10 of the settings row; only 0 lets the favourite button get its icon and click
     * listener.
     */
    int reviewCount = 0;

    int wordId = 0;

    String hebrewWord = " ";

    String meaning = " ";
    String pronunciation = " ";

    int wordLevel = 0;
    /**
     * Stored favourite flag from column 11 of the word; 0 and 7 are the two values the favourite
     * button reads and writes.
     */
    int favoriteState = 0;
    int difficulty = 0;
    int exposureCount = 0;

    int viewCounter = 0;

    /**
     * Click state of the favourite button: 0 until the first click, then 32 after marking and 46
     * after unmarking; once non-zero, clicks flip it without reading favoriteState again.
     */
    int favoriteToggle = 0;

    private void loadProgress() {
        Cursor cr = database.getSettings();
        readProgress(cr);
    }

    private void loadWord() {
        Cursor cr = database.getItemById(selectedLesson);
        readWord(cr);
    }

    //load user progress into variables
    private void readProgress(Cursor cr) {

        // loop through results
        if (cr.moveToFirst()) {
            // Every row is read in turn, so with several rows the last one's values remain; getter
            // calls whose result is discarded change no field.
            do {
                cr.getInt(0);
                cr.getLong(1);
                cr.getLong(2);
                cr.getInt(3);
                stage = cr.getInt(4);
                cr.getInt(5);
                cr.getString(6);
                cr.getString(7);
                wordsLearnt = cr.getInt(8);
                cr.getInt(9);
                reviewCount = cr.getInt(10);
            } while (cr.moveToNext());
        }
        // The cursor is closed here, so each load needs a fresh cursor from the database.
        cr.close();
    }

    //load the selected word into variables
    private void readWord(Cursor cr) {
        if (cr.moveToFirst()) {
            // If getItemById returns no row, the fields keep their earlier values, which start as
            // a single space for the strings and 0 for the numbers.
            do {
                wordId = cr.getInt(0);
                hebrewWord = cr.getString(1);
                meaning = cr.getString(2);
                pronunciation = cr.getString(3);
                wordLevel = cr.getInt(4);
                cr.getLong(5);
                cr.getLong(6);
                cr.getInt(7);
                cr.getInt(8);
                cr.getString(9);
                cr.getLong(10);
                favoriteState = cr.getInt(11);
                cr.getInt(12);
                cr.getString(13);
                cr.getLong(14);
                difficulty = cr.getInt(15);
                exposureCount = cr.getInt(16);
            } while (cr.moveToNext());
        }
        cr.close();
    }

    /**
     * Builds an empty ad request and loads it into the banner; adView is kept so onPause, onResume
     * and onDestroy can reach it.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.fv_adv);
        adView.loadAd(adRequest);

    }

    private void setupListButton() {

        ImageButton listButton = findViewById(R.id.lwl_but);
        listButton.setImageResource(R.drawable.ic_list_white_48dp);

        // The count of items pending at todayMillis is taken once, when the button is wired, and
        // the click uses that snapshot: 5 or more opens Yn, while 4 opens Sv.
        long lessonsAvailable = database.countPending(todayMillis);
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lessonsAvailable >= 5)
                    openResults();
                else
                    openHome();
            }
        });

    }

    private void openDatabase() {
        database = new StudyDatabase(this);
        database.open();
    }

    /**
     * Increments viewCounter and colours the action bar on every call; the rest runs only when
     * lessonType is 15, loading the word first because the icon and text sizes depend on the
     * fields readWord sets.
     */
    public void showWord() {
        TextView heroText = findViewById(R.id.mld_t);
        TextView subText = findViewById(R.id.mld_c);
        TextView levelText = findViewById(R.id.mld_b);

        viewCounter++;

        ActionBar bar = getActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#013E60")));


        if (lessonType == 15) {
            selectedLesson = lessonIndex;
            loadWord();

            updateFavoriteIcon();
            // With a non-zero reviewCount the favourite button gets neither an icon update nor a
            // click listener.
            if (reviewCount==0)
                setupFavoriteButton();

            setupListButton();

            bar.setTitle(" .. take a moment. ");

            // Long entries get smaller text: difficulty 6 or more sets the word to 26 and the
            // pronunciation to 16, otherwise 52 and 22.
            if (difficulty >= 6) {
                heroText.setTextSize(26);
                levelText.setTextSize(16);
            } else {
                heroText.setTextSize(52);
                levelText.setTextSize(22);
            }

            // Likewise an exposureCount of 30 or more shrinks the meaning from 26 to 22.
            if (exposureCount >= 30)
                subText.setTextSize(22);
            else
                subText.setTextSize(26);

            heroText.setText(hebrewWord);
            subText.setText(meaning);
            levelText.setText(pronunciation);
        }

    }

    public void setupFavoriteButton() {
        final ImageButton favButton = findViewById(R.id.hrt_bt);

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first click the stored favoriteState decides: 0 writes 7 and shows the
                // filled heart, 7 writes 0 and shows the border, and any other value does nothing
                // and leaves favoriteToggle at 0. Example: stored 0, three clicks send 7, then 0,
                // then 7 as {flag, wordId} to setFav.
                if (favoriteToggle == 0) {
                    if (favoriteState == 0) {
                        favoriteToggle = 32;
                        database.setFav(new long[]{7, wordId});
                    } else if (favoriteState == 7) {
                        favoriteToggle = 46;
                        database.setFav(new long[]{0, wordId});
                        favButton.setImageResource(R.drawable.ic_favorite_border_white_36dp);
                        // Returns early so the filled-heart icon set after this block is not
                        // applied to a word just unmarked.
                        return;
                    } else {
                        return;
                    }
                    favButton.setImageResource(R.drawable.ic_favorite_white_36dp);
                } else if (favoriteToggle == 32) {
                    favoriteToggle = 46;
                    database.setFav(new long[]{0, wordId});
                    favButton.setImageResource(R.drawable.ic_favorite_border_white_36dp);
                } else if (favoriteToggle == 46) {
                    favoriteToggle = 32;
                    database.setFav(new long[]{7, wordId});
                    favButton.setImageResource(R.drawable.ic_favorite_white_36dp);
                }

            }
        });
    }

    /**
     * Shows the stored state before any click; favoriteState values other than 0 and 7 leave the
     * current icon unchanged.
     */
    public void updateFavoriteIcon() {
        final ImageButton favButton = findViewById(R.id.hrt_bt);
        if (reviewCount == 0) {
            if (favoriteState == 0) {
                favButton.setImageResource(R.drawable.ic_favorite_border_white_36dp);
            } else if (favoriteState == 7) {
                favButton.setImageResource(R.drawable.ic_favorite_white_36dp);
            }
        }
    }

    /**
     * Back, the action bar's up arrow and the list button with fewer than 5 pending items all end
     * here, replacing this screen with Sv.
     */
    public void openHome() {
        Intent intent = new Intent(this, Sv.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void openResults() {
        Bundle bundle = new Bundle();
        // Yn receives {33, 0, 0} under the key "yk_gx".
        int intBundle[] = {33, 0, 0};
        bundle.putIntArray("yk_gx", intBundle);

        Intent intent = new Intent(this, Yn.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Only the branch matching stage runs, since setSio changes the stored value and not the stage
     * field. Each branch compares a count of learnt items with a window. Example: stage 1 with 645
     * from countVl1 lies in 640..650 and calls setSio(2), while 655 does nothing. Stage 6 needs
     * exactly 3805, and stages outside 1..6 change nothing.
     */
    public void checkMilestones() {
        if (stage == 1) {
            int completed = (int) database.countVl1();

            boolean ready = completed <= 650 && completed >= 640;
            if (ready) {
                database.setSio(2);
            }
        }
        if (stage == 2) {
            int completed = (int) database.countVl1to2();

            boolean ready = completed >= 1290 && completed <= 1300;
            if (ready) {
                database.setSio(3);
            }
        }
        if (stage == 3) {
            int completed = (int) database.countVl1to3();

            boolean ready = completed <= 1950 && completed >= 1940;
            if (ready) {
                database.setSio(4);
            }
        }
        if (stage == 4) {
            int completed = (int) database.countVl1to4();

            boolean ready = completed >= 2590 && completed <= 2600;
            if (ready) {
                database.setSio(5);
            }
        }
        if (stage == 5) {
            int completed = (int) database.countVl1to5();

            boolean ready = completed >= 3240 && completed <= 3250;
            if (ready) {
                database.setSio(6);
            }
        }
        if (stage == 6) {
            int completed = (int) database.countVl1to6();

            boolean ready = completed == 3805;
            if (ready) {
                database.setSio(7);
            }
        }
    }

    @Override
    public void onBackPressed() {
        openHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.y_fv);

        openDatabase();


        ActionBar bar = getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);


        loadAd();

        Calendar calendar = Calendar.getInstance();
        // todayMillis must be set before showWord, since setupListButton counts pending items
        // against it.
        todayMillis = calendar.getTimeInMillis();
        progressValue = database.getMaxUio();

        // Settings must be loaded here because stage feeds the level query below.
        loadProgress();
        // receive Bundle info
        Bundle extras = getIntent().getExtras();
        // There is no null check: the starting intent must carry "bk_gx" with at least two ints.
        int[] args = extras.getIntArray("bk_gx");

        // unpack Bundle
        lessonType = args[0];
        lessonIndex = args[1];

        int[] levelQuery = {stage, 27};
        // Example: lockedCount 0 with stage 8 skips the screen entirely; lockedCount 0 with stage
        // 3 runs checkMilestones then showWord; lockedCount 5 only shows the word.
        int lockedCount = (int) database.countItemsUpToLevel(levelQuery);
        boolean completedCourse = lockedCount <= 1;
        boolean challengeLevel = stage == 8;
        boolean earlyStage = stage <= 7;
        boolean needsUnlockCheck = lockedCount <= 1;
        if (!(completedCourse & challengeLevel)) {
            if (needsUnlockCheck & earlyStage)
                checkMilestones();

            showWord();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fv, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
        //destroy ads
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.fvm_sh) {
            Random rand = new Random();
            // rand is 1..6: values 1 to 3 pick texts built from the current word and 4 to 6 the
            // generic text, so each word-based text has a one-in-six chance.
            int randInt = rand.nextInt(6)+1;
            String shareMessage = "";
            if (randInt == 1)
                shareMessage = "I just learnt " + hebrewWord + " means " + meaning + " on Beginner Hebrew App! ";
            else if (randInt == 2)
                shareMessage = "Do you know that " + hebrewWord + " is pronounced " + pronunciation + " ? ";
            else if (randInt == 3)
                shareMessage = "I just learnt on Beginner Hebrew App that " + hebrewWord + " means " + meaning;
             else if (randInt >= 4)
                 shareMessage = "Check out Beginner Hebrew on Google Play Store !";

            Intent sendIntent = new Intent();
            // ACTION_SEND with plain text lets the system offer any app that accepts shared text.
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

            return true;
        }else if (id == android.R.id.home) {
            openHome();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //pause ads
        if (adView != null) {
            adView.pause();
        }
        // This close pairs with the open in onResume; onDestroy closes the database again.
        database.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        database.open();
        if (adView != null) {
            adView.resume();
        }
    }
}
