/*
 * Holds one skeleton point centre as two float attributes that Simple XML reads and writes;
 * SkeletonView moves a point by changing these in place.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Attribute;

/**
 * Centre of a skeleton point, written as &lt;center x="..." y="..."/&gt;.
 */
public class CenterPoint {
	@Attribute(name = "x")
	private float x;
	@Attribute(name = "y")
	private float y;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
