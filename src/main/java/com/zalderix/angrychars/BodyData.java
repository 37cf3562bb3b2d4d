package com.zalderix.angrychars;

/**
 * User data of each letter, "*" and menu body: what the renderer draws and what a tap does.
 * Type 0 is a rectangle, everything else a circle.
 */
public class BodyData {
	private final String text;
	private final int width;
	private final int height;
	private final int bgColor;
	private final int fontColor;
	private final int type;
	private final BodyAction action;

	public BodyData(String text, int width, int height, int bgColor, int fontColor, int type, BodyAction action) {
		this.text = text;
		this.width = width;
		this.height = height;
		this.bgColor = bgColor;
		this.fontColor = fontColor;
		this.type = type;
		this.action = action;
	}

	public String getText() {
		return text;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public int getShortBorder() {
		return Math.min(width, height);
	}
	public int getBgColor() {
		return bgColor;
	}
	public int getFontColor() {
		return fontColor;
	}
	public int getType() {
		return type;
	}
	public BodyAction getAction() {
		return action;
	}
}
