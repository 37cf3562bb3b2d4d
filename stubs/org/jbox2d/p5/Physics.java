/*
 * Replacement for the Processing physics library's Physics class, which no registry here serves,
 * handing on to org.jbox2d:jbox2d-library. Screen pixels map to metres by pixelsPerMeter, with
 * the world's origin at the centre of the screen and screen y growing down. Only the members that
 * this project calls are here.
 */
package org.jbox2d.p5;

import java.lang.reflect.Method;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.EdgeShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import processing.core.PApplet;

public class Physics {
	private final World world;
	private final Vec2 origin;
	private final float pixelsPerMeter;
	private float density;
	private float restitution;
	private float friction;
	private Object renderTarget;
	private Method renderMethod;

	/**
	 * Static walls enclose a borderBoxWidth x borderBoxHeight box centred on the screen's centre.
	 * jbox2d 2.2 has no world AABB, so screenAABBWidth and screenAABBHeight go unused.
	 */
	public Physics(PApplet parent, float screenW, float screenH, float gravX, float gravY, float screenAABBWidth,
			float screenAABBHeight, float borderBoxWidth, float borderBoxHeight, float pixelsPerMeter) {
		this.world = new World(new Vec2(gravX, gravY));
		this.origin = new Vec2(screenW / 2, screenH / 2);
		this.pixelsPerMeter = pixelsPerMeter;

		Body walls = world.createBody(new BodyDef());
		float w = borderBoxWidth / 2 / pixelsPerMeter;
		float h = borderBoxHeight / 2 / pixelsPerMeter;
		Vec2[] corners = { new Vec2(-w, -h), new Vec2(w, -h), new Vec2(w, h), new Vec2(-w, h) };
		for (int i = 0; i < corners.length; ++i) {
			EdgeShape edge = new EdgeShape();
			edge.set(corners[i], corners[(i + 1) % corners.length]);
			walls.createFixture(edge, 0);
		}
		parent.registerMethod("draw", this);
	}

	/** Called by the sketch every frame: one step of 1/60 s, then the custom renderer. */
	public void draw() throws Exception {
		world.step(1 / 60f, 8, 3);
		if (renderMethod != null) {
			renderMethod.invoke(renderTarget, world);
		}
	}

	public void setCustomRenderingMethod(Object target, String name) {
		renderTarget = target;
		try {
			renderMethod = target.getClass().getMethod(name, World.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void setRestitution(float restitution) {
		this.restitution = restitution;
	}

	public void setFriction(float friction) {
		this.friction = friction;
	}

	public Body createRect(float x0, float y0, float x1, float y1) {
		PolygonShape box = new PolygonShape();
		box.setAsBox(Math.abs(x1 - x0) / 2 / pixelsPerMeter, Math.abs(y1 - y0) / 2 / pixelsPerMeter);
		return createBody(box, (x0 + x1) / 2, (y0 + y1) / 2);
	}

	public Body createCircle(float x, float y, float r) {
		CircleShape circle = new CircleShape();
		circle.m_radius = r / pixelsPerMeter;
		return createBody(circle, x, y);
	}

	private Body createBody(Shape shape, float x, float y) {
		BodyDef def = new BodyDef();
		def.type = BodyType.DYNAMIC;
		def.position.set((x - origin.x) / pixelsPerMeter, (origin.y - y) / pixelsPerMeter);
		FixtureDef fixture = new FixtureDef();
		fixture.shape = shape;
		fixture.density = density;
		fixture.restitution = restitution;
		fixture.friction = friction;
		Body body = world.createBody(def);
		body.createFixture(fixture);
		return body;
	}

	public Vec2 worldToScreen(Vec2 world) {
		return new Vec2(origin.x + world.x * pixelsPerMeter, origin.y - world.y * pixelsPerMeter);
	}

	public float getAngle(Body body) {
		return body.getAngle();
	}

	public World getWorld() {
		return world;
	}
}
