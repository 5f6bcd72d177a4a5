/*
 * Shows a bottom sheet of actions for one photo and reports each tap to a listener as the photo's
 * position plus an integer action code. onCreateDialog sets the layout, looks up the buttons into
 * the public fields, writes the item's category title, then calls setupClickListeners, which
 * depends on those fields being assigned. The item must be set before the dialog is created, while
 * listener and position are read only when a button is tapped. When the host activity was started
 * with a pick or get-content intent, the sheet changes which buttons are visible.
 */
package app.items;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerex.images.R;

import app.callback.ItemActionListener;
import app.core.model.Photo;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet of actions for one photo; every choice is reported to listener as position plus an
 * action code.
 */
public class ActionsSheet extends BottomSheetDialogFragment {
	
	/**
	 * Read at tap time rather than at build time, so it can be assigned or replaced after the
	 * sheet is shown.
	 */
	public ItemActionListener listener;
	/**
	 * Passed back unchanged as the first argument of onItemAction, so the receiver can tell which
	 * item the action targets.
	 */
	public int position;
	/**
	 * Must be non-null before onCreateDialog runs; only cat_title is read from it.
	 */
	public Photo item;
	// actions
    public ImageView saveButton;
    public ImageView commentButton;
    public ImageView showButton;
    public TextView categoryText;
    public Button pickButton;
    /**
     * These start as null and are assigned in onCreateDialog.
     */
    public ImageButton shareButton = null;
    public ImageButton whatsappButton = null;
    public ImageButton facebookButton = null;
    public ImageButton messengerButton = null;

	/**
	 * Requires every button field to be assigned in onCreateDialog() first, or these calls would throw; the
	 * caller catches that.
	 */
	public final void setupClickListeners(BottomSheetDialog dialog)
	{
		// Save is wired on two views, this panel and saveButton, and both report code 20.
		dialog.findViewById(R.id.btn_save_panel).setOnClickListener(v -> {
			try
			{
				// Calling dismiss() first closes the sheet even if the listener throws; if
				// dismiss() itself throws, the listener is not called.
				dismiss();
				if (listener != null)
				{
					// Each handler calls dismiss() before notifying, and the listener may be null.
					listener.onItemAction(position, 20);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		// The comment panel reports code 16.
		dialog.findViewById(R.id.btn_comment_panel).setOnClickListener(v -> {
			try
			{
				dismiss();
				if (listener != null)
					listener.onItemAction(position, 16);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		// Share reports code 2, Facebook 6, Messenger 25 and WhatsApp 4.
		shareButton.setOnClickListener(v -> {
			try
			{
				dismiss();
				if (listener != null)
				{
					listener.onItemAction(position, 2);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		facebookButton.setOnClickListener(v -> {
			try
			{
				dismiss();
				if (listener != null)
					listener.onItemAction(position, 6);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		messengerButton.setOnClickListener(v -> {
			try
			{
				dismiss();
				if (listener != null)
					listener.onItemAction(position, 25);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		// Show is also wired on two views, this button and the show panel, and both report code 1.
		showButton.setOnClickListener(v -> {
			try
			{
				dismiss();
				if (listener != null)
				{
					listener.onItemAction(position, 1);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		dialog.findViewById(R.id.btn_show_panel).setOnClickListener(v -> {
			try
			{
				dismiss();
				if (listener != null)
				{
					listener.onItemAction(position, 1);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		saveButton.setOnClickListener(v -> {
			try
			{
				dismiss();
				if (listener != null)
				{
					listener.onItemAction(position, 20);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		whatsappButton.setOnClickListener(v -> {
			try
			{
				dismiss();
				if (listener != null)
				{
					listener.onItemAction(position, 4);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		// Pick, code 19, is the only action that does not call dismiss() first.
		pickButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The sheet stays open, so repeated taps can deliver code 19 more than once.
				try
				{
					if (listener != null)
					{
						listener.onItemAction(position,
								19);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		@SuppressLint("RestrictedApi") BottomSheetDialog dialog = new BottomSheetDialog(requireContext(),
				R.style.BottomSheetDialogTheme);
		// The content view must be set before the findViewById calls below, or they find nothing.
		dialog.setContentView(R.layout.fragment_actions2);
		facebookButton = dialog.findViewById(R.id.btn_fb);
		messengerButton = dialog.findViewById(R.id.btn_massenger);
		saveButton = dialog.findViewById(R.id.btn_save);
		commentButton = dialog.findViewById(R.id.btn_comment);
		showButton = dialog.findViewById(R.id.btn_show);
		categoryText = dialog.findViewById(R.id.catTxt);
		pickButton = dialog.findViewById(R.id.btn_pick);
		shareButton = dialog.findViewById(R.id.btn_share);
		whatsappButton = dialog.findViewById(R.id.whats_btn);
		categoryText.setText(item.cat_title);
		try
		{
			// If one lookup fails, the listeners after it in setupClickListeners stay unassigned,
			// but the dialog is still returned.
			setupClickListeners(dialog);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Without an attached activity, the layout's default visibilities are kept.
		Activity activity = getActivity();

		if(activity != null) {
			String action = activity.getIntent().getAction();

			// When the host was opened to pick or fetch content, only pick, share and the show
			// actions remain visible; pick is hidden otherwise (layout).
			if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action))
			{
				pickButton.setVisibility(View.VISIBLE);

				// If any button here is null, the buttons after it keep their layout visibility.
				try
				{
					shareButton.setVisibility(View.VISIBLE);
					facebookButton.setVisibility(View.GONE);
					messengerButton.setVisibility(View.GONE);
					whatsappButton.setVisibility(View.GONE);
					saveButton.setVisibility(View.GONE);
					commentButton.setVisibility(View.GONE);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return dialog;
	}
	
}
