/*
 * Plain carrier for one layout entry before conversion: id, type, size text, space and margin
 * settings, and either an svgID or a list of grid cells. LayoutConfigConverter reads it to build a
 * LayoutConfig.
 */
package cn.beltevo.serialization.entity;

import android.text.TextUtils;

import cn.beltevo.serialization.SizeParser;

import java.io.Serializable;
import java.util.List;

public class LayoutConfigProxy implements Serializable{
	private String identity;

	/**
	 * Zero matches LayoutConfig.TYPE_GRID.
	 */
	private int type; // default value is 0

	private String size;

	private boolean supportSpace;

	/**
	 * LayoutConfigConverter only checks whether this is above zero, turning it into keepRatio.
	 */
	private int unequalMargin;

	/**
	 * used when no svgID is set
	 */
	private List<GridConfigProxy> grids;

	/**
	 * key of the svg in the svg map
	 */
	private String svgID;

	public String getIdentity(){
		return identity;
	}

	public void setIdentity(String identity){
		this.identity = identity;
	}

	public int getType(){
		return type;
	}

	public void setType(int type){
		this.type = type;
	}

	public String getSize(){
		return size;
	}

	public float[] getSizeFA(){
		// falls back to 400x400 when no size is given
		if(TextUtils.isEmpty(size)){
			return new float[]{400,400};
		} else {
			return SizeParser.parse(size);
		}
	}

	public void setSize(String size){
		this.size = size;
	}

	public boolean isSupportSpace(){
		return supportSpace;
	}

	public void setSupportSpace(boolean supportSpace){
		this.supportSpace = supportSpace;
	}

	public int getUnequalMargin(){
		return unequalMargin;
	}

	public void setUnequalMargin(int unequalMargin){
		this.unequalMargin = unequalMargin;
	}

	public List<GridConfigProxy> getGrids(){
		return grids;
	}

	public void setGrids(List<GridConfigProxy> grids){
		this.grids = grids;
	}

	public String getSvgID(){
		return svgID;
	}

	public void setSvgID(String svgID){
		this.svgID = svgID;
	}

	@Override
	public String toString(){
		return "LayoutConfigProxy{" +
				"identity='" + identity + '\'' +
				", type=" + type +
				", size='" + size + '\'' +
				", supportSpace=" + supportSpace +
				", unequalMargin=" + unequalMargin +
				", grids=" + grids +
				", svgID='" + svgID + '\'' +
				'}';
	}
}
