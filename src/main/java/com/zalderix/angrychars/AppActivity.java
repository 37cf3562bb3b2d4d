/*
 * Base activity for the game screens that adds store links, review, share and "more apps" actions,
 * toasts, an options menu and analytics on top of the Processing activity. onCreate builds the
 * shared timer from the default shared preferences, and subclasses read game statistics from it.
 * The link actions try a chain of view intents, moving to the next target only when one throws.
 * Each successful launch or menu choice sends an analytics event, and several of those sends first
 * call setCustomAnalytics to attach the timer's current statistics as custom dimensions.
 */
package com.zalderix.angrychars;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AppActivity extends ProcessingActivity {
	public static enum AppStore {
		GOOGLE, AMAZON, OTHER;
	}

	/**
	 * Set only as a side effect of getStoreAppUrl.
	 */
	protected AppStore appStore;
	/**
	 * Game statistics store, created in onCreate and used by subclasses and by the analytics
	 * dimensions.
	 */
	protected Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		timer = new Timer(PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return true;
	}

	public String getStoreAppUrl(String packageName) {
		appStore = getStore();

		String url;
		// AMAZON gets a link keyed by package name. GOOGLE and OTHER share the fallback web link,
		// built from the app name lowercased with spaces turned into hyphens, so "Two Words"
		// becomes "two-words".
		switch (appStore) {
		case AMAZON:
			url = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;  
			break;
		case GOOGLE:
		case OTHER:
		default:
			url = "http://m.slideme.org/application/"+ getString(R.string.app_name).toLowerCase().replace(" ", "-");  
		}

		return url;
	}

	/**
	 * Scans every installed package for the store client's package name and returns AMAZON when it
	 * is found, otherwise OTHER, so GOOGLE is never returned here.
	 */
	public AppStore getStore() {
		List<PackageInfo> apps = getApplication().getPackageManager().getInstalledPackages(0);
		for(PackageInfo pi : apps){
			if(pi.packageName.equals("com.amazon.venezia")) {
				return AppStore.AMAZON;
			}			
		}

		return AppStore.OTHER;
	}

	public void exit(View v) {
		setCustomAnalytics();
		EasyTracker.getTracker().sendEvent("ui_action", "button_exit", getLocalClassName(), (long)1);
		finish();
	}

	/**
	 * Tries the AMAZON store scheme, then the market scheme, then the web link from
	 * getStoreAppUrl. Each step runs only when the previous tryActionIntent threw, for example
	 * because no installed app handles that scheme.
	 */
	public void writeReview(View v) {
		String packageName = getPackageName();
		try {							
			tryActionIntent(Uri.parse("amzn://apps/android?p=" + packageName), "button_dialog_write_review_amazon");								
		} catch (Exception e1) {
			try {							
				tryActionIntent(Uri.parse("market://details?id=" + packageName), "button_dialog_write_review_google");								
			} catch (Exception e2) {													
				try {
					tryActionIntent(Uri.parse(getStoreAppUrl(packageName)), "button_dialog_write_review_browser");								
				} catch (Exception e) {
					System.err.println(e1);
				}
			}

		}
	}

	/**
	 * Follows the same fall-through as writeReview over four targets, ending at a plain web page,
	 * and only prints the error if that last attempt fails too.
	 */
	public void browse(View v) {
		try {							
			tryActionIntent(Uri.parse("amzn://apps/android?s=Sample+Developer"), "button_more_from_dev_amazon");						
		} catch (Exception e1) {
			try {							
				tryActionIntent(Uri.parse("sam://search?q=pub:sampledev"), "button_more_from_dev_slideme");
			} catch (Exception e2) {									
				try {															
					tryActionIntent(Uri.parse("market://search?q=pub:Sample+Developer"), "button_more_from_dev_google");								
				} catch (Exception e3) {
					try {													
						tryActionIntent(Uri.parse("http://m.slideme.org/user/sampledev"), "button_more_from_dev_browser");
					} catch (Exception e) {
						System.err.println(e);
					}
				}
			}
		}
	}


	/**
	 * The launched activity is kept out of the history stack and is cleared when the task is
	 * reset. The event is sent after startActivity, so a launch that throws reports nothing and
	 * passes its exception to the caller's fallback.
	 */
	public void tryActionIntent(Uri uri, String analyticsLabel) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(intent);
		setCustomAnalytics();
		EasyTracker.getTracker().sendEvent("ui_action", analyticsLabel, getLocalClassName(), (long)1);
	}

	/**
	 * Defaults to a long toast at the bottom of the screen.
	 */
	protected void showToast(String text) {
		showToast(text, Gravity.BOTTOM, Toast.LENGTH_LONG);
	}

	/**
	 * position is a Gravity constant, and both offsets are zero.
	 */
	protected void showToast(String text, int position, int duration) {
		Toast toast = Toast.makeText(this, text, duration);
		toast.setGravity(position, 0, 0);
		toast.show();
	} 

	/**
	 * The View parameter matches the signature layout onClick handlers need, and it is ignored.
	 */
	public void share(View v) {
		share();
	}

	/**
	 * Builds "<like text> <app name> <store link>" from resources and opens a system chooser for
	 * plain-text sharing.
	 */
	public void share() {
		// prepare intent
		String shareString = getString(R.string.text_like)+" "+getString(R.string.app_name)+" "+getStoreAppUrl(getPackageName());
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.text_share)));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		// The exit branch refreshes the custom dimensions before sending, while the other three
		// branches only set the tracker context. Unknown items go to the superclass, and handled
		// ones return true.
		if (itemId == R.id.menu_exit) {
			setCustomAnalytics();
			EasyTracker.getTracker().sendEvent("ui_action", "menu_exit_click", getLocalClassName(), (long)1);
			finish();			
		} else if (itemId == R.id.menu_more_apps) {
			EasyTracker.getInstance().setContext(this);
			EasyTracker.getTracker().sendEvent("ui_action", "menu_more_apps_click", getLocalClassName(), (long)1);
			browse(null);
		} else if (itemId == R.id.menu_write_review) {
			EasyTracker.getInstance().setContext(this);
			EasyTracker.getTracker().sendEvent("ui_action", "menu_write_review_click", getLocalClassName(), (long)1);
			writeReview(null);
		} else if (itemId == R.id.menu_share) {
			EasyTracker.getInstance().setContext(this);
			EasyTracker.getTracker().sendEvent("ui_action", "menu_share_click", getLocalClassName(), (long)1);
			share();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	// custom analytics dimensions: 1 games played, 2 last time, 3 last letter time,
	// 4 average time, 5 average letter time, 6 last word
	@SuppressLint("UseSparseArrays")
	public Map<Integer, String> getDimensionsMap() {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, timer.getGamesPlayed()+"");
		map.put(2, timer.getLastTimeStr()+"");
		map.put(3, timer.getLastLetterTimeStr()+"");
		map.put(4, timer.getAvgTimeStr()+"");
		map.put(5, timer.getAvgLetterTimeStr()+"");
		// Each value is concatenated with an empty string, so the map always holds text whatever
		// the getter returns.
		map.put(6, timer.getWord()+"");

		return map;
	}

	/**
	 * The context is set first because getTracker is used right after. The dimensions set here go
	 * with the events that callers send next.
	 */
	public void setCustomAnalytics() {
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getTracker().setCustomDimensionsAndMetrics(getDimensionsMap(), null);
	}

}
