package com.fenlelia.android.utils;

import java.io.File;
import java.util.Date;

/**
 * Null-safe comparators for sorting. Each descending method swaps its arguments instead of
 * negating the ascending result, because negating a compareTo result of Integer.MIN_VALUE would
 * overflow and keep its sign. A null key compares equal to the value that replaces it: a null
 * String ties with "", a null Date with the epoch, and a null Long or Integer with that type's
 * MIN_VALUE. Dates before the epoch have negative times, so they sort ahead of a null date in
 * ascending order. The File comparisons look only at the kind of file. Every directory ties with
 * every other directory, and every other file ties with the rest, including a path that does not
 * exist. Callers need a further key, such as the name, to order files within a group.
 * isDirectory() queries the file system on every comparison, so a file changing while a sort runs
 * can give inconsistent results.
 */
public class CompareHelper {
    /**
     * This replaces null strings. String.compareTo orders the empty string before every non-empty
     * string, so nulls come first ascending and last descending, and a null cannot be told apart
     * from an actual empty string.
     */
    private static final String EMPTY_STRING = "";
    //This represents the smallest date possible in the system, set to Unix epoch
    private static final Date MIN_DATE = new Date(0);

    /**
     * Returns the string passed in if it is not null.  Returns the value EMPTY_STRING if it is.
     * @param s the string to return safely for comparison use
     * @return the non-null string to return.  Either the passed string or EMPTY_STRING if null.
     */
    private static String nullSafe(String s) { return (s == null) ? EMPTY_STRING : s; }
    /**
     * Returns the Date passed in if it is not null.  Returns the value MIN_DATE if it is.
     * @param s the Date to return safely for comparison use
     * @return the non-null Date to return.  Either the passed Date or MIN_DATE if null.
     */
    private static Date nullSafe(Date s) { return (s == null) ? MIN_DATE : s; }
    /**
     * Returns the Long passed in if it is not null.  Returns the minimum value that a signed Long can be if it is.
     * @param s the Long to return safely for comparison use
     * @return the non-null Long to return.  Either the passed Long or Long.MIN_VALUE if null.
     */
    private static Long nullSafe(Long s) { return (s != null) ? s : Long.MIN_VALUE; }
    /**
     * Returns the Integer passed in if it is not null.  Returns the minimum value that a signed Integer can be if it is.
     * @param s the Integer to return safely for comparison use
     * @return the non-null Integer to return.  Either the passed Integer or Integer.MIN_VALUE if null.
     */
    private static Integer nullSafe(Integer s) { return (s != null) ? s : Integer.MIN_VALUE; }
    /**
     * Maps the File passed in to a sort key: 0 for a directory, 1 for any other file, -1 if it is null.
     * @param f the File to map safely for comparison use
     * @return the non-null Integer sort key for the File.
     */
    private static Integer nullSafe(File f) { return (f != null) ? (f.isDirectory() ? 0 : 1) : -1; }

    /**
     * Helper method to ensure that a comparison between the two specified files, in ascending order,
     * will not throw a null pointer exception.  Null files come first, then directories, then other files.
     * @param d1 the first File to compare
     * @param d2 the second File to compare
     * @return value returned by invoking the compareTo() method on the key of the first file passed in
     */
    public static int nullSafeAscendingCompare(final File d1, final File d2) {return nullSafe(d1).compareTo(nullSafe(d2)); }

    /**
     * Helper method to ensure that a comparison between the two specified files, in descending order,
     * will not throw a null pointer exception.  Other files come first, then directories, then null files.
     * @param d1 the first File to compare
     * @param d2 the second File to compare
     * @return value returned by invoking the compareTo() method on the key of the second file passed in
     */
    public static int nullSafeDescendingCompare(final File d1, final File d2) {return nullSafe(d2).compareTo(nullSafe(d1)); }

    /**
     * Helper method to ensure that a comparison between the two specified dates, in descending order,
     * will not throw a null pointer exception.  This is done by replacing a null date with the earliest
     * possible date, thus placing any null dates as the latest date (last in descending order).
     * @param d1 the first Date to compare
     * @param d2 the second Date to compare
     * @return value returned by invoking the compareTo() method on the second date passed in
     */
    public static int nullSafeDescendingCompare(final Date d1, final Date d2) {return nullSafe(d2).compareTo(nullSafe(d1)); }
    /**
     * Helper method to ensure that a comparison between the two specified dates, in ascending order,
     * will not throw a null pointer exception.  This is done by replacing a null date with the earliest
     * possible date, thus placing any null dates as the earliest date (ahead of any non-null dates).
     * @param d1 the first Date to compare
     * @param d2 the second Date to compare
     * @return value returned by invoking the compareTo() method on the first date passed in
     */
    public static int nullSafeAscendingCompare(final Date d1, final Date d2) { return nullSafe(d1).compareTo(nullSafe(d2)); }
    /**
     * Helper method to ensure that a comparison between the two specified strings, in ascending order,
     * will not throw a null pointer exception.  This is done by replacing a null string with the empty
     * string, which places any null first in the sorted sequence.
     * @param s1 the first String to compare
     * @param s2 the second String to compare
     * @return value returned by invoking the compareTo() method on the first String passed in
     */
    public static int nullSafeAscendingCompare(final String s1, final String s2) { return nullSafe(s1).compareTo(nullSafe(s2)); }
    /**
     * Helper method to ensure that a comparison between the two specified Strings, in descending order,
     * will not throw a null pointer exception.  This is done by replacing a null String with the empty
     * String, which places any null last in the sorted sequence.
     * @param s1 the first String to compare
     * @param s2 the second String to compare
     * @return value returned by invoking the compareTo() method on the second String passed in
     */
    public static int nullSafeDescendingCompare(final String s1, final String s2) { return nullSafe(s2).compareTo(nullSafe(s1)); }
    /**
     * Helper method to ensure that a comparison between the two specified Longs, in descending order,
     * will not throw a null pointer exception.  This is done by replacing a null Long with the lowest
     * possible value that a signed Long can be, thus placing any null Longs as the smallest value (last
     * in descending order).
     * @param l1 the first Long to compare
     * @param l2 the second Long to compare
     * @return value returned by invoking the compareTo() method on the second Long passed in
     */
    public static int nullSafeDescendingCompare(final Long l1, final Long l2) { return nullSafe(l2).compareTo(nullSafe(l1)); }
    /**
     * Helper method to ensure that a comparison between the two specified Longs, in ascending order,
     * will not throw a null pointer exception.  This is done by replacing a null Long with the lowest
     * possible value that a signed Long can be, thus placing any null Longs as the smallest value (first
     * in ascending order).
     * @param l1 the first Long to compare
     * @param l2 the second Long to compare
     * @return value returned by invoking the compareTo() method on the first Long passed in
     */
    public static int nullSafeAscendingCompare(final Long l1, final Long l2) { return nullSafe(l1).compareTo(nullSafe(l2)); }
    /**
     * Helper method to ensure that a comparison between the two specified Integers, in ascending order,
     * will not throw a null pointer exception.  This is done by replacing a null Integer with the lowest
     * possible value that a signed Integer can be, thus placing any null Integers as the smallest value (first
     * in ascending order).
     * @param i1 the first Integer to compare
     * @param i2 the second Integer to compare
     * @return value returned by invoking the compareTo() method on the first Integer passed in
     */
    public static int nullSafeAscendingCompare(final Integer i1, final Integer i2) { return nullSafe(i1).compareTo(nullSafe(i2)); }
}
