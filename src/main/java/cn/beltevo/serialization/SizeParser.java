package cn.beltevo.serialization;

/**
 * Reads a size or point written as "{a,b}" (the braces and spaces are optional) into its numbers.
 */
public class SizeParser {

	public static float[] parse(String text) {
		String[] parts = text.replace("{", "").replace("}", "").split(",");
		float[] values = new float[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Float.parseFloat(parts[i].trim());
		}
		return values;
	}
}
