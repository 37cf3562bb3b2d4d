package com.zalderix.angrychars;

import android.graphics.Color;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;
import org.jbox2d.p5.Physics;

import processing.core.PFont;

/**
 * Game screen: the player taps letter bodies in the order of the target word. A tap creates a
 * short-lived touch body, and any body it collides with is checked against the next expected
 * letter.
 */
public class AngryCharActivity extends AppActivity {
	private final int FRAME_RATE = 60;
	private Set<Body> removeBodies;
	private boolean isPause;
	private List<Body> letters = new ArrayList<Body>();
	private List<Body> crap = new ArrayList<Body>();
	private List<Body> menuItems = new ArrayList<Body>();
	private char currentChar;
	private int letterSize = 80;
	private int currentCharPos = 0;
	private Body touch;
	private CollisionDetector detector;
	private Physics physics;
	private String word = "TESTWORD";
	private boolean isGenerateBodies;

	@Override
	public void setup() {		
		// setup environment
		frameRate(FRAME_RATE); 
		strokeWeight(2);

		imageMode(CENTER);
		rectMode(CENTER);
		textAlign(CENTER);

		// initialize physics
		initPhysics();
		
		// initialize vars
		removeBodies = new HashSet<Body>();
		// Sets the letter size from the screen width, which is only known once setup runs, so the
		// initial 80 is always replaced. For example, a width of 480 gives 60.
		letterSize = width / 8;
		
		timer.setFrameRate(FRAME_RATE);
		PFont font = createFont("Monospaced", 20, true);
		if(font != null) {
			textFont(font);
		}

		// Create a set of letters
		initWord();
		// Must follow initWord, because initVars reads the first character of the word it picks.
		initVars();
		generateLetterBodies();

		// Create a new CollisionDetector that will detect collisions between
		// the specified world and sketch. If the sketch has a
		// 'collision(Body, Body, float)' method, it will be called every time
		// a collision is detected between two bodies (objects) in the world.
		detector = new CollisionDetector(physics, this);
	}

	private void initPhysics() {
		// We wish to create a physics object that will handle updating
		// and drawing all objects in this sketch.
		physics = new Physics(this, width, 1.2f * height, 0, 0, width * 2, height*2, width, height * 0.8f, 100);

		// The drawing method that we just created needs to be set up
		// as the drawing handler for the physics object.
		// Calling this function with and argument of "this", function name
		// specifies that our method "myCustomRenderer" needs to be called
		// to draw all items in the world.
		physics.setCustomRenderingMethod(this, "myCustomRenderer");

		// Set the density of all bodies that are created from this point
		// forward. The density, along with the body's size determine how
		// much the body weights. Higher density = more massive object.
		// Forces are involved if you apply a force to a body to change
		// it's motion, so differently weighted objects will react differently
		// to a force.
		physics.setDensity(10.0f);

		// Set the restitution of all bodies that are created from this point
		// forward. The restitution is how "bouncy" objects are when they hit
		// each other or the world. A restitution of 1.0f is very bouncy,
		// and makes the object seem to be made of a super ball.
		physics.setRestitution(1.01f);

		// Set the friction of all bodies that are created from this point
		// forward. A friction of 0 means that when two objects are in
		// contact, very little friction forces are generated between them.
		// Semantically, this can be thought of as two very slick objects
		// sliding against each other (as opposed to rubber on dry pavement,
		// which has friction near 1).
		physics.setFriction(1.01f);
	}
	
	/**
	 * Precondition: word is non-empty, since charAt(0) throws otherwise. Replaces the letter list
	 * rather than clearing it, so bodies still in the old list are no longer rendered or tracked
	 * here.
	 */
	private void initVars() {
		// initialize vars		
		currentChar = word.charAt(0);
		currentCharPos = 0;
		
		letters = new ArrayList<Body>();
	}

	private void initWord() {
		// Create a set of letters
		word = getRandomWord();
		timer.setWord(word);
	}

	private void generateLetterBodies() {
		Body body;

		// Add a body for each letter of the word
		for (int i = 0; i < word.length(); ++i) {
			body = createBody(word.charAt(i));
			letters.add(body);
			applyImpulse(body, getRandomVec(200));
		}

		// Add a body for each additional spot with a random letter
		if(word.length()<10) {
			for (int i = 0; i < 10-word.length(); ++i) {
				// Random uppercase A to Z. It may repeat a letter of the word, and such a decoy
				// also counts when tapped, because matching compares characters only.
				body = createBody((char)(new Random().nextInt(26) + 'A'));
				letters.add(body);
				applyImpulse(body, getRandomVec(200));
			}
		} else {
			body = createBody((char)(new Random().nextInt(26) + 'A'));
			letters.add(body);
		}
		
		generateCrap();
		
		timer.start();
		setCustomAnalytics();
		EasyTracker.getTracker().sendView("/AngryChars/Game");
	}

