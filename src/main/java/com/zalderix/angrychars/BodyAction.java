/*
 * Tags each physics body with the reaction a touch on it triggers.
 */
package com.zalderix.angrychars;

public enum BodyAction {
	LETTER, BALL, MORE_APPS, REVIEW, SHARE, PLAY_AGAIN;
}
