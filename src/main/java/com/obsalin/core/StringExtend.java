/*
 * Small string helpers: a regex search and an ampersand join.
 */
package com.obsalin.core;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringExtend {

    public static boolean matches(String str, String pattern) {
        Pattern pat = Pattern.compile(pattern);
        Matcher mat = pat.matcher(str);
        // find accepts a match anywhere, so matches("abc123", "\\d+") is true.
        return mat.find();
    }

    public static String join(List<String> list) {
        return String.join("&", list);
    }
}
