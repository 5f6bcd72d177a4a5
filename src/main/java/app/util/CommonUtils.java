package app.util;

import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import b.z.y;

import d.e.b.a.e.s.g_2;
import d.e.b.a.f.a_2;
import d.e.b.a.i.a.mh1;

import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CommonUtils {

    /**
     * Multiplies by rangeSize rather than dividing, so rangeSize acts as a scale factor; for
     * example value 3, inputStart 1, rangeSize 2, outputStart 10 gives 14.
     */
    public static float mapRange(float value, float inputStart, float rangeSize, float outputStart) {
        return (value - inputStart) * rangeSize + outputStart;
    }

    /**
     * Integer division truncates toward zero before the offset is added; for example 7 * 3 / 2 + 1
     * gives 11, because 21 / 2 is 10.
     */
    public static int scaleInt(int value, int numerator, int denominator, int offset) {
        return value * numerator / denominator + offset;
    }

    /**
     * Logs the message and cause, then returns a RemoteException with no message or cause
     * attached, so the caller must throw it.
     */
    public static RemoteException remoteError(String message, Throwable error) {
        g_2.c(message, error);
        return new RemoteException();
    }

    /**
     * Views are inflated with the parent's context, while rootView and attachToRoot decide the
     * layout params and whether the view is attached.
     */
    public static View inflateView(ViewGroup parent, int layoutRes, ViewGroup rootView, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(layoutRes, rootView, attachToRoot);
    }

    /**
     * Recycles the parcel after reading, so the caller must not touch the parcel again.
     */
    public static a_2 readBinder(Parcel parcel) {
        a_2 callback = a_2.a_3.a(parcel.readStrongBinder());
        parcel.recycle();
        return callback;
    }

    /**
     * The offset is expected to be negative, so -1 returns the last element; zero or a positive
     * offset throws IndexOutOfBoundsException.
     */
    public static Object getFromEnd(List list, int offset) {
        return list.get(list.size() + offset);
    }

    /**
     * The length is only an initial capacity hint; the builder grows past it as needed.
     */
    public static String concatWithInt(int prefixLength, String prefix, int value) {
        StringBuilder builder = new StringBuilder(prefixLength);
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

    public static String concatThree(int capacity, String f, String s, String t) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(f);
        sb.append(s);
        sb.append(t);
        return sb.toString();
    }

    public static String concatFour(int capacity, String a, String b, String s, String d) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(a);
        sb.append(b);
        sb.append(s);
        sb.append(d);
        return sb.toString();
    }

    /**
     * Appends to the caller's builder, so the builder is changed as well as read.
     */
    public static String appendExceptionLabel(RecyclerView rv, StringBuilder sb) {
        sb.append(rv.exceptionLabel());
        return sb.toString();
    }

    /**
     * The builder is changed in place; m() is written before e().
     */
    public static String appendSummary(d.e.f.d0.a_2 item, StringBuilder sb) {
        sb.append(item.m());
        sb.append(item.e());
        return sb.toString();
    }

    public static String concatInt(String left, int right) {
        return left + right;
    }

    public static String concatUri(String left, Uri right) {
        return left + right;
    }

    public static String concatFragment(String first, Fragment second, String third) {
        return first + second + third;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatThreeStrings(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(value);
        return sb;
    }

    /**
     * The message is always built, even when the condition holds.
     */
    public static void checkState(int length, String prefix, int value, boolean condition) {
        String message = new StringBuilder(length)
                .append(prefix)
                .append(value)
                .toString();
        y.d(condition, message);
    }

    /**
     * An existing entry under the same key is replaced.
     */
    public static void putPair(String first, String second, SparseArray array, int key) {
        array.put(key, new Pair<>(first, second));
    }

    /**
     * Both named values go to g_2.a first; if that call throws, the map is left unchanged.
     */
    public static void putRequired(String a_value, String a_name, mh1 m_value, String m_name, LinkedHashMap map, String key, mh1 value) {
        g_2.a((Object) a_value, a_name);
        g_2.a(m_value, m_name);
        map.put(key, value);
    }

    /**
     * String.valueOf turns null into "null", so a null text counts as length 4.
     */
    public static int lengthPlus(String text, int offset) {
        return String.valueOf(text).length() + offset;
    }

    public static StringBuilder buildStringBuilder(int initialLength, String part1, String part2, String part3, String part4) {
        StringBuilder sb = new StringBuilder(initialLength);
        sb.append(part1);
        sb.append(part2);
        sb.append(part3);
        sb.append(part4);
        return sb;
    }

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
