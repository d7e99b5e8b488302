/*
 * Turns a parsed LayoutConfigProxy into a LayoutConfig. The shape comes either from the supplied
 * SVG map by svgID or, failing that, from the proxy's grid cells, which applyGrids converts into
 * rectangles in an SVG sized to the layout.
 */
package cn.beltevo.serialization.entity;

import android.support.annotation.NonNull;

import com.caverock.androidsvg.SimpleSVG;
import com.caverock.androidsvg.SvgRect;
import com.caverock.androidsvg.FuckReamlFloat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LayoutConfigConverter{
	public static LayoutConfig toLayoutConfig(@NonNull LayoutConfigProxy proxy, @NonNull Map<String, SimpleSVG> svgMap){
		LayoutConfig config = new LayoutConfig();
		// properties: id, keepRatio, supportSpace, size, type, svg
		config.realmSet$id(proxy.getIdentity());
		// Only the sign matters: unequalMargin 1 gives true, 0 or any negative gives false.
		config.realmSet$keepRatio(proxy.getUnequalMargin() > 0);
		config.realmSet$supportSpace(proxy.isSupportSpace());
		// The size has to be set before applyGrids, which reads both entries to scale every
		// rectangle.
		config.setSize(proxy.getSizeFA());
		config.realmSet$type(proxy.getType());
		if(proxy.getSvgID() != null){
			// A key missing from the map leaves svg null.
			config.realmSet$svg(svgMap.get(proxy.getSvgID()));
		} else {
			// else must have grids
			if(proxy.getGrids() == null || proxy.getGrids().isEmpty()){
				throw new RuntimeException("wrong config file at id " + config.realmGet$id());
			}
			applyGrids(proxy, config);
		}
		return config;
	}

	public static void applyGrids(@NonNull LayoutConfigProxy proxy, @NonNull LayoutConfig config){
		// a grid LayoutConfig has no svg data, so build one from the grids
		List<GridConfigProxy> grids = proxy.getGrids();
		SimpleSVG svg = new SimpleSVG();
		svg.setLeft(0);
		svg.setTop(0);
		svg.setRight(config.realmGet$size().get(0).getValue());
		svg.setBottom(config.realmGet$size().get(1).getValue());
		List<SvgRect> svgRects = new ArrayList<>();
		for(GridConfigProxy grid : grids){
			if(GridConfigProxy.FIT.equals(grid.fillMode)){
				// One Fit cell switches the whole config to center-inside; nothing sets it back
				// for later Fill cells.
				config.realmSet$type(LayoutConfig.TYPE_CENTERINSIDE);
			}
			SvgRect rect = new SvgRect();
			float left = grid.getCenter()[0] - (grid.getSize()[0] / 2);
			float right = grid.getCenter()[0] + (grid.getSize()[0] / 2);
			float top = grid.getCenter()[1] - (grid.getSize()[1] / 2);
			float bottom = grid.getCenter()[1] + (grid.getSize()[1] / 2);
			// Cell values are fractions of the layout size: for a 400x300 layout, center (0.5,0.5)
			// and size (0.5,0.4) give left 100, right 300, top 90, bottom 210.
			rect.setLeft(config.realmGet$size().get(0).getValue() * left);
			rect.setRight(config.realmGet$size().get(0).getValue() * right);
			rect.setTop(config.realmGet$size().get(1).getValue() * top);
			rect.setBottom(config.realmGet$size().get(1).getValue() * bottom);
			svgRects.add(rect);
		}
		svg.setSvgRects(svgRects);
		config.realmSet$svg(svg);
	}
}
