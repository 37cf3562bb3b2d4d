package com.zalderix.angrychars;

import android.content.SharedPreferences;

/**
 * Measures a word in frames, ticked by draw, and turns the count into the game's stats.
 */
public class Timer extends Prefs {
	private int frameRate;
	private int frames;
	private String word;

	public Timer(SharedPreferences sharedPref) {
		super(sharedPref);
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}

	public void start() {
		frames = 0;
	}
	public void incr() {
		++frames;
	}

	/**
	 * Called after incrGamesPlayed, so the averages take the new time in as game number gamesPlayed.
	 */
	public void setTimings() {
		lastTime = (float)frames / frameRate;
		lastLetterTime = lastTime / word.length();
		avgTime += (lastTime - avgTime) / gamesPlayed;
		avgLetterTime += (lastLetterTime - avgLetterTime) / gamesPlayed;
	}

	public String getLastTimeStr() {
		return format(lastTime);
	}
	public String getLastLetterTimeStr() {
		return format(lastLetterTime);
	}
	public String getAvgTimeStr() {
		return format(avgTime);
	}
	public String getAvgLetterTimeStr() {
		return format(avgLetterTime);
	}

	private static String format(float seconds) {
		return String.format("%.2f", seconds);
	}
}
