package app.stickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.lornerex.images.R;

/**
 * Dialog that tells why a sticker pack cannot be added.
 */
public class ValidationDialogs {

    /**
     * Everything this dialog shows comes from its arguments, so it keeps no fields of its own
     * across recreation.
     */
    public static class ValidationDialogFactory extends DialogFragment {

        /**
         * The title and message go into the arguments, so the dialog comes back the same after
         * the activity is recreated.
         */
        public static ValidationDialogFactory newInstance(int titleRes, String message) {
            ValidationDialogFactory dialog = new ValidationDialogFactory();
            Bundle args = new Bundle();
            args.putInt("title", titleRes);
            args.putString("message", message);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The title is read back as a string resource id. The OK button has no listener, so
            // pressing it only closes the dialog.
            return new AlertDialog.Builder(getActivity())
                    .setTitle(getArguments().getInt("title"))
                    .setMessage(getArguments().getString("message"))
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
