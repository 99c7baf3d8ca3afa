/*
 * Runs one round of a true-or-false vocabulary quiz: it draws a word from StudyDatabase and shows
 * a statement about its meaning or pronunciation that is either the word's own value or one taken
 * from a randomly drawn item. The check and cross buttons record the answer through recordAnswer
 * and updateSchedule, then raise or reset the streak. The activity then relaunches itself with the
 * streak in the "yk_gx" extra, moves to PhraseActivity2 once the streak reaches four, or returns
 * to Sv. Two CountDownTimers run alongside: one drains both progress bars over ten seconds, the
 * other leaves for Sv after twelve. onCreate must load settings before the word and the word
 * before the question, because each step reads fields the previous one fills.
 */
package com.solretor.beginnerhebrew;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.Random;

public class Yn extends Activity {

    /**
     * Opened in onCreate, closed in onPause, reopened in onResume and closed again in onDestroy,
     * so queries only run while the activity is resumed or being created.
     */
    StudyDatabase quizDb;
    private InterstitialAd interstitialAd;
    /**
     * Drives the two progress bars; cancelTimers stops it together with exitTimer before any
     * navigation.
     */
    ProgressCountdown progressTimer;
    ProgressBar progressLeft;
    ProgressBar progressRight;
    /**
     * Fires openMenu twelve seconds after creation unless cancelTimers runs first.
     */
    CountDownTimer exitTimer;

    /**
     * Wall-clock millis taken in onCreate; it is the reference time for both countPending and
     * every updateSchedule call from this round.
     */
    long startTime = 0;
    /**
     * Result of countPending(startTime); it decides whether a correct answer chains to another
     * round (at least 2) and when the stars are refreshed.
     */
    long reviewCount = 0;
    /**
     * First int of the "yk_gx" extra: 77, 33 and 45 load a random word at the current level, 14
     * loads the word whose id is the second int, and any other value loads nothing.
     */
    int launchCode = 0;

    /**
     * Id of the word under test, passed to updateSchedule and setFav; it stays 0 if launchCode
     * matches no branch.
     */
    int wordId = 0;

    /**
     * Status column of the tested word; a value of 1 turns a wrong answer outside practice into a
     * setFav(0) call and a "deactivated" toast.
     */
    int wordStatus = 0;
    /**
     * Consecutive correct answers across relaunches; it arrives as the third int of "yk_gx", goes
     * up by one on a correct answer and drops to 0 on a wrong one.
     */
    int streak = 0;

    int wordSource = 0; // Main =0, Alt=1

//Main word
    String word= " ";
    /**
     * Together with word, these hold the active word shown in the question, copied from the main
     * or alt fields by readMainWord or readAltWord.
     */
    String meaning = " ";
    String pronunciation = " ";

    /**
     * wordGroup filters the item used for a false pronunciation; a wordLength above 38 shrinks the
     * question text from 24 to 20.
     */
    int wordGroup = 0;
    int wordLength = 0;
//Remote Word
    String remoteMeaning = " ";
    /**
     * Meaning and pronunciation of the randomly drawn item used for a false statement; they keep "
     * " if that query returns no rows.
     */
    String remotePronunciation = " ";

//Question
    int quizType=0;// True statement=1, false statement=2
    /**
     * Text of the question shown on screen; it is only set when one of the random branches in
     * showQuestion matches.
     */
    String questionText = "";

//Status table
    int level = 0;

    /**
     * Read from column 10 of the settings; when non-zero, ads are skipped and wrong answers never
     * deactivate a word.
     */
    int practiceFlag = 0;

//Alt word
    int altId = 0;
    /**
     * Raw columns of the word loaded by id (launch code 14); kept separately so sharing and
     * recordAnswer can use them after word and meaning are set.
     */
    String altWord = " ";
    String altMeaning = " ";
    int altStatus = 0;
    String altPronunciation = " ";
    int altGroup = 0;
    int altLength = 0;

//Main

        int mainId = 0;
        /**
         * Raw columns of the randomly loaded word (launch codes 77, 33, 45).
         */
        String mainWord = " ";
        String mainMeaning = " ";
        int mainStatus = 0;
        String mainPronunciation = " ";
        int mainGroup = 0;
        int mainLength = 0;


    /**
     * Null checks matter because exitTimer and progressTimer are only created partway through
     * onCreate.
     */
    public void cancelTimers(){
        if (exitTimer != null) { exitTimer.cancel();}
        if (progressTimer !=null) {progressTimer.cancel();}
    }

