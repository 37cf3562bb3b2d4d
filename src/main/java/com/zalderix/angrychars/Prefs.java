/*
 * Loads five game statistics from SharedPreferences in the constructor, using 0 for any missing
 * key. It keeps them in fields that callers and subclasses change through setters, and writes all
 * five back only when save is called. The key strings in the constructor and in save must stay
 * identical, or saved values will not reload.
 */
package com.zalderix.angrychars;

import android.content.SharedPreferences;

public class Prefs {
	private SharedPreferences sharedPref;
	
	protected int gamesPlayed;
	protected float lastTime;
	protected float lastLetterTime;
	protected float avgTime;
	protected float avgLetterTime;
	
	public Prefs(SharedPreferences sharedPref) {
		this.sharedPref = sharedPref;
		
		this.gamesPlayed = sharedPref.getInt("pref_games_played", 0);
		this.lastTime = sharedPref.getFloat("pref_last_time", 0f);
		this.lastLetterTime = sharedPref.getFloat("pref_last_letter_time", 0f);
		this.avgTime = sharedPref.getFloat("pref_avg_time", 0f);
		this.avgLetterTime = sharedPref.getFloat("pref_avg_letter_time", 0f);
	}
	
	public void save() {
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("pref_games_played", gamesPlayed);
		editor.putFloat("pref_last_time", lastTime);
		editor.putFloat("pref_last_letter_time", lastLetterTime);
		editor.putFloat("pref_avg_time", avgTime);
		editor.putFloat("pref_avg_letter_time", avgLetterTime);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	
	public SharedPreferences getSharedPref() {
		return sharedPref;
	}

	/**
	 * Does not reload the fields, so the next save writes the current values into the new store.
	 */
	public void setSharedPref(SharedPreferences sharedPref) {
		this.sharedPref = sharedPref;
	}

	public int getGamesPlayed() {
		return gamesPlayed;
	}
	/**
	 * Changes only the field, and nothing is persisted until save.
	 */
	public void incrGamesPlayed() {
		++this.gamesPlayed;
	}
	public void setGamesPlayed(int gamesPlayed) {
		this.gamesPlayed = gamesPlayed;
	}
	public float getLastTime() {
		return lastTime;
	}
	public void setLastTime(float lastTime) {
		this.lastTime = lastTime;
	}
	public float getLastLetterTime() {
		return lastLetterTime;
	}
	public void setLastLetterTime(float lastLetterTime) {
		this.lastLetterTime = lastLetterTime;
	}
	public float getAvgTime() {
		return avgTime;
	}
	public void setAvgTime(float avgTime) {
		this.avgTime = avgTime;
	}
	public float getAvgLetterTime() {
		return avgLetterTime;
	}
	public void setAvgLetterTime(float avgLetterTime) {
		this.avgLetterTime = avgLetterTime;
	}
}
