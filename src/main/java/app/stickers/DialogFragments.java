package app.stickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.lornerex.images.R;

/**
 * Message dialogs of the sticker screens.
 */
public class DialogFragments {

    /**
     * Shown when WhatsApp came back without adding the pack and gave no reason.
     */
    public static class NotAddedDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A null listener means OK only dismisses the dialog. Nothing is retried or reported.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.sticker_pack_not_added)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