    /**
     * Shows progress as four icons: the first correct icons become check marks and the rest stay
     * plain circles, so correct=2 gives two checks and two circles; values outside 0–4 only reset
     * the tint.
     */
    public void updateStars(int correct){
        ImageView one = findViewById(R.id.su_io);
        ImageView two = findViewById(R.id.su_it);
        ImageView three = findViewById(R.id.su_ih);
        ImageView four = findViewById(R.id.su_if);

        // Resets all four to light grey first, so only the 3 and 4 cases below end up darker.
        one.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
        two.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
        three.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
        four.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);

        if (correct==0){
            one.setImageResource(R.drawable.ic_brightness_1_black_24dp);
            two.setImageResource(R.drawable.ic_brightness_1_black_24dp);
            three.setImageResource(R.drawable.ic_brightness_1_black_24dp);
            four.setImageResource(R.drawable.ic_brightness_1_black_24dp);
        }

        if (correct==1){
            one.setImageResource(R.drawable.ic_check_circle_black_24dp);
            two.setImageResource(R.drawable.ic_brightness_1_black_24dp);
            three.setImageResource(R.drawable.ic_brightness_1_black_24dp);
            four.setImageResource(R.drawable.ic_brightness_1_black_24dp);
        }
        if (correct==2){
            one.setImageResource(R.drawable.ic_check_circle_black_24dp);
            two.setImageResource(R.drawable.ic_check_circle_black_24dp);
            three.setImageResource(R.drawable.ic_brightness_1_black_24dp);
            four.setImageResource(R.drawable.ic_brightness_1_black_24dp);
        }
        // At three or four correct the icons are tinted dark grey to stand out from the lower
        // counts.
        if (correct==3){
            one.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
            two.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
            three.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
            four.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);

