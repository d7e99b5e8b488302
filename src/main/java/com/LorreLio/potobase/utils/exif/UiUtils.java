/*
 * Stateless UI helpers reached through a lazily created singleton. They cover dp/px conversion by
 * display density and lenient object-to-text and object-to-int conversion. They also parse colors
 * from "#..." or "r,g,b" with an opaque white fallback, load a system typeface before trying a
 * font file, and parse comma-separated digits into a one-dimensional array or a 2x2 matrix.
 */
package com.LorreLio.potobase.utils.exif;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtils {
	private UiUtils(){}
	private static UiUtils instance = null;
	public static UiUtils getInstance(){
		if (instance == null) {
			instance = new UiUtils();
		}
		return instance;
	}
	/**
	 * Adding 0.5 rounds positive results to the nearest pixel: 10dp at density 2.75 gives 27.5 +
	 * 0.5, cast to 28.
	 */
	public int dpToPx(Context context,float dp){		
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}
	public int pxToDp(Context context,float px){
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5F);
	}
	
	public String toStringOrEmpty(Object obj){
		if (obj != null) {
			return obj.toString();
		}
		return "";
	}
	/**
	 * Parses as float, then truncates: "3.9" gives 3 and "-2.5" gives -2. Null or empty gives 0;
	 * non-numeric text throws NumberFormatException.
	 */
	public Integer toInteger(Object obj){
		if (obj==null || "".equals(obj) || obj.toString().length()<=0) {
			return 0;
		}
		return (int)Float.parseFloat(obj.toString());
	}
	
	
	/**
	 * 将颜色字符串（#开头或r,g,b）转换成系统色
	 */
	public int parseColor(String name){
		if (name == null || name.length() == 0) {
			return Color.parseColor("#ffffffff");
		}
		if (name.charAt(0)=='#') {
			try {
				return Color.parseColor(name);
			} catch (Exception e) {
				e.toString();
				return Color.parseColor("#ffffffff");
			}
		}else{
			// Needs exactly three parts. Only the '#' branch catches errors, so a non-numeric part
			// throws NumberFormatException to the caller.
			String[] strs =  name.split(",");
			if (strs.length != 3) {
				return Color.parseColor("#ffffffff");
			}
			int color = Color.rgb(Integer.valueOf(strs[0].trim()), Integer.valueOf(strs[1].trim()),Integer.valueOf(strs[2].trim()));
			return color;
		}
	}
	
	public Typeface loadTypeface(String path,String fontName){
		Typeface typeface = null;
		// 设置系统字体先，
		if (fontName != null) {
			typeface = Typeface.create(fontName, Typeface.NORMAL);
		}
		// 系统字体失败就从文件加载
		if (typeface==null || Typeface.DEFAULT.equals(typeface)) {
			try {
				typeface = Typeface.createFromFile(path);
			} catch (Exception e) {
				Log.i(this.getClass().getSimpleName(), "--->"+e);
			}
		}
		return typeface;
	}
	
	/**
	 * 将逗号分隔的数字字符串转换成一维数组
	 */
	public int[] parseIntArray(String str){
		if (str==null) {
			return null;
		}
		int[] values = null;
		// Strips every non-digit from each part: "1, -2,3px" gives [1,2,3]. A part with no digits
		// throws NumberFormatException.
		Pattern pattern = Pattern.compile("[^0-9]");
		String[] array = str.split(",");
		values = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			Matcher matcher = pattern.matcher(array[i]);
			values[i] = Integer.valueOf(matcher.replaceAll("").trim().toString());
		}
		return values;
	}
	
	/**
	 * 将以"},"分隔的数字组字符串转换成2x2的二维数组
	 */
	public int[][] parseIntMatrix(String str){
		if (str==null) {
			return null;
		}
		int[][] values = null;
		Pattern pattern = Pattern.compile("[^0-9]");
		// Splits on "}," so "{1,2},{3,4}" gives "{1,2" and "{3,4}", which become [[1,2],[3,4]]
		// after digit stripping. Cells not filled stay 0.
		String[] array = str.split("\\},");
		values = new int[2][2];
		for (int i = 0; i < array.length; i++) {
			String[] tempArray = array[i].split(",");
			for (int j = 0; j < tempArray.length; j++) {
				Matcher matcher = pattern.matcher(tempArray[j]);
				values[i][j] = Integer.valueOf(matcher.replaceAll("").trim().toString());
			}
		}	
		return values;
	}

	
	
	
}
