package com.zalrezo.powerjournal;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static string helpers.
 */
public class UtilLib {

    /**
     * The platform line separator, for example "\r\n" on Windows and "\n" on Unix.
     */
    public static final String NEW_LINE = System.getProperty("line.separator");

    /**
     * Return true if the entire string only contains a-z,
     * A-Z, and 0-9
     */
    public static final boolean isAlphaNumeric(String userSearchTerm, boolean allowSpaces) {
        // Only ASCII letters and digits pass, so accented letters are rejected. An empty string
        // returns true, and a null string throws NullPointerException.
        int stringLength = userSearchTerm.length();
        StringBuffer searchBuffer = new StringBuffer(userSearchTerm);
        for (int i=0; i < stringLength; i++) {
            char curChar = searchBuffer.charAt(i);
            if (!(((curChar >= 'A') && (curChar <= 'Z')) // Upper-case alpha chars
            || ((curChar >= 'a') && (curChar <= 'z')) // Lower-case alpha chars
            || ((curChar >= '0') && (curChar <= '9')) // Numerical chars
            || ((allowSpaces && (curChar == ' ')))))
            return false;
        } // END: for (int i=0; i < stringLength; i++)

        return true;
    }

    /**
     * Return true if the entire string only contains a-z,
     * A-Z
     */
    public static final boolean isAlpha(String userSearchTerm, boolean allowSpaces) {
        // Same rules as isAlphaNumeric, but digits are rejected.
        int stringLength = userSearchTerm.length();
        StringBuffer searchBuffer = new StringBuffer(userSearchTerm);
        for (int i=0; i < stringLength; i++) {
            char curChar = searchBuffer.charAt(i);
            if (!(((curChar >= 'A') && (curChar <= 'Z')) // Upper-case alpha chars
            || ((curChar >= 'a') && (curChar <= 'z')) // Lower-case alpha chars
            || ((allowSpaces && (curChar == ' ')))))
            return false;
        } // END: for (int i=0; i < stringLength; i++)

        return true;
    }

    /**
     * Convert a list of Strings into a String representing
     * a comma-delimited string (excel file format records)
     *
     * Both commas and newlines must be converted (since
     * they are used as delimiter characters) before the new
     * string is created, so we need to pass in the conversion
     * strings to use.
     */
     public static final String convertToCSV(ArrayList strings, String convertNewLines, String convertCommas) {
        // The list must not be empty, because the trailing-comma delete would throw
        // StringIndexOutOfBoundsException. convertNewLines must not contain "\n" and convertCommas
        // must not contain ",", or replaceAllOccurances returns null. Example: ["a,b", "c"] with
        // ";" for commas gives "a;b,c" followed by NEW_LINE.
        StringBuffer csvString = new StringBuffer();
        Iterator stringEnum = strings.iterator();
        String nextString = "";
        String csvComma = ",";
        // Only "\n" is replaced, so the "\r" of a "\r\n" pair stays in the value.
        String csvNewLine = "\n";

        // Convert every String in the ArrayList and add it to the csvString
        while (stringEnum.hasNext()) {
            nextString = (String)stringEnum.next();
            nextString = UtilLib.replaceAllOccurances(nextString, csvNewLine, convertNewLines);
            nextString = UtilLib.replaceAllOccurances(nextString, csvComma, convertCommas);

            nextString += csvComma;
            csvString.append(nextString);
        }

        // Replace trailing comma with a newline
        csvString.deleteCharAt(csvString.length()-1);
        csvString.append(NEW_LINE);

        // Convert it back into a string
        return csvString.toString();
    }

    /**
     * Replace all occurances of a given string with another string.
     * Returns null if the replacement itself contains the string looked for.
     */
    public static final String replaceAllOccurances(String base, String strLookFor, String strReplacement) {
        // Each pass searches again from the start, so a replacement that contains the search term
        // would loop forever; the guard prevents that. An empty strLookFor is contained in every
        // replacement, so it always returns null. Example: ("a,b,c", ",", ";") gives "a;b;c".
        int currOcc = 0;

        if (strReplacement.indexOf(strLookFor) >= 0) return null;

        while (base.indexOf(strLookFor) >= 0) {
            currOcc = base.indexOf(strLookFor);

            // Remove the old value and replace it with the new
            base = (base.substring(0, currOcc) + strReplacement + base.substring(currOcc+strLookFor.length(), base.length()));
        }

        return base;
    }

    /**
     * Not all systems will want to consider a single newline (\n)
     * character a new line character. On some, only the \r\n pair is
     * a newline. To always ensure that all newlines that indicate
     * line breaks are the same newline char (or character pair)
     * we must first convert all newlines to a fixed "digital-Esperanto"
     * word we can recognize (unique), then convert all of them to
     * the newline charactes of the current system.
     *
     * @param base The string we wish to modify.
     * @return String The modified string (with fixed newlines).
     */
    public static final String fixNewLines(String base) {
        // "\r\n" must be replaced before "\n", or the pair would become "\r" plus a marker. A lone
        // "\r" is left unchanged, and any literal "<NEWLINE>" text in the input also becomes a
        // line break. Example: "a\r\nb\nc" gives "a", "b" and "c" joined by NEW_LINE.
        base = UtilLib.replaceAllOccurances(base, "\r\n", "<NEWLINE>");
        base = UtilLib.replaceAllOccurances(base, "\n",   "<NEWLINE>");
        base = UtilLib.replaceAllOccurances(base, "<NEWLINE>", NEW_LINE);
        return base;
    }
}