            one.setImageResource(R.drawable.ic_check_circle_black_24dp);
            two.setImageResource(R.drawable.ic_check_circle_black_24dp);
            three.setImageResource(R.drawable.ic_check_circle_black_24dp);
            four.setImageResource(R.drawable.ic_brightness_1_black_24dp);

        }
        if (correct==4){
            one.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
            two.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
            three.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
            four.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);

            one.setImageResource(R.drawable.ic_check_circle_black_24dp);
            two.setImageResource(R.drawable.ic_check_circle_black_24dp);
            three.setImageResource(R.drawable.ic_check_circle_black_24dp);
            four.setImageResource(R.drawable.ic_check_circle_black_24dp);

        }
    }


    public void showQuestion(){
        // Refreshes the stars only when the pending count is high enough for the current streak:
        // the four cases amount to reviewCount + streak >= 4 for streaks 0 to 3. For example,
        // streak 2 with reviewCount 1 leaves the stars at their layout default, while streak 2
        // with reviewCount 3 shows two checks; a streak of 4 never refreshes them here.
        if( ((reviewCount >=1) & (streak==3))|
                ((reviewCount >=2) & (streak==2))|
                ((reviewCount >=3) & (streak==1))|
                ((reviewCount >=4) & (streak==0))
        ) {
            updateStars(streak);
        }

       //Display Question
        TextView meaningDisplay = findViewById(R.id.mld_cyn);

        // An even chance of a true statement (quizType 1) built from the word's own meaning or
        // pronunciation, or a false one (quizType 2) built from a randomly drawn item.
        if(coinFlip()){
            quizType = 1;
            String question_ls = " Do you remember ? ";
            Random random = new Random();
            int rand = random.nextInt(3) + 1; //1,2,3

            // rand is 1, 2 or 3, so a true statement is about the meaning two times in three and
            // about the pronunciation one time in three.
            if (rand <=2) {// Meaning
                if (wordLength>38){
                    meaningDisplay.setTextSize(20);
                } else{meaningDisplay.setTextSize(24);}
                question_ls = " The meaning of " + word + " is '" +meaning+ "'";
                questionText = question_ls;
            }
            if (rand >=3) {// Pronunciation
                if (wordLength>38){
                    meaningDisplay.setTextSize(20);
                } else{meaningDisplay.setTextSize(24);}
                question_ls = word+ " is pronounced '" +pronunciation+ "'";
                questionText = question_ls;
            }
        }
        else{
            quizType = 2;
            String question_rs = " Do you remember ? ";
            Random random2 = new Random();
            // rand2 is 1 to 5, so a false statement uses a drawn meaning two times in five and a
            // drawn pronunciation three times in five.
            int rand2 = random2.nextInt(5) + 1; //1-5

            if (rand2 <=2) { // Meaning
                // Fills remoteMeaning from an item drawn with mode 99; 154 below draws from the
                // word's own group so the pronunciation is comparable.
                loadQuestionWord(151);
                if (wordLength>38){
                    meaningDisplay.setTextSize(20);
                } else{meaningDisplay.setTextSize(24);}
                question_rs = " The meaning of " + word + " is '" +remoteMeaning+ "'";
                questionText = question_rs;
            }

            if (rand2 >=3) {// Pronunciation
                loadQuestionWord(154);
                if (wordLength>38){
                    meaningDisplay.setTextSize(20);
                } else{meaningDisplay.setTextSize(24);}
                question_rs = word+ " is pronounced '" +remotePronunciation+ "'";
                questionText = question_rs;
            }
        }
        meaningDisplay.setText(questionText);
    } //show question


    /**
     * Chooses the next screen from the streak and the pending count; the streak==4 test sits after
     * the first branch, which handles every other streak while reviews remain.
     */
    public void goToNextScreen() {
        Intent intent;
        Bundle bundle = new Bundle();
        if ((streak != 4) & (reviewCount >=1)){
            cancelTimers();
            // 45 makes the relaunched round load a fresh random word; 999 is only a filler for the
            // id slot, which code 45 ignores; the current streak is carried forward.
            int[] yk2_gx = new int[]{45, 999, streak}; //Yes, no quiz
            bundle.putIntArray("yk_gx", yk2_gx);
            intent = new Intent(this, Yn.class);
        }
        else if (streak == 4){
            cancelTimers();
            int[] bk_gx = new int[]{131, 0};
            bundle.putIntArray("bk_gx", bk_gx);
            intent = new Intent(this, PhraseActivity2.class);

        } else if (streak >=5){
                    returnHome();
                    return;
        }else{return;}

        intent.putExtras(bundle);
        // CLEAR_TOP together with finish keeps repeated rounds from stacking activities on the
        // back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

        public void advance(){
            goToNextScreen();
        }


    /**
     * Clears the pending mark and sends a "b" update for whichever word was loaded; a wordSource
     * outside 0 and 1 records nothing.
     */
    public void recordAnswer(){

        if (wordSource==0){
            quizDb.clearPending(mainId);
            String[] cw = new String[]{"b", Integer.toString(mainId)}; // Source Main Word Id
            quizDb.updateVcu(cw);

        }
        if (wordSource==1){
            quizDb.clearPending(altId);
            String[] cw = new String[]{"b", Integer.toString(altId)}; // Source Alt Word Id
            quizDb.updateVcu(cw);
        }
    }


    /**
     * True with probability one half.
     */
    public static boolean coinFlip(){
        return Math.random() < 0.5;
    }

    /**
     * True with probability 0.03, so roughly three rounds in a hundred try to show an ad.
     */
    public static boolean rareRoll(){
        return Math.random()<0.03;
    }
    /**
     * Outside practice mode and only on a rareRoll, loads an interstitial and shows it as soon as
     * it finishes loading.
     */
    private void maybeShowAd(){
        if ((practiceFlag ==0)) {
            if (rareRoll()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        interstitialAd.show();
                    }
                };

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(adListener);
            }
        }
    }

    /**
     * Must run before loadStats and every other database call in onCreate.
     */
    private void initQuizDb() {
        quizDb = new StudyDatabase(this);
        quizDb.open();
    }


    /**
     * The cross button means "false": it is the correct answer only for quizType 2.
     */
    private void setupCloseButton() {
        ImageButton exit_button = findViewById(R.id.slb_sc);
        exit_button.setImageResource(R.drawable.ic_close_white_48dp);
        exit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending mark is cleared before judging, so it is cleared whether the answer
                // is right or wrong.
                recordAnswer();
                //Record answer
                long sdl = 321;
                // Yes =789, No=321;
                if(quizType ==2){
                    // Correct: the schedule gets 789, the streak grows, and the round chains on
                    // only when at least two reviews are pending; otherwise it goes home.
                    sdl = 789;
                    long[] updates_rs_mt = new long[]{startTime, wordId, sdl , wordStatus};

                    quizDb.updateSchedule(updates_rs_mt);
                    streak = streak+1;
                    Toast.makeText(getApplicationContext(), "Correct ! ", Toast.LENGTH_SHORT).show();

                    if (reviewCount>= 2) {advance();}
                    else{returnHome();}
                }
                // Wrong: the schedule gets 321 and the streak resets before going home.
                if(quizType ==1) {

                    long[] updates_ls_mt = new long[]{startTime, wordId, sdl, wordStatus};

                    quizDb.updateSchedule(updates_ls_mt);

                    // A wrong answer on a word with status 1 calls setFav with 0 outside practice
                    // mode, which the toast below reports as deactivated.
                    if ((wordStatus==1) & (practiceFlag==0)){
                        long[] upd = new long[]{0, wordId};
                        quizDb.setFav(upd);
                    }
                    streak = 0;
                    String little_s = "Incorrect.";
                    if (wordStatus==1){little_s = "Incorrect. Word deactivated. ";}//Status
                    Toast.makeText(getApplicationContext(), little_s, Toast.LENGTH_SHORT).show();
                    returnHome();
                }
            }
        });
    }

    /**
     * The check button means "true": the mirror of the cross button, correct only for quizType 1.
     */
    private void setupCheckButton() {
        ImageButton check_button = findViewById(R.id.slb_fc);
        check_button.setImageResource(R.drawable.ic_check_white_48dp);
        check_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordAnswer();
                //Record answer
                long sdl = 321;

                // Same correct-answer path as the cross button, with the same 789 update and
                // chaining rule.
                if(quizType ==1){
                    sdl = 789;
                    long[] updates_ls_mt = new long[]{startTime, wordId, sdl , wordStatus};

                    quizDb.updateSchedule(updates_ls_mt);
                    streak = streak+1;
                    Toast.makeText(getApplicationContext(), "Correct ! ", Toast.LENGTH_SHORT).show();
                    if (reviewCount>= 2) {advance();}
                    else{returnHome();}
                }
                // Same wrong-answer path as the cross button, including deactivation for status 1
                // outside practice.
                if(quizType ==2){
                    sdl = 321;
                    long[] updates_rs_mt = new long[]{startTime, wordId, sdl , wordStatus};
                    quizDb.updateSchedule(updates_rs_mt);
                    if ((wordStatus==1) & (practiceFlag==0)){
                        long[] upd = new long[]{0, wordId};
                        quizDb.setFav(upd);}
                    streak = 0;
                    String little_s = "Incorrect.";
                    if (wordStatus==1){little_s = "Incorrect. Word deactivated.";}//Status
                    Toast.makeText(getApplicationContext(), little_s, Toast.LENGTH_SHORT).show();
                    returnHome();
                }

            }
        });
    }

    /**
     * Maps the remaining time onto both progress bars; it only animates, and leaving the screen is
     * handled by exitTimer.
     */
    public class ProgressCountdown extends CountDownTimer {

        public ProgressCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }
        @Override
        public void onFinish() {
           progressLeft.setProgress(0);
            progressRight.setProgress(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Dividing by 100 turns the 10000 ms span into 100 to 0; with 4500 ms left both bars
            // show 45.
            progressLeft.setProgress((int) (millisUntilFinished / 100));
            progressRight.setProgress((int) (millisUntilFinished / 100));
                }
    }

    /**
     * Both bars start at 100 and share one timer, so they drain in step.
     */
    public void setupProgressBars(){
        progressLeft = findViewById(R.id.p_sarl);
        Resources res = getResources();
        Drawable barLoad = res.getDrawable(R.drawable.yn_pbd);
        progressLeft.setProgressDrawable(barLoad);
        progressLeft.setBackgroundColor(getResources().getColor(R.color.white));
        progressLeft.setProgress(100);

        progressRight = findViewById(R.id.p_sarr);
        Resources res2 = getResources();
        Drawable barLoad2 = res2.getDrawable(R.drawable.yn_pbd);
        progressRight.setProgressDrawable(barLoad2);
        progressRight.setBackgroundColor(getResources().getColor(R.color.white));
        progressRight.setProgress(100);

        // Ten seconds with a tick every 100 ms; it ends before the twelve-second exitTimer, so the
        // bars reach 0 shortly before the screen closes.
        progressTimer = new ProgressCountdown(10000, 100);
        progressTimer.start();
    }

