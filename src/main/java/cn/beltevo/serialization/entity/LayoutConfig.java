/*
 * Realm-stored layout description that Gson also maps under one-letter JSON keys: a type (grid,
 * SVG path or center-inside), two flags, an SVG shape set and a two-entry size list. Public
 * getters read through the realmGet$ and realmSet$ accessors of LayoutConfigRealmProxyInterface
 * rather than the fields. getSize and setSize convert between a float array and that RealmList,
 * and getCount totals the SVG's shapes.
 */
package cn.beltevo.serialization.entity;

import com.caverock.androidsvg.SimpleSVG;
import com.caverock.androidsvg.FuckReamlFloat;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.LayoutConfigRealmProxyInterface;
import io.realm.RealmList;

import java.io.Serializable;

public class LayoutConfig extends RealmObject implements LayoutConfigRealmProxyInterface, Serializable{
	@SerializedName(value = "i")
	String id;
	public static final int TYPE_GRID = 0;
	public static final int TYPE_SVGPATH = 1;
	public static final int TYPE_CENTERINSIDE = 2;
	@SerializedName(value = "t")
	int type;
	@SerializedName(value = "a")
	boolean supportSpace;
	@SerializedName(value = "b")
	boolean keepRatio;
	@SerializedName(value = "s")
	SimpleSVG svg;
	@SerializedName(value = "c")
	RealmList<FuckReamlFloat> size;

	/**
	 * Defaults are grid type, supportSpace on, keepRatio off and an empty size list, so setSize
	 * must run before getSize can succeed.
	 */
	public LayoutConfig(){
		realmSet$type(TYPE_GRID);
		realmSet$supportSpace(true);
		realmSet$keepRatio(false);
		realmSet$size(new RealmList<FuckReamlFloat>());
	}

	/**
	 * Index 0 is the horizontal extent and index 1 the vertical one, which is how
	 * LayoutConfigConverter scales rectangles with them.
	 */
	public float[] getSize(){
		return new float[]{
				realmGet$size().get(0).getValue(),
				realmGet$size().get(1).getValue()
		};
	}

	public void setSize(float[] size){
		// Clearing first keeps the list at exactly two entries; only the first two array values
		// are stored, and an array shorter than two throws.
		realmGet$size().clear();
		realmGet$size().add(new FuckReamlFloat(size[0]));
		realmGet$size().add(new FuckReamlFloat(size[1]));
	}

	public String getId(){
		return realmGet$id();
	}

	public int getType(){
		return realmGet$type();
	}

	public boolean isSupportSpace(){
		return realmGet$supportSpace();
	}

	public boolean isKeepRatio(){
		return realmGet$keepRatio();
	}

	public SimpleSVG getSvg(){
		return realmGet$svg();
	}

	/**
	 * Adds the circle, path and rect counts, treating a null list as zero: two rects, one path and
	 * null circles give 3. No SVG gives 0.
	 */
	public int getCount(){
		int count = 0;
		if (getSvg() != null) {
			count += getSvg().getSvgCircles() != null ? getSvg().getSvgCircles().size() : 0;
			count += getSvg().getSvgPaths() != null ? getSvg().getSvgPaths().size() : 0;
			count += getSvg().getSvgRects() != null ? getSvg().getSvgRects().size() : 0;
		}
		return count;
	}
	//<editor-fold desc="RealmProperty">
	@Override
	public String realmGet$id(){
		return id;
	}

	@Override
	public boolean realmGet$keepRatio(){
		return keepRatio;
	}

	@Override
	public RealmList<FuckReamlFloat> realmGet$size(){
		return size;
	}

	@Override
	public boolean realmGet$supportSpace(){
		return supportSpace;
	}

	@Override
	public SimpleSVG realmGet$svg(){
		return svg;
	}

	@Override
	public int realmGet$type(){
		return type;
	}

	@Override
	public void realmSet$id(String id){
		this.id = id;
	}

	@Override
	public void realmSet$keepRatio(boolean keepRatio){
		this.keepRatio = keepRatio;
	}

	@Override
	public void realmSet$size(RealmList<FuckReamlFloat> size){this.size = size;}

	@Override
	public void realmSet$supportSpace(boolean supportSpace){
		this.supportSpace = supportSpace;
	}

	@Override
	public void realmSet$svg(SimpleSVG svg){
		this.svg = svg;
	}

	@Override
	public void realmSet$type(int type){
		this.type = type;
	}
	//</editor-fold>
}
