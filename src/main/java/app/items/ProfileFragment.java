/*
 * Lets the user set a profile name and logo, then saves them to a Firestore profile collection
 * obtained from LinkRepository. The OK button stores the name, shows a progress dialog, then
 * either merges into the existing profile document or adds a new one. The ProfileSave and
 * ProfileUpdate listener classes dismiss that dialog and close or notify the host. Tapping the
 * logo requests storage permission if needed, then picks an image (request 31), crops it (request
 * 203) and uploads the crop to Firebase Storage. progressDialog is shared by showProgress and
 * dismissDialog, and isHostActive guards UI work done from asynchronous callbacks.
 */
package app.items;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lornerex.images.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.core.util.AnalyticsTracker;
import app.core.util.AppUtils;
import app.core.util.DebugLog;
import app.core.util.ProfilePrefs;
import app.core.util.ToastHelper;
import app.core.db.LinkRepository;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

@SuppressWarnings("all")
public class ProfileFragment extends Fragment {
	public SimpleDraweeView userLogo;
	public EditText userNameField;
	public Button okButton;
	/**
	 * Built lazily by the first showProgress call and reused afterwards. It stays null if no
	 * progress was ever shown.
	 */
	public AlertDialog progressDialog;
	/**
	 * Replaced with a new instance on every onStart.
	 */
	public BroadcastReceiver updateReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		AnalyticsTracker.trackScreen("PROFILE");
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The receiver is created and registered on every onStart() and unregistered in onStop(), so each
		// registration is paired with exactly one removal.
		updateReceiver = new ProfileUpdateReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_PROFILE_UPDATE_SUCCEED");
		intentFilter.addAction("ACTION_PROFILE_UPDATE_FAIL");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver,intentFilter);
	}

	@Override
	public void onStop() {
		// Unregistering is skipped when getActivity() is null, in which case the receiver from onStart() stays
		// registered.
		if (getActivity() != null)
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
		super.onStop();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.menu_empty, menu);
	}
	
	/**
	 * Both permissions must be granted. The fragment needs a context, because getContext() is
	 * passed straight to the permission check.
	 */
	public static boolean hasStoragePermission(ProfileFragment fragment) {
        int write = ContextCompat.checkSelfPermission(fragment.getContext(), WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(fragment.getContext(), READ_EXTERNAL_STORAGE);
        return (write == PackageManager.PERMISSION_GRANTED) &&
                (read == PackageManager.PERMISSION_GRANTED);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.profile_fragment, container, false);
		
		if(!ProfilePrefs.hasProfile() && isHostActive())
			ToastHelper.showToast(getString(R.string.register), 2);

		userLogo = v.findViewById(R.id.user_logo);
		userNameField = v.findViewById(R.id.user_name);
		userLogo.setImageURI(ProfilePrefs.getLogoUrl());
		// A missing stored name gives an empty field. Newlines are removed and the edges are
		// trimmed before display.
		userNameField.setText(AppUtils.getString("profile_name", "").replaceAll("\n", "").trim());
		userNameField.addTextChangedListener(new TextWatcher() {

			@Override

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The watcher is attached after the initial setText, so loading the stored name
				// does not enable OK. okButton is assigned below and is first read when the user
				// types.
				if (!ProfileFragment.isAlive(ProfileFragment.this))
					return;
				if (getContext() == null)
					return;
				okButton.setEnabled(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		okButton = v.findViewById(R.id.ok_btn);
		// OK starts disabled and becomes enabled on the first edit.
		if (isHostActive())
			if (getContext() != null)
				okButton.setEnabled(false);	
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userNameField.getText().toString().isEmpty()) {
					ToastHelper.showToast(getString(R.string.register), Toast.LENGTH_LONG);
					return;
				}
				// The length check uses trimmed text: " a " trims to "a", which has length 1 and
				// is rejected, while "ab" passes.
				boolean validation = userNameField.getText().toString().trim().length() > 1;
				if (!validation) {
					ToastHelper.showToast(getString(R.string.invalid_name), Toast.LENGTH_LONG);
					return;
				}
				// The untrimmed text is stored before the network write, and it is kept even if
				// the write later fails.
				AppUtils.saveString("profile_name", userNameField.getText().toString());
				showProgress(getString(R.string.please_wait_create_profile));

				// With a stored profile id, the map is merged into that document. Otherwise add()
				// creates a new document, and ProfileSaveSuccessListener stores its id.
				if(ProfilePrefs.hasProfile()){
					LinkRepository.getProfileRef()
							.document(ProfilePrefs.getProfileId())
							.set(ProfilePrefs.getProfileMap(), SetOptions.merge())
							.addOnSuccessListener(new ProfileUpdateSuccessListener(ProfileFragment.this))
							.addOnFailureListener(new ProfileUpdateFailListener(ProfileFragment.this));
				}else{
					LinkRepository.getProfileRef()
							.add(ProfilePrefs.getProfileMap())
							.addOnSuccessListener(new ProfileSaveSuccessListener(ProfileFragment.this))
							.addOnFailureListener(new ProfileSaveFailListener(ProfileFragment.this));
				}
			}
		});
		
		v.findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userLogo.performClick();
			}
		});
		userLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both permissions are requested with code 10213. onRequestPermissionsResult
				// clicks the logo again once they are granted.
				if(!ProfileFragment.hasStoragePermission(ProfileFragment.this)) {
					try {
						requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
								10213);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// The picked image comes back in onActivityResult under request code 31.
				startActivityForResult(intent, 31, null);
			}
		});
		// Name editing stays locked until two whole days have passed since the last update. For
		// example, 47 hours divides by one day to 1 (integer division), so the field is disabled;
		// 48 hours gives 2, so it is enabled.
		if (ProfilePrefs.hasProfile()) {
			// just the last modification
			Date lastUpdate = ProfilePrefs.getLastUpdate().toDate();
			// save timestamp
			long lastUpdateUtc = lastUpdate.getTime();
			// Current timestamp
			long currentDateUtc = Timestamp.now().toDate().getTime();
			// 1. calculando la diferencia de timestamps
			long timeDiff = currentDateUtc - lastUpdateUtc;

			timeDiff /= DateUtils.DAY_IN_MILLIS;

			DebugLog.logVerbose("isTimeToUpdateName Days", timeDiff);

			userNameField.setEnabled(timeDiff >= 2);
		}

		return v;
	}
	
	/**
	 * A static wrapper used by the listener classes.
	 */
	public static boolean isAlive(ProfileFragment fr){
		return fr.isHostActive();
	}
	
	public static void dismissProgress(ProfileFragment fr) {
		fr.dismissDialog();
	}
	/**
	 * Returns false when the fragment has no context. Otherwise it casts the context to Activity
	 * and reports whether that activity is still running.
	 */
	public final boolean isHostActive() {
		if (getContext() == null) return false;
		return !((Activity) getContext()).isFinishing();
	}
	
	public final void dismissDialog() {
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public final void showLogo() {
		userLogo.setImageURI(ProfilePrefs.getLogoUrl());
	}
	public static void uploadLogoSafely(ProfileFragment fr) {
		fr.uploadLogo();
	}
	
	/**
	 * Only the USER_LOGO field of an existing profile is updated. Without a profile id nothing is
	 * sent, and the outcome is only logged.
	 */
	public final void uploadLogo(){
		if(!ProfilePrefs.hasProfile())
			return;

		LinkRepository.getProfileRef()
				.document(ProfilePrefs.getProfileId())
				.update("USER_LOGO", ProfilePrefs.getLogoUrl())
				.addOnSuccessListener(new OnSuccessListener<Void>() {

					@Override
					public void onSuccess(Void result) {
						DebugLog.logVerbose("Profile Image Updated");
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						DebugLog.logVerbose("Error adding document", e);
					}
				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 10213) {

			// Index 0 is the write permission and index 1 the read permission, matching the order
			// of the request array.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED &&
					grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				userLogo.performClick();
			} else
				ToastHelper.showToast(getString(R.string.permission_error), Toast.LENGTH_LONG);
		}
	}
	/**
	 * Nothing is shown while the host is finishing or detached. The dialog is built once, and its
	 * text is replaced on each call.
	 */
	public final void showProgress(String msg) {
		if (!isHostActive()) return;
		if (progressDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
					R.style.Theme_ThemeDark_Dialog_Alert);
			builder.setView(R.layout.dialog_progress);
			progressDialog = builder.create();
		}
		progressDialog.show();
		// The text view is looked up after show(), once the dialog's content view exists.
		TextView textView = progressDialog
				.findViewById(R.id.progress_text);
		if (textView != null) {
			textView.setText(msg);
			Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/font2.otf");
			textView.setTypeface(typeface);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The picked URI goes to the crop activity with output quality 40, and its result returns
		// as request 203.
		case 31:
			if (resultCode == Activity.RESULT_OK) {
				if (!isHostActive())
					return;
				Uri imageUri = data.getData();

				if (imageUri != null) {
					if (!isHostActive())
						return;
					if (isHostActive()) {
						try {
							CropImageOptions options = new CropImageOptions();
							options.cropMenuCropButtonTitle = getString(R.string.use_image);
							options.outputCompressQuality = 40;
							Context context = getContext();
							options.validate();
							Intent cropIntent = new Intent();
							cropIntent.setClass(context, CropImageActivity.class);
							Bundle myExtrasBundle = new Bundle();
							myExtrasBundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE",
									imageUri);
							myExtrasBundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS",
									options);
							cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
									myExtrasBundle);
							startActivityForResult(cropIntent, 203, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		case 203:
			CropImageView.CropResult result = CropImage.getActivityResult(data);
			if (resultCode == Activity.RESULT_OK) {
				// The local URI of the cropped image is shown immediately and becomes the upload
				// source.
				Uri resultUri = result.getUri();
				userLogo.setImageURI(resultUri);
				String logoUrl = resultUri.toString();
				showProgress(getString(R.string.please_wait_create_profile));

				// The name is built from month, 12-hour hour, second, day and minute, then "_" and
				// a random UUID, and is placed into profiles/<name>.jpg.
				SimpleDateFormat dateFormat =
						new SimpleDateFormat("MMhhssddmm", Locale.US);
				// A random part keeps two uploads of the same moment (or twelve hours apart) from
				// writing the same file.
				String date = dateFormat.format(new Date()) + "_" + UUID.randomUUID();

				String fileName = "profiles/$.jpg".replace("$", date);

				StorageReference storageRef = FirebaseStorage.getInstance().getReference().child(fileName);

				// The upload passes through UploadErrorHandler and then ProfileUploadListener.
				// UploadFailListener only logs failures.
				storageRef.putFile(Uri.parse(logoUrl))
						.continueWithTask(new UploadErrorHandler(this, storageRef))
						.addOnCompleteListener(new ProfileUploadListener(ProfileFragment.this))
						.addOnFailureListener(new UploadFailListener(ProfileFragment.this));
				DebugLog.logVerbose(resultUri.toString());

			} else if (resultCode == 204) {
				ToastHelper.showToast(result.getError().getMessage(), Toast.LENGTH_LONG);
			}
			break;
		default:
			break;
		}
	}
	
}