	private void generateCrap() {
		// add some crap bodies
		Body crapBody;
		// Between 2 and 6 bodies. Body i has radius 3i and is stored with width and height 6i, its
		// diameter, so the renderer's circle matches the physics shape.
		int size = new Random().nextInt(5)+2;
		for (int i = 1; i <= size; ++i) {
			crapBody = physics.createCircle(width / (i + 2), height/3 + height / (i + 2), i *6/ 2);
			// Type 1 renders as a circle. Its text "*" never equals a word letter, so tapping it
			// always takes the wrong-letter branch.
			crapBody.setUserData(new BodyData("*", i *6, i *6, 
					getRandomColor(0, 100), 
					getRandomColor(155, 100), 1, BodyAction.LETTER));
			crap.add(crapBody);
			applyImpulse(crapBody, getRandomVec(20));
		}
	}
	
	private Body createBody(char letter) {
		// y lies in [0.2, 0.9) of the height, below the line drawn at 0.2 of the height. x lies in
		// [0, 0.7) of the width.
		int posY = (int)(random(height * 0.7f) + height * 0.2);
		int posX = (int)random(width * 0.7f);
		// These locals shadow the sketch's width and height. Width ranges from letterSize up to
		// 1.8 times letterSize. Height uses integer math: with letterSize 60 and nextInt returning
		// 9, 60 + 540/12 gives 105.
		int width = (int)(letterSize + letterSize *  new Random().nextFloat()* 0.8);
		int height = letterSize + (letterSize *  new Random().nextInt(10)) / 12;
		return createBody(letter+"",posX, posY, width, height, getRandomColor(0, 100), getRandomColor(155, 100), 0);
	}

	private Body createBody(String letter, int posX, int posY, int width, int height, int bgColor, int fontColor, int bodyType) {
		return createBody(letter, posX, posY, width, height, bgColor, fontColor, bodyType, BodyAction.LETTER);
	}

	private Body createBody(String letter, int posX, int posY, int width, int height, int bgColor, int fontColor, int bodyType, BodyAction action) {
		Body body;

		// type 0 is a rectangle, everything else a circle
		switch (bodyType) {
		case 0:
			body = physics.createRect(posX, posY, posX + width, posY + height);
			break;
		default:
			body = physics.createCircle(posX, posY, width / 2);
			break;
		}

		body.setUserData(new BodyData(letter, width, height, bgColor, fontColor, bodyType, action));
		return body;
	}

	private int getRandomColor(int baseColor, int colorRange) {
		// Each channel lies in [base, base + range), so (0, 100) gives dark fills and (155, 100)
		// gives bright text of at most 254. colorRange must be positive.
		return Color.rgb(new Random().nextInt(colorRange) + baseColor, new Random().nextInt(colorRange) + baseColor, new Random().nextInt(colorRange) + baseColor);
	}

	protected void applyImpulse(Body body, Vec2 baseImpulse) {
		Vec2 impulse = new Vec2();
		impulse.set(baseImpulse);

		Vec2 centerOfMass = body.getWorldCenter();

		// The impulse points from the body's centre towards baseImpulse, treated as a point, and
		// is scaled by a random factor in [0, 1). Applying it at the centre of mass adds no spin.
		impulse = impulse.sub(centerOfMass);
		impulse = impulse.mul(random(1.0f));
		body.applyLinearImpulse(impulse, centerOfMass);
	}

	protected Vec2 getRandomVec(int magnitude) {
		// Both components use sin, so each lies in [-magnitude, magnitude].
		return new Vec2(sin(random(TWO_PI)) * magnitude, sin(random(TWO_PI)) * magnitude);
	}

	private String[] getAllPrefWords() {
		List<String> allPrefWords = new ArrayList<String>();

		allPrefWords.addAll(Arrays.asList(getResources().getStringArray(R.array.pref_words_mixed)));
		allPrefWords.addAll(Arrays.asList(getResources().getStringArray(R.array.pref_words_girl_names)));
		allPrefWords.addAll(Arrays.asList(getResources().getStringArray(R.array.pref_words_boy_names)));
		allPrefWords.addAll(Arrays.asList(getResources().getStringArray(R.array.pref_words_countries)));
		allPrefWords.addAll(Arrays.asList(getResources().getStringArray(R.array.pref_words_common)));
		allPrefWords.addAll(Arrays.asList(getResources().getStringArray(R.array.pref_words_happy)));
		allPrefWords.addAll(Arrays.asList(getResources().getStringArray(R.array.pref_words_cities)));
		allPrefWords.addAll(Arrays.asList(getResources().getStringArray(R.array.pref_words_sports)));
		allPrefWords.addAll(Arrays.asList(getResources().getStringArray(R.array.pref_words_cars)));
		allPrefWords.addAll(Arrays.asList(getResources().getStringArray(R.array.pref_words_motivating)));
		allPrefWords.addAll(Arrays.asList(getResources().getStringArray(R.array.pref_words_jobs)));

		return allPrefWords.toArray(new String[allPrefWords.size()]);
	}