/**
 * Cancels both timers first so neither fires after this activity hands over to Sv.
 */
public void openMenu() {
    cancelTimers();
    Intent intent = new Intent(this, Sv.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
}

/**
 * Every "leave the quiz" path (wrong answer, menu, up, back, too few reviews) goes through here to
 * Sv.
 */
public void returnHome() {
    openMenu();

}
//----------------------Load Words----------------------

    private void readStats(Cursor csr2) {
        // Every row overwrites level (column 4) and practiceFlag (column 10), so the last row
        // wins; on an empty cursor both stay 0.
        if (csr2.moveToFirst()) {
            do {
                level = csr2.getInt(4);
                practiceFlag = csr2.getInt(10);
            } while (csr2.moveToNext());
        }
        csr2.close();
    }


    private void readMainWord(Cursor csr3) {
        // Columns 0–3 are id, word, meaning and pronunciation, 8 is status, 15 group and 16
        // length; with several rows the last one is kept.
        if (csr3.moveToFirst()) {
            do {
                mainId = csr3.getInt(0);
                mainWord = csr3.getString(1);
                mainMeaning = csr3.getString(2);
                mainPronunciation = csr3.getString(3);
                mainStatus = csr3.getInt(8);
                mainGroup = csr3.getInt(15);
                mainLength = csr3.getInt(16);
            } while (csr3.moveToNext());
        }
        csr3.close();
        // Copied into the active fields after the cursor closes; on an empty cursor these copy the
        // previous values, " " and 0 on a first load.
        word = mainWord;
        meaning = mainMeaning;
        pronunciation = mainPronunciation;

        wordGroup = mainGroup;
        wordLength = mainLength;
    }

    /**
     * Same column layout and last-row rule as readMainWord, but fills the alt fields and makes
     * them active.
     */
    private void readAltWord(Cursor csr4) {
        if (csr4.moveToFirst()) {
            do {
                altId = csr4.getInt(0);
                altWord = csr4.getString(1);
                altMeaning = csr4.getString(2);
                altPronunciation = csr4.getString(3);
                altStatus = csr4.getInt(8);
                altGroup = csr4.getInt(15);
                altLength = csr4.getInt(16);
            } while (csr4.moveToNext());
        }
        csr4.close();

        word = altWord;
        meaning = altMeaning;
        pronunciation = altPronunciation;

        wordGroup = altGroup;
        wordLength = altLength;

    }


    /**
     * Only columns 2 and 3 are needed, since the statement keeps the tested word and swaps in the
     * drawn meaning or pronunciation.
     */
    private void readRemoteWords(Cursor csrM){
        if (csrM.moveToFirst()) {
            do {
                remoteMeaning = csrM.getString(2);
                remotePronunciation = csrM.getString(3);
            } while (csrM.moveToNext());
        }
        csrM.close();

    }


    /**
     * Must run before loadMainWord, which reads level, and before maybeShowAd, which reads
     * practiceFlag.
     */
    public void loadStats() {
        readStats(quizDb.getSettings());
    }


    public void loadAltWordById(){

        readAltWord(quizDb.getItemById(wordId));
    }


    /**
     * Mode 97 with the current level asks getRandomItem for one word to test.
     */
    public void loadMainWord(){
        int[] modeAndLevel = new int[]{97, level};
            readMainWord(quizDb.getRandomItem(modeAndLevel));
    }


    /**
     * 151 draws with mode 99 and a fixed 3; 154 draws with mode 101 filtered by wordGroup, so it
     * needs the word loaded first; any other code leaves the remote fields unchanged.
     */
    private void loadQuestionWord(int code){
        if (code ==151 ) {
            int[] modeAndLevel = new int[]{99, 3};
            readRemoteWords(quizDb.getRandomItem(modeAndLevel));
        }
        if (code ==154 ) {
            int[] modeAndLevel = new int[] {101, wordGroup};
            readRemoteWords(quizDb.getRandomItem(modeAndLevel));
        }

    }


//------------------------OnCreate--------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: database, settings, launch extras, word, timers, pending count, question,
        // then buttons, because each step reads fields set by the ones before.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.y_yn);

        //Load DB
        initQuizDb();

        //Navigation ActionBar
        getActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#013E60")));
        actionBar.setTitle(" Do you remember ? ");

        //Load Start Time
        Calendar calendar = Calendar.getInstance();
        // One timestamp for the whole round, so countPending and the schedule updates agree on
        // "now".
        startTime = calendar.getTimeInMillis();

        //load stats
        loadStats();

        // The intent must carry an int array "yk_gx" of at least three values; without it
        // getExtras or the indexing below throws.
        Bundle bundle = getIntent().getExtras();
        int[] codeArray = bundle.getIntArray("yk_gx");
        launchCode = codeArray[0];
        int selectedId = codeArray[1];
        streak = codeArray[2];


        //load interstitial
        maybeShowAd();

        //load word
        if ((launchCode == 77)|(launchCode == 33)|(launchCode == 45)){
            // wordId, wordStatus and wordSource must be copied right after loading, because the
            // button handlers and recordAnswer read them.
            loadMainWord();
            wordId = mainId;
            wordStatus = mainStatus;
            wordSource = 0;

        }


        // For code 14 the id comes from the extra rather than a random draw.
        if (launchCode == 14){
            wordId = selectedId;
            loadAltWordById();

            wordStatus = altStatus;
            wordSource = 1;

        }

        // The timers start before the pending count is read, so the twelve-second window covers
        // the database work and the question setup.
        startExitTimer();
        setupProgressBars();


        //Num of cycles pending
        reviewCount = quizDb.countPending(startTime);

        //Show Question
        showQuestion();

        // Buttons are wired last so no answer can be recorded before quizType and questionText are
        // set.
        setupCheckButton();
        setupCloseButton(); // close
    }

    /**
     * Only onFinish acts; the ticks are ignored.
     */
    private void startExitTimer() {
        exitTimer = new CountDownTimer(12000, 500) {
            @Override
            public void onFinish() {
                openMenu();
            }
            @Override
            public void onTick(long millisecondsUntilFinish) {}
        }.start();
    }

    //------------------------OnCreate--------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.yn, menu);
        return true;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database before stopping the timers; no timer callback touches quizDb
        // directly.
        quizDb.close();
        cancelTimers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share, the save-menu item and the up arrow are handled here; anything else goes to the
        // framework.
        int id = item.getItemId();
        if (id == R.id.ynm_sh) {
            String share_ch="";
            if (wordSource==0){
                Random share_choice = new Random();
                // A roll of 1 to 3 builds a message about the tested word and 4 to 6 a generic
                // store message, so each is equally likely.
                int share_fate = share_choice.nextInt(6) + 1; //1-6
                if (share_fate == 1){share_ch = "I just learnt " + mainWord +" means " + mainMeaning + " on Beginner Hebrew App! ";}
                if (share_fate == 2){share_ch = "Do you know that " + mainWord +" is pronounced '" + mainPronunciation + "' ? ";}
                if (share_fate == 3){share_ch = "I just learnt on Beginner Hebrew App that " + mainWord+ " means '" + mainMeaning + "'";}
                if (share_fate >= 4){share_ch = "Check out Beginner Hebrew on Google Play Store !";}
            }
            if (wordSource==1){
                Random share_choice = new Random();
                int share_fate = share_choice.nextInt(6) + 1; //1-6
                if (share_fate == 1){share_ch = "I just learnt " + altWord +" means " + altMeaning + " on Beginner Hebrew App! ";}
                if (share_fate == 2){share_ch = "Do you know that " + altWord +" is pronounced '" + altPronunciation + "' ? ";}
                if (share_fate == 3){share_ch = "I just learnt on Beginner Hebrew App that " + altWord+ " means '" + altMeaning + "'";}
                if (share_fate >= 4){share_ch = "Check out Beginner Hebrew on Google Play Store !";}
            }
            // Plain-text ACTION_SEND lets the user choose any app that accepts shared text.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, share_ch);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

            return true;
        }
        if (id == R.id.ynm_sv) {
            returnHome();
            return true;
        }

        // The action-bar up arrow, enabled in onCreate, returns to Sv like the other exits.
        if (id == android.R.id.home) {
            returnHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


//--------- Pause, resume------------------
    @Override
    protected void onPause() {
        // Releases the database while the screen is not in the foreground; onResume opens it
        // again.
        super.onPause();
        quizDb.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        quizDb.open();
    }

    @Override
    public void onBackPressed() {
        // Back goes to Sv through returnHome instead of the previous activity, and cancels both
        // timers on the way.
        returnHome();

    }
}
