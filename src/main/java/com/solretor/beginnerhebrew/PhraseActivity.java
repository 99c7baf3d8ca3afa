/*
 * Runs one study screen: it shows one database phrase at a time, times when the two buttons
 * unlock, records each phrase the user taps as learned, and decides when to move on to the next
 * phrase, the review screen or the menu. onCreate opens the database, loads progress from settings
 * and shows the first phrase. After that, control loops through showNewWord, startTickTimer,
 * startFeedbackTimer and the button listeners, which share the activity's fields such as
 * learnedToday, attempts, mode, level and the current word. Leaving always goes through goToMenu
 * or goToResults, which cancel the timers and finish the activity.
 */
package com.solretor.beginnerhebrew;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Random;

public class PhraseActivity extends Activity {
	
    private AdView adView;
	/**
	 * Marks whether the current phrase has been counted: 38 means the next right-button tap adds
	 * to learnedToday, and that tap sets it to 65 so later taps on the same phrase don't count
	 * again; the left button sets it back to 38.
	 */
	int mode = 38;
	int learnedToday = 0;					//learnedToday
	/**
	 * Stays 0 unless settings report skipped == 0, in which case it is 12; with 0, learnedToday <=
	 * -1 is never true, so onCreate goes straight to results or the menu.
	 */
	int sessionSize = 0;					
	/**
	 * Counts left-button advances in this activity instance; its value picks the checkpoints at
	 * which a review may be offered.
	 */
	int attempts = 0;
	
	StudyDatabase database;
	/**
	 * Time at which onCreate ran; the left button counts pending reviews against this time, not
	 * against the time of the tap.
	 */
	long startMillis = 0;
	long lastRowId = 0;
	long nextRowId = 0;
	int dueRows = 0;
	
	/**
	 * Filled by readProgress: level, savedLearned and skipped come from columns 4, 8 and 10 of the
	 * settings row.
	 */
	int savedLearned = 0; 
	int level = 0;
	int skipped = 0;
    int _id = 0;				
    
    /**
     * Current phrase, overwritten by readWord each time loadWord runs; the share menu and the
     * right button read these values.
     */
    String word = " ";
    String meaning = " ";
    String pronunciation = " ";
    int strength = 0;
    int score = 0; 
    
    
    /**
     * Stay null until the first phrase is shown, which is why cancelTimers checks both.
     */
    CountDownTimer feedbackTimer;
    CountDownTimer tickTimer;   
	int shownCount = 0; 
	
	private void loadAd() {
		adView = findViewById(R.id.bp_adv);
		AdRequest adRequest = (new AdRequest.Builder()).build();
		adView.loadAd(adRequest);
	}
	
    //LOAD READ AND INITIATE THE STATS
    private void loadProgress(){
    	Cursor wcr = database.getSettings();    	
    	readProgress(wcr);
    }
    
    //GET NEXT WORD TO SHOW
    private void loadWord(){
  	  // The level read from settings goes in as the second element, so the query depends on
  	  // loadProgress having run first.
  	  int[] rix = {90,level};
  	  Cursor wcr = database.getRandomItem(rix);  	      
  	  readWord(wcr);   	
    }
    
	//LOAD PROGRESS DATA FROM DB 
    private void readProgress (Cursor cursor){
		/*loading cursor and all relevant data*/
		if (cursor. moveToFirst()){
			// If several rows come back, each one overwrites the fields and the last row wins; an
			// empty cursor leaves the fields unchanged.
			do{
				cursor.getInt(0);
				cursor.getLong(1);
				cursor.getLong(2);
				cursor.getInt(3);
				level = cursor.getInt(4);
				cursor.getInt(5);
				cursor.getString(6);
				cursor.getString(7);
				savedLearned = cursor.getInt(8);
				cursor.getInt(9);
				skipped = cursor.getInt(10);
				
			}while(cursor.moveToNext());
		}
		// Closed here in every case, so callers must not reuse the cursor.
		cursor.close();
    }

