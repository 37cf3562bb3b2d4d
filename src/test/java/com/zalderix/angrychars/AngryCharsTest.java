package com.zalderix.angrychars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.p5.Physics;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Each thing the game does, through the launcher activity as the manifest starts it, then the
 * rules those rest on. Frames run as the main looper's clock advances.
 */
@RunWith(RobolectricTestRunner.class)
public class AngryCharsTest {
	private static final String STORE = "http://m.slideme.org/application/angry-chars";
	private Application app;
	private ActivityController<AngryCharActivity> controller;
	private AngryCharActivity game;

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildActivity(AngryCharActivity.class).setup();
		game = controller.get();
		frames(30);
	}

	private static void frames(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16 * n));
	}

	@SuppressWarnings("unchecked")
	private <T> T get(String name) throws Exception {
		for (Class<?> c = game.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(game);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
	}

	private List<Body> bodies(String list) throws Exception {
		return get(list);
	}

	private static String text(Body body) {
		return ((BodyData) body.getUserData()).getText();
	}

	private void tap(float x, float y) {
		ViewGroup content = game.findViewById(android.R.id.content);
		content.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(1);
	}

	private void tap(Body body) throws Exception {
		Vec2 at = this.<Physics>get("physics").worldToScreen(body.getWorldCenter());
		tap(at.x, at.y);
	}

	private Body bodyWith(char letter) throws Exception {
		for (Body body : bodies("letters")) {
			if (text(body).charAt(0) == letter) {
				return body;
			}
		}
		throw new AssertionError("no body for " + letter);
	}

	private int progress() throws Exception {
		return get("currentCharPos");
	}

	/** Taps the word's letters in order, then lets the stats screen come up. */
	private String finishWord() throws Exception {
		String word = get("word");
		for (int i = 0; progress() < word.length() && i < 50; ++i) {
			tap(bodyWith(word.charAt(progress())));
		}
		frames(5);
		return word;
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	private void resolve(String uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "viewer.View";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	private List<String> hits() {
		return ShadowLog.getLogsForTag("Analytics").stream().map(item -> item.msg).toList();
	}

	@Test
	public void startPicksAWordAndMakesItsBodies() throws Exception {
		String word = get("word");
		List<String> words = new ArrayList<String>();
		for (Field array : R.array.class.getFields()) {
			words.addAll(Arrays.asList(app.getResources().getStringArray(array.getInt(null))));
		}
		assertTrue(words.contains(word));
		List<Body> letters = bodies("letters");
		assertEquals(Math.max(10, word.length() + 1), letters.size());
		for (int i = 0; i < word.length(); ++i) {
			assertEquals(word.charAt(i) + "", text(letters.get(i)));
		}
		int crap = bodies("crap").size();
		assertTrue(crap >= 2 && crap <= 6);
		assertTrue(hits().get(0).startsWith("view /AngryChars/Game"));
	}

	@Test
	public void tapOnTheExpectedLetterRevealsIt() throws Exception {
		String word = get("word");
		Body first = bodyWith(word.charAt(0));
		tap(first);
		assertEquals(1, progress());
		assertEquals(word.charAt(1), (char) (Character) get("currentChar"));
		assertFalse(bodies("letters").contains(first));
	}

	@Test
	public void tapOnAWrongLetterOrABallKeepsProgress() throws Exception {
		String word = get("word");
		Body wrong = null;
		for (Body body : bodies("letters")) {
			if (text(body).charAt(0) != word.charAt(0)) {
				wrong = body;
			}
		}
		tap(wrong);
		Body ball = bodies("crap").get(0);
		tap(ball);
		assertEquals(0, progress());
		assertTrue(bodies("letters").contains(wrong));
		assertTrue(bodies("crap").contains(ball));
	}

	@Test
	public void finishedWordShowsTheStats() throws Exception {
		finishWord();
		Timer timer = get("timer");
		assertEquals(1, timer.getGamesPlayed());
		assertTrue(timer.getLastTime() > 0);
		assertTrue(hits().get(hits().size() - 1).startsWith("view /AngryChars/Stats"));
		List<Body> menu = bodies("menuItems");
		assertEquals(4, menu.size());
		assertTrue(text(menu.get(0)).contains(timer.getLastTimeStr() + " sec / word"));
		assertEquals(Arrays.asList(BodyAction.PLAY_AGAIN, BodyAction.SHARE, BodyAction.REVIEW, BodyAction.MORE_APPS),
				menu.stream().map(b -> ((BodyData) b.getUserData()).getAction()).toList());
		assertTrue(bodies("letters").isEmpty());
	}

	@Test
	public void tapOnTheSummaryPlaysAgain() throws Exception {
		finishWord();
		tap(bodies("menuItems").get(0));
		frames(2);
		String word = get("word");
		assertTrue(word.matches("[A-Z]+"));
		assertEquals(Math.max(10, word.length() + 1), bodies("letters").size());
		assertTrue(bodies("menuItems").isEmpty());
		assertEquals(0, progress());
		assertEquals(word.charAt(0), (char) (Character) get("currentChar"));
	}

	@Test
	public void shareSendsTheStoreUrl() throws Exception {
		shadowOf(game).clickMenuItem(R.id.menu_share);
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("I like Angry Chars " + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void reviewOpensTheStoreThenTheBrowser() throws Exception {
		shadowOf(app).checkActivities(true);
		resolve(STORE);
		shadowOf(game).clickMenuItem(R.id.menu_write_review);
		assertEquals(STORE, started().getDataString());
		resolve("amzn://apps/android?p=com.zalderix.angrychars");
		shadowOf(game).clickMenuItem(R.id.menu_write_review);
		assertEquals("amzn://apps/android?p=com.zalderix.angrychars", started().getDataString());
	}

	@Test
	public void moreAppsTriesTheTargetsInOrder() throws Exception {
		shadowOf(app).checkActivities(true);
		resolve("http://m.slideme.org/user/sampledev");
		resolve("market://search?q=pub:Sample+Developer");
		shadowOf(game).clickMenuItem(R.id.menu_more_apps);
		assertEquals("market://search?q=pub:Sample+Developer", started().getDataString());
		assertNull(started());
	}

	@Test
	public void exitFinishes() throws Exception {
		shadowOf(game).clickMenuItem(R.id.menu_exit);
		assertTrue(game.isFinishing());
		AngryCharActivity other = Robolectric.buildActivity(AngryCharActivity.class).setup().get();
		other.exit(null);
		assertTrue(other.isFinishing());
	}

	@Test
	public void storeUrlIsAmazonsWhenItsStoreIsInstalled() throws Exception {
		assertEquals(STORE, game.getStoreAppUrl("a.b"));
		PackageInfo venezia = new PackageInfo();
		venezia.packageName = "com.amazon.venezia";
		shadowOf(app.getPackageManager()).installPackage(venezia);
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=a.b", game.getStoreAppUrl("a.b"));
	}

	@Test
	public void statsPersistToTheNextLaunch() throws Exception {
		finishWord();
		Timer timer = get("timer");
		controller.pause().stop().destroy();
		game = Robolectric.buildActivity(AngryCharActivity.class).setup().get();
		Timer next = get("timer");
		assertEquals(1, next.getGamesPlayed());
		assertEquals(timer.getLastTime(), next.getLastTime(), 0);
		assertEquals(timer.getAvgLetterTime(), next.getAvgLetterTime(), 0);
	}

	@Test
	public void hitsCarryTheSixDimensions() throws Exception {
		String word = finishWord();
		Timer timer = get("timer");
		String stats = hits().get(hits().size() - 1);
		assertEquals("view /AngryChars/Stats dimensions {1=1, 2=" + timer.getLastTimeStr() + ", 3="
				+ timer.getLastLetterTimeStr() + ", 4=" + timer.getAvgTimeStr() + ", 5=" + timer.getAvgLetterTimeStr()
				+ ", 6=" + word + "}", stats);
	}

	// The rules the game rests on

	@Test
	public void timerTakesFramesAndRunningMeans() {
		Timer timer = new Timer(PreferenceManager.getDefaultSharedPreferences(app));
		timer.setFrameRate(60);
		timer.setWord("WORD");
		int[] frames = { 240, 120, 60 };
		for (int n : frames) {
			timer.start();
			for (int i = 0; i < n; ++i) {
				timer.incr();
			}
			timer.incrGamesPlayed();
			timer.setTimings();
		}
		assertEquals("1.00", timer.getLastTimeStr());
		assertEquals("0.25", timer.getLastLetterTimeStr());
		assertEquals("2.33", timer.getAvgTimeStr());
		assertEquals("0.58", timer.getAvgLetterTimeStr());
	}

	@Test
	public void decoyWithTheExpectedLetterCounts() throws Exception {
		String word = get("word");
		Body decoy = bodies("letters").get(word.length());
		BodyData data = (BodyData) decoy.getUserData();
		decoy.setUserData(new BodyData(word.substring(0, 1), data.getWidth(), data.getHeight(), data.getBgColor(),
				data.getFontColor(), 0, BodyAction.LETTER));
		tap(decoy);
		assertEquals(1, progress());
		assertFalse(bodies("letters").contains(decoy));
	}

	@Test
	public void statsBodiesShareReviewAndBrowse() throws Exception {
		finishWord();
		List<Body> menu = bodies("menuItems");
		tap(menu.get(1));
		assertEquals(Intent.ACTION_CHOOSER, started().getAction());
		tap(menu.get(2));
		assertEquals("amzn://apps/android?p=com.zalderix.angrychars", started().getDataString());
		tap(menu.get(3));
		assertEquals("amzn://apps/android?s=Sample+Developer", started().getDataString());
		assertEquals(4, bodies("menuItems").size());
	}

	@Test
	public void tapOnAWallAloneChecksNothing() throws Exception {
		float width = game.width;
		float top = game.height * 0.2f;
		Physics physics = get("physics");
		for (float[] corner : new float[][] { { 0, top }, { width, top }, { 0, game.height }, { width, game.height } }) {
			boolean clear = true;
			for (Body body : bodies("letters")) {
				Vec2 at = physics.worldToScreen(body.getWorldCenter());
				clear &= Math.hypot(at.x - corner[0], at.y - corner[1]) > 80;
			}
			if (clear) {
				tap(corner[0], corner[1]);
				assertNull(get("touch"));
				assertEquals(0, progress());
				return;
			}
		}
		throw new AssertionError("no corner clear of letters");
	}
}