	private String getRandomWord () {
		String[] words = getAllPrefWords(); 
		// nextInt throws if every word array is empty.
		return words[new Random().nextInt(words.length)];
	}

	// The draw handler is invoked automatically by Processing.
	@Override
	public void draw() {

		// tick event
		timer.incr();

		// translucent black background
		background(0, 0, 0, 50);

		line(0, height*0.2f, width, height*0.2f);
		line(0, height-1, width, height-1);
		
		fill(255);
		// Integer math: with letterSize 60 and an 8-letter word, 300/(4 + 2) gives a size of 50.
		// Longer words get smaller text.
		textSize(letterSize*5/(word.length()/2+2));
		text(word, width/2, height*0.15f);

		StringBuilder foundWord = new StringBuilder();
		fill(100, 200, 255);
		for(int i=0; i<word.length();++i) {
			// Drawn over the full word at the same spot: found letters are shown, and the rest
			// become underscores.
			if(i<currentCharPos) {
				foundWord.append(word.charAt(i));
			} else {
				foundWord.append("_");
			}
		}
		text(foundWord.toString(), width/2, height*0.15f);
		if(currentCharPos==word.length()) {
			isPause = true;
		}

		// On the first paused frame the letters are still present, so stats are recorded once and
		// the bodies are queued. The renderer then empties the lists, and on a later frame the
		// menu is built once, guarded by menuItems being empty.
		if (isPause) {
			if(!letters.isEmpty()){
				removeBodies.addAll(letters);
				removeBodies.addAll(crap);

				timer.incrGamesPlayed();
				timer.setTimings();

				setCustomAnalytics();
				EasyTracker.getTracker().sendView("/AngryChars/Stats");
			} else if (menuItems.isEmpty()) {
				Body body;
				body = createBody(getSummaryString(), width/4, height/4, width/2, height/2, getRandomColor(0, 100), getRandomColor(155, 100), 0, BodyAction.PLAY_AGAIN);
				menuItems.add(body);
				body = createBody(" \n  Share!  ", 0, height/3 + height/2, width/2, height/7, getRandomColor(0, 100), getRandomColor(155, 100), 0, BodyAction.SHARE);
				menuItems.add(body);
				body = createBody(" \n  Review!  ", width/2 + width/10, height/3 + height/2, width/2-width/10, height/7, getRandomColor(0, 100), getRandomColor(155, 100), 0, BodyAction.REVIEW);
				menuItems.add(body);
				body = createBody(" \nM\nO\nR\nE\n\nA\nP\nP\nS", width/100, height/5, width/10, height/2, getRandomColor(0, 100), getRandomColor(155, 100), 0, BodyAction.MORE_APPS);
				menuItems.add(body);

				for(Body b : menuItems) {
					applyImpulse(b, getRandomVec(10));
				}
				
				// add some crap bodies
				generateCrap();
				initVars();
				word = "ANGRY CHARS STATS";
			}
		} else if(isGenerateBodies){
			initWord();
			initVars();
			generateLetterBodies();
			isGenerateBodies = false;
		}

	}

	private String getSummaryString() {
		return "\n LAST WORD:\n" + 
				timer.getLastTimeStr() + " sec / word"+
				"\n " + timer.getLastLetterTimeStr() + " sec / letter\n \n LAST " +

				timer.getGamesPlayed() + " WORDS AVG: \n " +  
				timer.getAvgTimeStr() + " sec / word"+
				"\n " + timer.getAvgLetterTimeStr() + " sec / letter\n \n\n PLAY AGAIN!";
	}

	@Override
	public void mousePressed() {
		// create a small touch body at the pointer position
		if(touch==null) {
			touch = physics.createCircle(mouseX, mouseY, 10);
		}
		removeBodies.add(touch); 
	}

