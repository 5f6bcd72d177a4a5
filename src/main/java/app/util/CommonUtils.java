/*
 * Static helpers for small arithmetic, view inflation, reading a list from its end, and building
 * strings from several parts. The concat and builder methods differ only in how many parts they
 * take and whether they presize the StringBuilder. They also differ in whether they return the
 * finished String or the builder for more appends.
 */
package app.util;

import android.net.Uri;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CommonUtils {

    /**
     * rangeSize multiplies the offset from inputStart: mapRange(3, 1, 2, 10) = (3-1)*2+10 = 14.
     */
    public static float mapRange(float value, float inputStart, float rangeSize, float outputStart) {
        return (value - inputStart) * rangeSize + outputStart;
    }

    /**
     * Multiplication happens before integer division, so scaleInt(7, 3, 2, 1) = 21/2+1 = 11. A
     * denominator of 0 throws ArithmeticException, and large values can overflow int.
     */
    public static int scaleInt(int value, int numerator, int denominator, int offset) {
        return value * numerator / denominator + offset;
    }

    /**
     * Only the parent's context is used; rootView and attachToRoot go straight to
     * LayoutInflater.inflate.
     */
    public static View inflateView(ViewGroup parent, int layoutRes, ViewGroup rootView, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(layoutRes, rootView, attachToRoot);
    }

    /**
     * offset must be negative: -1 gives the last element, while 0 or an empty list throws
     * IndexOutOfBoundsException.
     */
    public static Object getFromEnd(List list, int offset) {
        return list.get(list.size() + offset);
    }

    /**
     * capacity only presizes the builder; a smaller value still produces the full string.
     */
    public static String concatWithInt(int capacity, String prefix, int value) {
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(prefix).append(value);
        return builder.toString();
    }

    public static String concatMixed(int capacity, String s1, int d1, String s2, int d2) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(s1);
        sb.append(d1);
        sb.append(s2);
        sb.append(d2);
        return sb.toString();
    }

    public static String concatTwo(int capacity, String a, String b) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String concatThree(int capacity, String a, String b, String c) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    public static String concatFour(int capacity, String a, String b, String c, String d) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb.toString();
    }

    /**
     * Plain concatenation turns a null left into the text "null", so concatInt(null, 5) gives
     * "null5".
     */
    public static String concatInt(String left, int right) {
        return left + right;
    }

    public static String concatUri(String left, Uri right) {
        return left + right;
    }

    /**
     * The fragment contributes its toString() text, or "null" when it is null.
     */
    public static String concatFragment(String first, Fragment second, String third) {
        return first + second + third;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatThreeStrings(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The caller's builder keeps the appended text, and the result is the builder's whole content,
     * not just a and b.
     */
    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * The parser's position description goes in first, then the suffix, onto whatever the builder
     * already holds.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Returns the builder itself so callers can chain appends before calling toString().
     */
    public static StringBuilder newBuilder(String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(value);
        return sb;
    }

    /**
     * Stores the two strings as an Android Pair under key, replacing any earlier value for that
     * key.
     */
    public static void putPair(String first, String second, SparseArray array, int key) {
        array.put(key, new Pair<>(first, second));
    }

    /**
     * String.valueOf keeps a null text from throwing by counting it as "null", so lengthPlus(null,
     * 1) is 5.
     */
    public static int lengthPlus(String text, int offset) {
        return String.valueOf(text).length() + offset;
    }

    /**
     * Same parts as concatFour, but it returns the builder so more text can be appended.
     */
    public static StringBuilder buildStringBuilder(int initialLength, String part1, String part2, String part3, String part4) {
        StringBuilder sb = new StringBuilder(initialLength);
        sb.append(part1);
        sb.append(part2);
        sb.append(part3);
        sb.append(part4);
        return sb;
    }

    /**
     * The builder starts at default capacity and is returned for further appends.
     */
    public static StringBuilder newBuilderPair(String first, String second) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        return sb;
    }

    public static StringBuilder newBuilderTriple(String first, String second, String third) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb;
    }
}
