package com.zalderix.angrychars;

import processing.core.PApplet;

/**
 * Base of the app's screens: each one is a Processing sketch.
 */
public abstract class ProcessingActivity extends PApplet {
}