	//LOAD WORD DATA FROM DB 
    private void readWord (Cursor cursor){
		/*loading cursor and all relevant data*/
		if (cursor. moveToFirst()){
			// Only columns 0 to 3, 15 and 16 are kept; as with readProgress, an empty result
			// leaves the previous phrase's values in place.
			do{
				_id = cursor.getInt(0);
				word = cursor.getString(1);	
				meaning = cursor.getString(2);	
				pronunciation = cursor.getString(3);
				cursor.getInt(4);
				cursor.getLong(5);
				cursor.getLong(6);
				
				cursor.getInt(7);
				cursor.getInt(8);				
				cursor.getString(9);
				cursor.getLong(10);
				cursor.getInt(11);			
				cursor.getInt(12);
				cursor.getString(13);
				cursor.getLong(14);
				
				strength = cursor.getInt(15);
				score = cursor.getInt(16);
				
			}while(cursor.moveToNext());
		}
		cursor.close();
    }
    

    //coinFlip
    public static boolean coinFlip(){
    	// True with probability 0.5; rollThreeQuarters below works the same way with 0.75.
    	return (Math.random() < 0.5);
    }
    
    //rollThreeQuarters
    public static boolean rollThreeQuarters(){
    	return (Math.random() < 0.75);
    }
  
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.y_bp);
        openDatabase();
		final ActionBar topBar = getActionBar();
		topBar.setDisplayHomeAsUpEnabled(true);
		loadAd();
    	 
    	//set date/time
    	Calendar c = Calendar.getInstance();
		long timeInMillis = c.getTimeInMillis();
		// Kept for the whole life of the activity and used later by the left button's
		// pending-review count.
		startMillis = timeInMillis;
    
		//read and load the most recent progress
		
		loadProgress();
		
		if (skipped == 0) {
			sessionSize = 12;
		}
		
		// Carries on the day's count from settings, so a session resumed after the menu doesn't
		// start again at zero.
		learnedToday = savedLearned;
			
		//refresh level
		refreshLevel();
		
    	//start action for a created activity  
		final Bundle b = getIntent().getExtras();   
		final int code1 = b.getIntArray("bk_gx")[0]; 
		final int code2 = b.getIntArray("bk_gx")[1]; 		
	    // Example: with sessionSize 12 and learnedToday 5, a count of 40 shows a phrase and a
	    // count of 1 goes to the menu; with learnedToday 12 the session is over, and the pending
	    // count chooses between results and the menu.
	    int levelCountInt = (int) (database.countUnseenUpTo(level));

	    if (learnedToday <= sessionSize -1){ 
	      	//START NEW WORD -- if today's session is not finished
	      	if ((skipped==0) &(levelCountInt>= 2 &levelCountInt<= 3806)) {
	        	showNewWord();
	        } else if ((skipped==0) &(levelCountInt<= 1)){
	        	goToMenu();
	        }
	    // IF SESSION IS FINISHED LETS SEEE IF THERE ARE ANY DUE REVIEWS.. 
	    } else {	
			if(database.countPending(timeInMillis) >=1){
				goToResults(); 	
			} else {
				goToMenu();
			}			    		         	
	    }    
         
    } //END ONCREATE

    

	private void openDatabase(){
		database = new StudyDatabase(this);
		database.open();
	}
    
    public void cancelTimers(){
    	// Either timer may still be null if no phrase has been shown yet.
    	if (feedbackTimer != null){
    		feedbackTimer.cancel(); 
    	} 
    	if (tickTimer!=null){
    		tickTimer.cancel();
    	}     	
    }
  
   
    	
	//refresh level - queries the word count once level 7 is reached
	public void refreshLevel() {
		  if (skipped==0&&level==7){
		  	database.countUnseenUpTo(level);  
		  } 		
		}
	
	
    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.bp, menu);
		return true;
	}  
    
    //showNewWord
    public void showNewWord(){
    	
  
    	String countString = Integer.toString(learnedToday);
    	// The local countString is taken before this increment and comes from learnedToday, not
    	// from shownCount.
    	shownCount = shownCount + 1;    	

    	final ActionBar topBar = getActionBar();   
    	ColorDrawable newColor = new ColorDrawable(Color.parseColor("#013E60"));
    	topBar.setBackgroundDrawable(newColor);
    	
      	// Reset for every phrase; the share menu only builds a message while this is 0.
      	dueRows = 0;
    	
    	
    	// With no phrase learned yet the bar reads "New Phrase!"; otherwise, for example with
    	// learnedToday 3, it reads "3 words learnt today. ".
    	if (learnedToday==00){
     		topBar.setTitle("  New Phrase! ");      			  			
    	}    	
    	else if (learnedToday!=00){    		
        	String barTitle = ""+countString+" words learnt today. ";
      		topBar.setTitle(barTitle);
    	} 
    
    	// Must run before the TextViews are filled, because it loads word, meaning, pronunciation,
    	// strength and score into the fields used below.
    	loadWord();

      	TextView tvWord = findViewById(R.id.mld_t); 
      	TextView tvMeaning  = findViewById(R.id.mld_c); 
        TextView tvPronunciation = findViewById(R.id.mld_b); 
        
        tvWord.setTextColor(getResources().getColor(R.color.grsv));
        tvMeaning.setTextColor(getResources().getColor(R.color.silv));
        tvPronunciation.setTextColor(getResources().getColor(R.color.silv));
        
        // Phrases with strength 6 or more get the smaller sizes 26 and 16 instead of 52 and 22; a
        // score of 30 or more shrinks the meaning from 26 to 22.
        if (strength>=6) {
        	tvWord.setTextSize(26);
        	tvPronunciation.setTextSize(16);
        } else {
        	tvWord.setTextSize(52);
        	tvPronunciation.setTextSize(22);  
        }
        
        if (score>=30){
        	tvMeaning.setTextSize(22);	
        } else {
        	tvMeaning.setTextSize(26);
        }
        
      	tvWord.setText(word);          
      	tvMeaning.setText(meaning);   
      	tvPronunciation.setText(pronunciation);
      	
      	// Starts the unlock chain: half a second with both buttons disabled, then the left button
      	// unlocks and a further 1.5 seconds pass before the right button unlocks.
      	startTickTimer();
    	
    } 
    
    //goToMenu
	public void goToMenu(){
   	    cancelTimers();
		
		Intent intent = new Intent(this, Sv.class);
		// Clearing the task means Back from the next screen can't come back here; finish also ends
		// this activity explicitly.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);  
		startActivity(intent);
		finish();
	} 
	

	//And goToResults
	public void goToResults(){
		
   	    cancelTimers();
		
		Bundle bundle=new Bundle();//Create new bundle
		int[] intBundle = {33,0,0};
		bundle.putIntArray("yk_gx", intBundle);				
		Intent intent = new Intent(this, Yn.class);
		intent.putExtras(bundle);	
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);  
		startActivity(intent);
		finish();
	}
    
    @Override
    public void onBackPressed() {
		goToMenu();  		
    }
    
    //startTickTimer
    public void startTickTimer(){
		final ImageButton wL = findViewById(R.id.lwl_but);
		final ImageButton wR = findViewById(R.id.lwr_but);

		int countInterval = 100;
		// Five hundred milliseconds with ticks every 100; onTick keeps both buttons disabled
		// throughout.
		int totalMillis = 500;
		
	     tickTimer = new CountDownTimer(totalMillis, countInterval) {
		    	
			     public void onTick(long millisUntilFinished) {
			         
			    	 // Example with sessionSize 12: while learnedToday is 0 to 10 the left icon is
			    	 // a forward arrow, and at 11 it becomes a list icon, since the next tap ends
			    	 // the session.
			    	 if (learnedToday<=sessionSize-2) {
			    		 wL.setImageResource(R.drawable.ic_arrow_forward_white_48dp);
			    	 } else if (learnedToday==sessionSize-1)  {
			    		 wL.setImageResource(R.drawable.ic_list_white_48dp);
			    	 }
		    	
			    	 wL.setEnabled(false);	
			    	 wR.setImageResource(R.drawable.ic_purp);
			    	 wR.setEnabled(false);
			     }
	
			     public void onFinish() {
		    	 
			    	 wL.setEnabled(true);	
			    	 // The left listener is attached only once the wait is over, and the right
			    	 // button's own wait starts only after this.
			    	 setupLeftButton();
			    	 startFeedbackTimer();		    			    		
			    	 
			     }
		     }.start();			
    }
    

    
	public void setupLeftButton(){
		
		ImageButton wL = findViewById(R.id.lwl_but);
		wL.setOnClickListener(new View.OnClickListener() {
		      public void onClick(View v) { 
		    	
			    	final ImageButton wRf = findViewById(R.id.lwr_but);
		    	    wRf.setImageResource(R.drawable.ic_purp);						
			    	
		    		// Re-arms counting for the next phrase before anything else happens.
		    		mode = 38;
		    		// Taken once per tap against startMillis and reused by every branch below.
		    		long dueCount = database.countPending(startMillis);
		    		long[] ms = {35l,_id};
		    		database.setOtr(ms);
		        	int levelCountInt = (int) database.countUnseenUpTo(level);  
		        	
		    		// Checkpoint trace: at attempts 7, a heads coinFlip with dueCount 2 goes to
		    		// results without incrementing attempts, while tails moves to 8 and shows a
		    		// new phrase; at 35, 51, 77 and 95 the chance is three in four, and at 100 the
		    		// session always leaves.
		    		if (learnedToday <=sessionSize-1){      
		    			//attempts away from the checkpoints 3, 7, 13, 21, 35, 51, 77, 95 and 100 go straight on
				    	if ((attempts <= 2) ||
				    		((attempts >= 4) & (attempts <= 6)) ||
				    		((attempts >= 8) & (attempts <= 12)) ||
			    	     	((attempts >= 14) & (attempts <= 20)) ||
			    		    ((attempts >= 22) & (attempts <= 34)) ||
			    	     	((attempts >= 36) & (attempts <= 50)) ||
			    		    ((attempts >= 52) & (attempts <= 76)) ||
							((attempts >= 78) & (attempts <= 94)) ||
							((attempts >= 96) & (attempts <= 99))){ 
				    		attempts = attempts + 1;
				 	        if (skipped==0){
				    		   	if ((levelCountInt>= 2) &(levelCountInt<= 3806)) {
				    		   		showNewWord();
				    		   	} else if ((skipped==0) &(levelCountInt== 1)){						    			      
				    		   		goToMenu();   	
				    		   	}   
				    		} 
				    	} else if ((attempts == 35)||(attempts == 51)||(attempts==77)||(attempts==95)){
					    	if (rollThreeQuarters()) {
					    		if (dueCount >= 1){
					    			goToResults();						    					    	 		
						    	} else {
						    		attempts = attempts + 1;
					 	  	        if (skipped==0){
					 	  	        	if ((levelCountInt>= 2) &(levelCountInt<= 3806)) {
							 	    		   	showNewWord();
					    		   			} else if ((skipped==0) &(levelCountInt== 1)){						    			      
					    		   				goToMenu();   	
						 	    		   	}  	 
					 	  	        }
					    		}
							} else {
				 	  	       	attempts = attempts + 1;
				 	  	        if (skipped==0){
				 	  	        	if ((levelCountInt>= 2) &(levelCountInt<= 3806)) {
						 	    		   	showNewWord();
				    		   			} else if ((skipped==0) &(levelCountInt== 1)){						    			      
				    		   				goToMenu();   	
					 	    		   	}   	 
				 	  	        } 
							}	
				    	} else if ((attempts == 3)||(attempts == 7)||(attempts==13)||(attempts==21)){
					    	if (coinFlip()) {
					    		if (dueCount >= 1){
					    			goToResults();						    					    	 		
						    	} else {
						    		attempts = attempts + 1;
					 	  	        if (skipped==0){
					 	  	        	if ((levelCountInt>= 2) &(levelCountInt<= 3806)) {
							 	    		   	showNewWord();
					    		   			} else if ((skipped==0) &(levelCountInt== 1)){						    			      
					    		   				goToMenu();   	
						 	    		   	}  	 
					 	  	        }
						    	}
							} else {
				 	  	       	attempts = attempts + 1;
				 	  	        if (skipped==0){
				 	  	        	if ((levelCountInt>= 2) &(levelCountInt<= 3806)) {
						 	    		   	showNewWord();
				    		   			} else if ((skipped==0) &(levelCountInt== 1)){						    			      
				    		   				goToMenu();   	
					 	    		   	}   	 
				 	  	        } 
							}					    		
				        } else if (attempts == 100) { 
					        // Reached only when 100 attempts are made within one session, which
					        // requires sessionSize to exceed 100.
					        if (dueCount >= 1){
					        	goToResults();
					        } else {
					        	goToMenu();
					        }   
					    }
					    	
		    		} else if (dueCount >= 1) {  
						//user has just finish the sesson and will be auto returned to quiz
						goToResults();
					} else {
			        	// The session is finished and nothing is pending, so it returns to the
			        	// menu.
			        	goToMenu();   		   	
			    	}				 	  	        
		    }
		});		
	}	 
    
	public void startFeedbackTimer(){
		final ImageButton wR = findViewById(R.id.lwr_but);
		
		int countInterval = 100;
		// The right button stays disabled for 1.5 seconds after the left one unlocks.
		int totalMillis = 1500;
		
		feedbackTimer = new CountDownTimer(totalMillis, countInterval) {
		
			public void onTick(long millisUntilFinished) {
				wR.setImageResource(R.drawable.ic_purp);
		    	wR.setEnabled(false);
			}
		
			public void onFinish() {
         	   	wR.setImageResource(R.drawable.ic_add_white_48dp);
         	   	wR.setEnabled(true);
         	    // The click listener is attached only now, so a tap before this point does
         	    // nothing.
         	    setupRightButton();
			}
		}.start();		
	}
	
	//setupRightButton
	public void setupRightButton(){
		
		final ImageButton wR = findViewById(R.id.lwr_but);
		wR.setOnClickListener(new View.OnClickListener() {
		      public void onClick(View v) { 
		    
		    	Calendar c = Calendar.getInstance();
		  		long timeInMillis = c.getTimeInMillis();
		    	
		    	    // The next row id is one past the current maximum; the same id is used however
		    	    // often the button is tapped for one phrase, because both values are
		    	    // recomputed each time.
		    	    lastRowId = database.getMaxUio();
		    	    nextRowId = lastRowId + 1;
		    	    
		    		final int wordId = _id;
			        final long startMilliSee1 = timeInMillis;				        
			        final long endMilliSee60 = startMilliSee1+60000;
		    	    // The array holds the word id, now, now plus 60000 ms (one minute), now plus
		    	    // 691200000 ms (eight days), the new row id and a constant 1, in the order
		    	    // updateRow receives them.
		    	    final long endMilliSee8 = startMilliSee1+691200000;
		    	    final int ek = 1; //ek is always one; 
		    		final long[] md = {wordId,startMilliSee1,endMilliSee60,endMilliSee8,nextRowId,ek};
		    		database.updateRow(md);

		    		
		    		// Guards the daily count: a second tap on the same phrase still updates the
		    		// row but doesn't increase learnedToday again.
		    		if (mode == 38){
		    			learnedToday = learnedToday + 1;
		    			database.setNoa(learnedToday);
		    			mode = 65;
		    		}
		    		
		    		// Checked after each tap, so a promotion takes effect on the very next
		    		// loadWord.
		    		checkLevelUp();
		    	
			    	// The check icon and the black text show that the tap was recorded.
			    	wR.setImageResource(R.drawable.ic_check_black_48dp);
			    	
			    	TextView tvWord = findViewById(R.id.mld_t); 
			      	TextView tvMeaning  = findViewById(R.id.mld_c); 
			        TextView tvPronunciation = findViewById(R.id.mld_b); 
			        
			        tvWord.setTextColor(getResources().getColor(R.color.black));
			        tvMeaning.setTextColor(getResources().getColor(R.color.black));
			        tvPronunciation.setTextColor(getResources().getColor(R.color.black));
		    	
		  }			
		});		
	}
		public void checkLevelUp(){	  
		//STAGE 1 : UPTO 650
		//STAGE 2 : UPTO 1,300 (650)
		//STAGE 3 : UPTO 1,950 (650)
		//STAGE 4 : UPTO 2,600 (650)
		//STAGE 5 : UPTO 3,250 (650)
		//STAGE 6 : UPTO 3,806 (556) 		
		if (level==1) {
			// Promotion needs the count to fall inside a narrow window; for example, 645 moves
			// level 1 to 2, but 660 leaves it at 1. The checks run one after another, so several
			// levels can be passed in a single call if the counts allow.
			int leveledCount = (int) database.countVl1();
			if (leveledCount <= 650 & leveledCount >= 640){
				database.setSio(2);
				level = 2;
			}
		}
		
		if (level==2) {
			int leveledCount = (int) database.countVl1to2();
			if (leveledCount >= 1290 & leveledCount <= 1300){
				database.setSio(3);
				level = 3;
			}
		}
		
		if (level==3) {
			int leveledCount = (int) database.countVl1to3();
			if (leveledCount <= 1950 & leveledCount >= 1940){
				database.setSio(4);
				level = 4;
			}
		}
		
		if (level==4) {
			int leveledCount = (int) database.countVl1to4();
			if (leveledCount >= 2590 & leveledCount <= 2600){
				database.setSio(5);
				level = 5;
			}
		}
		
		if (level==5) {
			int leveledCount = (int) database.countVl1to5();
			if (leveledCount >= 3240 & leveledCount <= 3250){
				database.setSio(6);
				level = 6;
			}
		}

		if (level==6) {
			int leveledCount = (int) database.countVl1to6();
			// The last step needs an exact count of 3805 rather than a window.
			if (leveledCount==3805){
				database.setSio(7);
				level = 7;
			}
		}
		
		
	}
    
    @SuppressWarnings("deprecation")
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
    	

         if (id == R.id.bpm_sv){
		         goToMenu(); 
		         return true;
         } else if (id == android.R.id.home) {
          	goToMenu(); 
          	return true;
         } else if (id == R.id.bpm_sh) { 
         	
         	String shareString = "";
         	
  		    if (dueRows==0){  
                 Random generator = new Random(); 
                 // Draws one of 1 to 6: values 1 to 3 each pick one phrase-specific message with
                 // odds of one in six, and 4 to 6 all give the generic message, so it appears half
                 // the time.
                 int i = 1+generator.nextInt(6);		      
		         if (i==1){
	           		shareString = "I just learnt "+word+ " means "+meaning+ " on Beginner Hebrew App! ";		        		
		         } else if (i==2){
		       		shareString = "Do you know that "+word+ " is pronounced "+pronunciation+ " ? ";		        		
		         } else if (i==3){
		       		shareString = "I just learnt on Beginner Hebrew App that "+word+" means "+meaning; 
		         } else if (i>= 4){
		        	shareString = "Check out Beginner Hebrew on Google Play Store !"; 
		         }   	           
         	} 
         	 	 		    
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
				// The share goes through the system chooser as plain text; if dueRows is not 0,
				// the shared text is empty.
				sendIntent.setType("text/plain");
				startActivity(sendIntent);      
				return true;
         }
     
        
        return super.onOptionsItemSelected(item);
    }
    
    
	// onPause
	protected void onPause(){
		super.onPause();
	
     	if (adView != null){
    		adView.pause();
    	}

		// Closed on every pause and reopened in onResume, so the database is open only while the
		// activity is in front.
		if (database != null) { 
		database.close();
		}
     	
		cancelTimers();	
	}	
    

    //onResume to reopen database
	protected void onResume(){
		super.onResume();
		// Reopened before any timer restarts, because the button listeners query the database.
		database.open();	
		// onPause cancels the timers: a phrase whose buttons were still waiting starts them again
		if (tickTimer != null && !findViewById(R.id.lwr_but).isEnabled()) {
			cancelTimers();
			tickTimer.start();
		}
     	if (adView != null){
    		adView.resume();
    	}
	}
	

	// onDestroy
	protected void onDestroy(){
		super.onDestroy();
		if (database != null) {
			database.close();
		}	
     	if (adView != null){
    		adView.destroy();
    	}
		cancelTimers();
	}  	
		
    
    
}