	/**
	 * myCustomRenderer is called automatically by the physics object
	 * whenever Processing needs to render the Box2D world. This method
	 * needs to be specified here as a Processing method does not exist
	 * to handle this in the library.
	 * 
	 * @param world
	 *            This is the world object that is rendered now.
	 */
	public void myCustomRenderer(World world) {		
		stroke(0);
		
		if(removeBodies.size()>0) {
			Body body;
			// Removing through the iterator empties the set while walking it. Each body is dropped
			// from all three lists, and touch is cleared whenever any body is removed, so the next
			// press can create a new one.
			for (Iterator<Body> i = removeBodies.iterator(); i.hasNext();) {
				body = i.next();
				i.remove();
				if(body!=null) {
					world.destroyBody(body);
				}
				letters.remove(body);
				crap.remove(body);
				menuItems.remove(body);
				touch = null;
			}
		}

		Body body;
		for(int i=0; i<letters.size();++i) {
			body = letters.get(i);
			renderBody(body);
		}

		for(int i=0; i<crap.size();++i) {
			body = crap.get(i);
			renderBody(body);
		}
		
		for(int i=0; i<menuItems.size();++i) {
			body = menuItems.get(i);
			renderBody(body);
		}
	} 
	private void renderBody(Body body) {
		Vec2 bodyPos; 
		Vec2 worldCenter;
		float bodyAngle;
		worldCenter = body.getWorldCenter();
		bodyPos = physics.worldToScreen(worldCenter);
		bodyAngle = physics.getAngle(body);
		pushMatrix();
		translate(bodyPos.x, bodyPos.y);
		rotate(-bodyAngle);

		// Only bodies in the three lists are rendered, and all of them carry BodyData. The touch
		// body has none and is never in a list.
		BodyData bodyData = (BodyData)body.getUserData();
		int bodyWidth = bodyData.getWidth();
		int bodyHeight = bodyData.getHeight();
		int shortBorder = bodyData.getShortBorder();
		int bodyType = bodyData.getType();
		String letter = bodyData.getText();
				
		stroke(bodyData.getFontColor());
		fill(bodyData.getBgColor());
		switch (bodyType) {
			case 0:
				rect(0, 0, bodyWidth-1, bodyHeight-1);
				break;
			default:
				ellipse(0, 0, bodyWidth-1, bodyWidth-1);
				break;
		}

		fill(bodyData.getFontColor());
		// length()/10 is integer division, so texts under 10 characters use a divisor of 1.9. For
		// example, a shortBorder of 60 gives a size of about 31.6.
		textSize(shortBorder/(1.9f+(letter.length())/10));
		if(letter.length()>1) {
			text(letter, 0, shortBorder/(letter.length()*4), bodyWidth, bodyHeight);
		} else {
			text(letter, 0, shortBorder/4, shortBorder, shortBorder);
		}
		popMatrix();
	}

	// The collision handler is invoked by the CollisionDetector when
	// two physics objects have collided with each other. If one of them
	// is the touch body, the other one is checked and the touch body
	// is removed.
	public void collision(Body b1, Body b2, float impulse) {
		// Only collisions involving the touch body matter, and the touch body is removed after its
		// first hit.
		if (b1 == touch) {
			checkCorrectLetter(b2);
			removeBodies.add(b1);
		} else if (b2 == touch) {
			checkCorrectLetter(b1);
			removeBodies.add(b2);
		}

	}

	private void checkCorrectLetter(Body clickedBody) {
		BodyData bodyData = (BodyData)(clickedBody.getUserData());
		char letter = bodyData.getText().charAt(0);
		BodyAction action = bodyData.getAction();
		if(bodyData.getText().length()>0 && letter==currentChar) {
			removeBodies.add(clickedBody);
			// May reach word.length(). currentChar then keeps the last letter, and draw switches
			// to pause.
			++currentCharPos;
			if(currentCharPos<word.length()){
				currentChar = word.charAt(currentCharPos);
			}						
			background(0, 255, 0, 30);
		} else if(action.equals(BodyAction.BALL)) {
			background(155, 0, 110, 60);
			removeBodies.add(clickedBody);
		} else if(action.equals(BodyAction.PLAY_AGAIN)) {
			isPause = false;
			isGenerateBodies = true;
			removeBodies.addAll(menuItems);
			removeBodies.addAll(crap);
			
			initVars();
		} else if (action.equals(BodyAction.MORE_APPS)) {
			browse(null);
		} else if (action.equals(BodyAction.REVIEW)) {
			writeReview(null);
		} else if (action.equals(BodyAction.SHARE)) {
			share(null);
		} else {
			applyImpulse(clickedBody, getRandomVec(300));
			for(Body b : crap) {
				applyImpulse(b, getRandomVec(20));
			}
			background(255, 0, 0, 60);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		// Stats are saved on pause, stop and destroy, so progress survives whichever of these runs
		// last.
		timer.save();
	}

	@Override
	public void onStop() {
		super.onStop();
		timer.save();

		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.save();
	}

}
