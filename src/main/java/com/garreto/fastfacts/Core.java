package com.garreto.fastfacts;

/**
 * Small helpers shared by the screens.
 */
public class Core {

    public static boolean contains(String[] values, String value) {
        for (String candidate : values) {
            if (candidate.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops all white space, so " Solar System" and "SolarSystem" compare equal.
     */
    public static String compressCategoryName(String category) {
        return category.replaceAll("\\s", "");
    }
}
