/*
 * Shows one study item on screen and lets the learner favourite it, schedule it, or share it.
 * onCreate opens StudyDatabase, reads the saved level, count and starred flag, takes a mode and an
 * index from the launching intent, and then calls refreshDisplay. refreshDisplay uses the mode to
 * pick either a random item (the bonus fields) or the item with a given id (the phrase fields) and
 * fills three text views. The phase field records which of those two field sets is on screen, and
 * the favourite listener and the share menu both read it. Back, save and home all go through
 * openMainMenu, which starts Sv with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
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

public class PhraseActivity2 extends Activity {
	
	StudyDatabase database;
	private AdView adView;
	/**
	 * Starts from the saved count read in onCreate and is incremented and passed to setNoa each
	 * time an item is added.
	 */
	int viewCount = 0;
	/**
	 * mode and subIndex are elements 0 and 1 of the intent's "bk_gx" array.
	 */
	int mode = 0;
	int subIndex = 0;
	long startTime = 0;
	long maxId = 0;
	/**
	 * Set to one past the highest id read during creation and stored as the overall index when an
	 * item is added.
	 */
	long nextId = 0;
	/**
	 * 0 means the bonus fields are shown and 1 means the phrase fields loaded by id; only mode 15
	 * sets it to 1.
	 */
	int phase = 0;
	int detailId = 0;
	int savedCount = 0;
	int level = 0;
	int starred = 0;
	int wordId = 0;
	String wordText = " ";
	String meaning = " ";
	String pronunciation = " ";
	int wordOrder = 0;
	int favoriteStatus = 0;
	int hebrewLength = 0;
	int englishLength = 0;
	int bonusWordId = 0;
	String bonusWord = " ";
	String bonusMeaning = " ";
	String bonusPronunciation = " ";
	int bonusFavorite = 0;
	int updateCount = 0;

	@Override
	public void onBackPressed() {
		// Back does not simply pop this activity; it takes the same exit as the menu items.
		openMainMenu();
	}
	
	private void loadProgress () {
		Cursor cursor = database.getSettings();
		readProgress(cursor);
	}
	
	private void loadPhrase() {
		Cursor cursor = database.getItemById(detailId);
		readPhrase(cursor);
	}
	
	private void loadBonus() {
		// level comes from loadProgress, so loadProgress must run before any bonus load.
		int[] order = { 90, level };
		Cursor cursor = database.getRandomItem(order);
		readBonus(cursor);
	}
	
	/**
	 * Each read method copies columns by position, so it depends on the column order StudyDatabase
	 * returns. If several rows come back, the last row wins. An empty cursor leaves the previous
	 * values (0 or a single space) in place.
	 */
	private void readProgress(Cursor cursor) {
		if (cursor.moveToFirst()) {
			do {
				level = cursor.getInt(4);
				savedCount = cursor.getInt(8);
				starred = cursor.getInt(10);
			} while(cursor.moveToNext());
		}
		// The cursor is closed whether or not any row was read.
		cursor.close();
    }
	
	private void readBonus (Cursor cursor) {
		if (cursor.moveToFirst()) {
			do {
				bonusWordId = cursor.getInt(0);
				bonusWord = cursor.getString(1);
				bonusMeaning = cursor.getString(2);
				bonusPronunciation = cursor.getString(3);
				bonusFavorite = cursor.getInt(11); //isFavorite
			} while (cursor.moveToNext());
		}
		cursor.close();
	}
	
	private void readPhrase (Cursor cursor) {
		if (cursor.moveToFirst()) {
			do {
				wordId = cursor.getInt(0);
				wordText = cursor.getString(1);
				meaning = cursor.getString(2);
				pronunciation = cursor.getString(3);
				wordOrder = cursor.getInt(4);
				favoriteStatus = cursor.getInt(11); //isFavorite
				hebrewLength = cursor.getInt(15);
				englishLength = cursor.getInt(16);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}
	
	private void loadAd() {
		adView = this.findViewById(R.id.fu_adv);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	private void initDatabase() {
		database = new StudyDatabase(this);
		database.open();
	}
	
	/**
	 * Each branch sets the action bar title and fills the title, meaning and pronunciation views.
	 * Modes 97, 57, 131 and 22 draw a random item through loadBonus, while mode 15 loads the item
	 * whose id is subIndex. Any other mode only resets the colours and the bar background.
	 */
	public void refreshDisplay() {
		TextView currentTitle = findViewById(R.id.mld_t);
		TextView currentMeaning = findViewById(R.id.mld_c);
		TextView currentPronunciation = findViewById(R.id.mld_b);
		currentTitle.setTextColor(getResources().getColor(R.color.grsv));
		currentMeaning.setTextColor(getResources().getColor(R.color.silv));
		currentPronunciation.setTextColor(getResources().getColor(R.color.silv));
		updateCount = updateCount +1;
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#013E60")));
		if (mode == 97 || mode == 57) {
			String title = " New Phrase! ";
			actionBar.setTitle(title);
			loadBonus();
			currentTitle.setText(bonusWord);
			currentMeaning.setText(bonusMeaning);
			currentPronunciation.setText(bonusPronunciation);
		} else if (mode == 131) {
			String title = " Bonus Word! ";
			actionBar.setTitle(title);
			loadBonus();
			currentTitle.setText(bonusWord);
			currentMeaning.setText(bonusMeaning);
			currentPronunciation.setText(bonusPronunciation);
			// Only this branch arms the add button, so only mode 131 can schedule the shown word.
			setupAddButton(); 
		} else if (mode == 15) {
			// phase must be set before updateFavoriteIcon and setFavoriteListener, because both
			// act on the phrase fields only when phase is 1.
			phase = 1;
			detailId = subIndex;
			loadPhrase();
			updateFavoriteIcon();
			setFavoriteListener();
			String title = " .. take a moment. ";
			actionBar.setTitle(title);
			// Sizes follow the stored lengths. For example, hebrewLength 6 gives sizes 26/16,
			// while 5 gives 52/22.
			if (hebrewLength >= 6) {
				currentTitle.setTextSize(26);
				currentPronunciation.setTextSize(16);
			} else {
				currentTitle.setTextSize(52);
				currentPronunciation.setTextSize(22);
			}
			if (englishLength >= 30) {
				currentMeaning.setTextSize(22);
			} else {
				currentMeaning.setTextSize(26);
			}
			currentTitle.setText(wordText);
			currentMeaning.setText(meaning);
			currentPronunciation.setText(pronunciation);
		} else if (mode == 22) {
			// Resetting to 0 makes sharing use the bonus fields just loaded.
			phase = 0;
			String title = " One more. ";
			actionBar.setTitle(title);
			loadBonus();
			currentTitle.setText(bonusWord);
			currentMeaning.setText(bonusMeaning);
			currentPronunciation.setText(bonusPronunciation);
		}
	}
	
	/**
	 * favoriteStatus is read once and not updated, so the listener tracks state in tapState. On
	 * the first tap, status 0 writes 7, shows the filled heart and moves to 32; status 7 writes 0,
	 * shows the border heart and moves to 46. Later taps toggle between 32 and 46, writing each
	 * change. Any other status leaves tapState at 0, so every tap does nothing.
	 */
	public void setFavoriteListener() {
		final ImageButton favorite = findViewById(R.id.hrt_bt);
		if (phase == 1) {
			favorite.setOnClickListener(new View.OnClickListener() {
				int tapState = 0;

				@Override
				public void onClick(View v) {
					if (tapState == 0) {
						if (favoriteStatus == 0) {
							tapState = 32;
							database.setFav(new long[]{ 7, wordId });
						} else if (favoriteStatus == 7) {
							tapState = 46;
							database.setFav(new long[]{ 0, wordId });
							favorite.setImageResource(R.drawable.ic_favorite_border_white_36dp);
							return;
						} else {
							return;
						}
					} else if (tapState == 46) {
						tapState = 32;
						database.setFav(new long[]{ 7, wordId });
					} else if (tapState == 32) {
						tapState = 46;
						database.setFav(new long[]{ 0, wordId });
						favorite.setImageResource(R.drawable.ic_favorite_border_white_36dp);
						return;
					} else {
						return;
					}
					// Reached only from the two branches that wrote 7, so the filled heart always
					// follows a mark.
					favorite.setImageResource(R.drawable.ic_favorite_white_36dp);
				}
			});
		}
	}
	
	/**
	 * The icon changes only when the starred setting is 0. A status other than 0 or 7 leaves the
	 * current image.
	 */
	public void updateFavoriteIcon() {
		ImageButton favorite = findViewById(R.id.hrt_bt);
		if (starred == 0) {
			if (phase == 0) {
				if (bonusFavorite == 0) {
					favorite.setImageResource(R.drawable.ic_favorite_border_white_36dp);
				} else if (bonusFavorite == 7) {
					favorite.setImageResource(R.drawable.ic_favorite_white_36dp);
				}
			}
			if (phase == 1) {
				if (favoriteStatus == 0) {
					favorite.setImageResource(R.drawable.ic_favorite_border_white_36dp);
				} else if (favoriteStatus == 7) {
					favorite.setImageResource(R.drawable.ic_favorite_white_36dp);
				}
			}
		}
	}
	
	public void openMainMenu() {
		Intent mainMenuIntent = new Intent(this, Sv.class);
		// CLEAR_TOP removes activities above an existing Sv instance, and finish removes this one
		// as well.
		mainMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainMenuIntent);
		finish();
	}
	
	public void setupAddButton() {
		final ImageButton addButton = findViewById(R.id.lwr_but);
		addButton.setImageResource(R.drawable.ic_add_white_48dp);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView currentTitle = findViewById(R.id.mld_t);
				TextView currentMeaning = findViewById(R.id.mld_c);
				TextView currentPronunciation = findViewById(R.id.mld_b);
				// The text turns black as feedback before the screen closes.
				currentTitle.setTextColor(getResources().getColor(R.color.black));
				currentMeaning.setTextColor(getResources().getColor(R.color.black));
				currentPronunciation.setTextColor(getResources().getColor(R.color.black));
				long millisSinceEpoch = (Calendar.getInstance()).getTimeInMillis();
				// Times are in milliseconds from now: 60000 puts the to-date one minute ahead and
				// 43200000 puts the back-date twelve hours ahead.
				long[] returnValues = { bonusWordId, millisSinceEpoch, (millisSinceEpoch + 60000), (millisSinceEpoch + 43200000), nextId, 1 };
				//{ wordId, FROM_DATE, TO_DATE, BACK_DATE, overall_index, daysStarredIsOn }
				database.updateRow(returnValues);
				viewCount = viewCount + 1;
				database.setNoa(viewCount);
				checkMilestones();
				addButton.setImageResource(R.drawable.ic_check_black_48dp);
				openMainMenu();
			}
		});
	}
	
	/**
	 * For levels 1 to 6, setSio gets level plus one when the count for that level range falls in a
	 * window. For example, level 1 needs 640 to 650 items, and level 6 needs exactly 3805. Other
	 * levels do nothing. The single & evaluates both comparisons, which has no side effects here.
	 */
	public void checkMilestones() {
		if (level == 1) {
			int numberOfLevel1 = (int) database.countVl1();
			if (numberOfLevel1 <= 650 & numberOfLevel1 >= 640) {
				database.setSio(2);
			}
		}
		if (level == 2) {
			int numberOfUpToLevel2 = (int) database.countVl1to2();
			if (numberOfUpToLevel2 >= 1290 & numberOfUpToLevel2 <= 1300) {
				database.setSio(3);
			}
		}
		if (level == 3) {
			int numberOfUpToLevel3 = (int) database.countVl1to3();
			if (numberOfUpToLevel3 <= 1950 & numberOfUpToLevel3 >= 1940) {
				database.setSio(4);
			}
		}
		if (level == 4) {
			int numberOfUpToLevel4 = (int) database.countVl1to4();
			if (numberOfUpToLevel4 >= 2590 & numberOfUpToLevel4 <= 2600) {
				database.setSio(5);
			}
		}
		if (level == 5) {
			int numberOfUpToLevel5 = (int) database.countVl1to5();
			if (numberOfUpToLevel5 >= 3240 & numberOfUpToLevel5 <= 3250) {
				database.setSio(6);
			}
		}
		if (level == 6) {
			int numberOfUpToLevel6 = (int) database.countVl1to6();
			if (numberOfUpToLevel6 == 3805) {
				database.setSio(7);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.y_fu);
		initDatabase();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		loadAd();
		Calendar calendar = Calendar.getInstance();
    	startTime = calendar.getTimeInMillis();
    	// Computed once per creation, so repeated adds in one screen would reuse it; the add
    	// handler leaves the screen, though.
    	maxId = database.getMaxUio();
    	nextId = (maxId + 1);
		int[] args; 
		loadProgress();
	    viewCount = this.savedCount;
	    // The launching intent must carry an int array "bk_gx" with at least two elements.
	    args = this.getIntent().getExtras().getIntArray("bk_gx");
	    mode = args[0];
	    subIndex = args[1];
    	// If the count is at most 1 and level is 8, nothing is displayed. If the count is at most
    	// 1 and level is 7 or less, milestones are checked before display. Otherwise the screen is
    	// simply refreshed.
    	int[] order = { level, 27 };
    	int thirdLevel1Check = (int) database.countItemsUpToLevel(order);
	    if (thirdLevel1Check <= 1 & level == 8) {
	    	
	    } else {
	    	if (thirdLevel1Check <= 1 & level <= 7) {
	    		checkMilestones();
	    		refreshDisplay();
	    	} else {
	    		refreshDisplay();
	    	}
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bp, menu);
		return true;
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		database.close();
		if (adView != null) {
			adView.destroy();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection.
		int selectedItem = item.getItemId();
		if (selectedItem == R.id.bpm_sh) {
			String bodyMessage = "";
			if (phase == 0) {
				// nextInt(6)+1 yields 1 to 6, so values 4, 5 and 6 give the generic message half
				// the time.
				int getRandomQuote = new Random().nextInt(6) + 1;
				if (getRandomQuote == 1) {
					bodyMessage = "I just learnt " + bonusWord + " means " + bonusMeaning + " on Beginner Hebrew App! ";
				} else if (getRandomQuote == 2) {
					bodyMessage = "Do you know that " + bonusWord + " is pronounced " + bonusPronunciation + " ? ";
				} else if (getRandomQuote == 3) {
					bodyMessage = "I just learnt on Beginner Hebrew App that " + bonusWord + " means " + bonusMeaning;
				} else if (getRandomQuote >= 4) {
					bodyMessage = "Check out Beginner Hebrew on Google Play Store !";
				}
			} else if (phase == 1) {
				int getRandomQuote = new Random().nextInt(6) + 1;
				if (getRandomQuote == 1) {
					bodyMessage = "I just learnt " + wordText + " means " + meaning + " on Beginner Hebrew App! ";
				} else if (getRandomQuote == 2) {
					bodyMessage = "Do you know that " + wordText + " is pronounced " + pronunciation + " ? ";
				} else if (getRandomQuote == 3) {
					bodyMessage = "I just learnt on Beginner Hebrew App that " + wordText + " means " + meaning;
				} else if (getRandomQuote >= 4) {
					bodyMessage = "Check out Beginner Hebrew on Google Play Store !";
				}
			}
			// ACTION_SEND with text/plain lets the system offer any app that accepts shared text.
			Intent handleSend = new Intent();
	        handleSend.setAction(Intent.ACTION_SEND);
	        handleSend.putExtra(Intent.EXTRA_TEXT, bodyMessage);
	        handleSend.setType("text/plain");
	        startActivity(handleSend);
			return true;
		} else if (selectedItem == R.id.bpm_sv) {
			//save
			openMainMenu();
			return true;
		} else if (selectedItem == android.R.id.home) {
			//go home
			openMainMenu();
	        return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
			adView.pause();
		}
        // The database is closed on pause and reopened in onResume, so handlers that write to it
        // rely on the activity being resumed.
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
