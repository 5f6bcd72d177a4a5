/*
 * Shows a long, centred toast built from the toast_item layout with the message in item_title;
 * mode 1 gives it the red card background and any other mode keeps the layout's own background.
 * Both methods behave the same, they read the static context, which setContext must set first, and
 * any exception is printed instead of showing a toast.
 */
package app.core.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lornerex.images.R;

public class ToastHelper {

    /**
     * Stays null until setContext is called; with null, the toast calls fail and only a stack
     * trace is printed.
     */
    public static Context context;

    public static void setContext(Context context) {
        ToastHelper.context = context;
    }

    /**
     * The message is given to makeText and also written into the inflated view, which replaces the
     * toast's default view before show.
     */
    public static void showToast(String message, int mode) {
        try {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.toast_item, null);
            TextView textView = v.findViewById(R.id.item_title);
            textView.setText(message);
            toast.setGravity(Gravity.CENTER, 0, 0);
            if (mode == 1) {
                v.setBackground(ContextCompat.getDrawable(context, R.drawable.card_red));
            }
            toast.setView(v);
            toast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps and result as showToast, mode 1 included.
     */
    public static void showAlertToast(String message, int mode) {
        try {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.toast_item, null);
            TextView textView = v.findViewById(R.id.item_title);
            textView.setText(message);
            toast.setGravity(Gravity.CENTER, 0, 0);
            if (mode == 1) {
                v.setBackground(ContextCompat.getDrawable(context, R.drawable.card_red));
            }
            toast.setView(v);
            toast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
