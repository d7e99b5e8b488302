package com.LorreLio.potobase.utils.typeface;

/**
 * Display names for fonts whose file gives none.
 */
public class TypefaceNames {

    /**
     * "open_sans-bold" gives "Open Sans Bold".
     */
    public static String fromFileName(String fileName) {
        StringBuilder name = new StringBuilder();
        for (String word : fileName.split("[_\\-\\s]+")) {
            if (!word.isEmpty()) {
                name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(' ');
            }
        }
        return name.length() == 0 ? "" : name.substring(0, name.length() - 1);
    }
}
