/*
 * Stand-in for the Google Analytics v2 SDK for Android: logs each hit with the custom dimensions
 * set at that time, and sends nothing.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

import android.util.Log;

public class Tracker {
	private Map<Integer, String> dimensions;

	public void setCustomDimensionsAndMetrics(Map<Integer, String> dimensions, Map<Integer, Long> metrics) {
		this.dimensions = dimensions;
	}

	public void sendView(String appScreen) {
		Log.i("Analytics", "view " + appScreen + " dimensions " + dimensions);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("Analytics", "event " + category + "/" + action + "/" + label + "/" + value + " dimensions " + dimensions);
	}
}
