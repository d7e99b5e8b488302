/*
 * Holds one grid cell's center and size as text, parses each into a float array on first read, and
 * keeps the array until a setter replaces the text.
 */
package cn.beltevo.serialization.entity;

import cn.beltevo.serialization.SizeParser;

import java.io.Serializable;

public class GridConfigProxy implements Serializable{
	public static final String FILL = "Fill";
	public static final String FIT = "Fit";
	private String center;
	private String size;
	/**
	 * Package-private with no setter; LayoutConfigConverter reads it directly and compares it with
	 * FIT.
	 */
	String fillMode;

	// parsed values, cached until the text changes
	private float[] sizeF;
	private float[] centerF;

	public GridConfigProxy(){
	}

	public float[] getCenter(){
		if(centerF == null) {
			centerF = SizeParser.parse(center);
		}
		return centerF;
	}

	public float[] getSize(){
		if(sizeF == null) {
			sizeF = SizeParser.parse(size);
		}
		return sizeF;
	}

	public void setCenter(String center){
		// Dropping the cached array makes the next getCenter call parse the new text instead of
		// returning the old values.
		this.centerF = null;
		this.center = center;
	}

	public void setSize(String size){
		this.sizeF = null;
		this.size = size;
	}


	@Override
	public String toString(){
		return "GridConfigProxy{" +
				"center='" + center + '\'' +
				", size='" + size + '\'' +
				'}';
	}
}
