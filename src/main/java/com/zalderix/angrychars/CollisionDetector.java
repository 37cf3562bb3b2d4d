package com.zalderix.angrychars;

import java.lang.reflect.Method;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.contacts.Contact;
import org.jbox2d.p5.Physics;

import processing.core.PApplet;

/**
 * Calls the sketch's collision(Body, Body, float), if it has one, for each contact between two
 * dynamic bodies that a world step solves, with the contact's normal impulse. Only those bodies
 * carry BodyData: a touch that grazes a static wall is no letter to check.
 */
public class CollisionDetector implements ContactListener {
	private final PApplet sketch;
	private Method collision;

	public CollisionDetector(Physics physics, PApplet sketch) {
		this.sketch = sketch;
		try {
			collision = sketch.getClass().getMethod("collision", Body.class, Body.class, float.class);
		} catch (NoSuchMethodException e) {
			return;
		}
		physics.getWorld().setContactListener(this);
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		Body b1 = contact.getFixtureA().getBody();
		Body b2 = contact.getFixtureB().getBody();
		if (b1.getType() != BodyType.DYNAMIC || b2.getType() != BodyType.DYNAMIC) {
			return;
		}
		try {
			collision.invoke(sketch, b1, b2, impulse.normalImpulses[0]);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void beginContact(Contact contact) {
	}

	@Override
	public void endContact(Contact contact) {
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}
}
