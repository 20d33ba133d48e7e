/*
 * Checks a size label against one pattern: a number with optional decimals, optional space, then
 * an optional K, M, G or T before B, in any case.
 */
package com.tapsdk.tapad;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Says whether an APK's size text can go on a button. */
public final class FileSizeUtils {
    private static final Pattern SIZE = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*[KMGT]?B", Pattern.CASE_INSENSITIVE);

    /** A size above zero with its unit, such as "45.2MB" or "800KB". */
    public static boolean isValid(String sizeText) {
        Matcher matcher = sizeText == null ? null : SIZE.matcher(sizeText.trim());
        // matches() needs the whole trimmed text to fit, so "about 5MB" fails and " 1.5 gb "
        // passes. "0B" fits the pattern but fails the above-zero test.
        return matcher != null && matcher.matches() && Double.parseDouble(matcher.group(1)) > 0;
    }
}
