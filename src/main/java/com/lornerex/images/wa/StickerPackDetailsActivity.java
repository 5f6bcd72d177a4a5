package com.lornerex.images.wa;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.images.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import app.core.db.LinkRepository;
import app.core.model.StickerPackSummary;
import app.core.util.DebugLog;
import app.core.util.StickerPackLoader;
import app.core.util.ToastHelper;
import app.core.util.ZipExtractor;
import app.sticker.model.Emojis;
import app.stickers.ValidationDialogs;

/**
 * One sticker pack: its name, publisher and stickers, and the button that hands it to WhatsApp.
 * Opened with sticker_pack_id; a server pack opened in StartMode.VIEW also brings
 * sticker_pack_url and sticker_pack_size and is downloaded first when it is not on the device.
 */
public class StickerPackDetailsActivity extends AppCompatActivity {

    public enum StartMode {
        VIEW
    }

    public String identifier;
    public StickerPackSummary pack;
    public TextView titleText;
    public TextView publisherText;
    public TextView sizeText;
    public ProgressBar progressBar;
    public GridLayout stickerGrid;
    public Button addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);
        if (getSupportActionBar() != null) {
            // The up arrow shows only when the caller sets show_up_button. It is off by default.
            getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("show_up_button", false));
        }
        identifier = getIntent().getStringExtra("sticker_pack_id");
        titleText = findViewById(R.id.sticker_pack_title);
        publisherText = findViewById(R.id.sticker_pack_publisher);
        sizeText = findViewById(R.id.sticker_pack_filesize);
        progressBar = findViewById(R.id.progress_bar);
        stickerGrid = findViewById(R.id.sticker_list);
        addButton = findViewById(R.id.add_to_whatsapp);
        addButton.setOnClickListener(v -> addToWhatsApp());

        String url = getIntent().getStringExtra("sticker_pack_url");
        // == is enough for the enum, because a deserialized enum extra is the same constant. The
        // pack is downloaded only when all three hold: VIEW mode, a URL, and the pack not yet on
        // the device.
        if (getIntent().getSerializableExtra("sticker_start_mode") == StartMode.VIEW && url != null
                && StickerPackLoader.loadPack(this, identifier) == null) {
            // A missing size becomes 0, which leaves the progress bar unmoved during the download.
            download(url, getIntent().getLongExtra("sticker_pack_size", 0));
        } else {
            showPack();
        }
    }

    /**
     * Shows the pack read from its folder. The add button stays disabled unless the pack passes
     * validation; otherwise the reason is shown in the validation dialog.
     */
    public void showPack() {
        pack = StickerPackLoader.loadPack(this, identifier);
        // Reached also after a failed download, since the pack folder then holds no readable pack.
        if (pack == null) {
            ToastHelper.showToast(getString(R.string.try_again_later), Toast.LENGTH_LONG);
            return;
        }
        titleText.setText(pack.name);
        publisherText.setText(pack.publisher);
        try {
            // A failed validation shows its message in the dialog and returns before the grid is
            // filled, so the add button is never enabled.
            StickerPackLoader.validatePack(this, pack);
        } catch (IllegalStateException e) {
            ValidationDialogs.ValidationDialogFactory.newInstance(R.string.title_validation_error, e.getMessage())
                    .show(getSupportFragmentManager(), "validation error");
            return;
        }
        File folder = StickerPackLoader.packFolder(this, identifier);
        for (Emojis sticker : pack.stickers) {
            // The view is inflated with the grid as parent but not attached, so it gets the grid's
            // layout params; it is added just below.
            SimpleDraweeView image = (SimpleDraweeView) getLayoutInflater().inflate(R.layout.sticker_pack_list_item_image, stickerGrid, false);
            image.setImageURI(Uri.fromFile(new File(folder, sticker.imageFile)));
            stickerGrid.addView(image);
        }
        // This is the only place the button is enabled, and only after validation has passed.
        addButton.setEnabled(true);
    }

    /**
     * Downloads the pack's zip on a worker thread, the bar showing the share of the size the
     * list gave, unpacks it into the pack folder and tells the list the pack is ready.
     */
    public void download(String url, long size) {
        // Shows the size the list gave, not a measured size; 0 when none was passed.
        sizeText.setText(Formatter.formatShortFileSize(this, size));
        progressBar.setVisibility(View.VISIBLE);
        File folder = StickerPackLoader.packFolder(this, identifier);
        new Thread(() -> {
            try {
                File zip = File.createTempFile("pack", null, getCacheDir());
                try (InputStream input = new URL(url).openStream(); OutputStream output = new FileOutputStream(zip)) {
                    byte[] data = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                        total += count;
                        if (size > 0) {
                            // The long product avoids int overflow: 512000 of 1024000 bytes gives
                            // 50. If more bytes arrive than size says, this passes 100, and
                            // ProgressBar clamps to its max.
                            int percent = (int) (total * 100 / size);
                            // Views may only be touched on the main thread, so each chunk posts
                            // its own percent.
                            runOnUiThread(() -> progressBar.setProgress(percent));
                        }
                    }
                }
                // The try-with-resources block has already closed the output, so the zip is
                // complete on disk before extraction.
                new ZipExtractor(zip.getAbsolutePath(), folder.getAbsolutePath()).extract();
                // The list hears ACTION_STICKERS_READY only when both the download and the
                // extraction succeeded.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_STICKERS_READY").putExtra("sticker_pack_id", identifier));
            } catch (IOException e) {
                // A failure is only logged. showPack below then finds no pack and shows the
                // try-again toast.
                DebugLog.logVerbose("Download", e);
            }
            // This runs whether or not the download worked, so the bar is always hidden and the
            // screen filled or toasted.
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                showPack();
            });
        }).start();
    }

    /**
     * Hands the pack to WhatsApp through the intents LinkRepository builds, one per installed
     * WhatsApp build; with several the user picks one. WhatsApp reads the pack from
     * StickerContentProvider under the authority its intent names.
     */
    public void addToWhatsApp() {
        Intent[] intents = LinkRepository.buildStickerIntents(pack.identifier, pack.name, new ArrayList<>());
        if (intents.length == 0) {
            ToastHelper.showToast(getString(R.string.whatsapp_not_installed), Toast.LENGTH_LONG);
            return;
        }
        // A single WhatsApp build gets its intent directly.
        Intent intent = intents[0];
        if (intents.length > 1) {
            // With several builds, the first intent is the chooser's target and the rest are
            // initial intents, so every build is offered.
            intent = Intent.createChooser(intents[0], getString(R.string.add_to_whatsapp));
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, Arrays.copyOfRange(intents, 1, intents.length));
        }
        try {
            // 200 is the code onActivityResult checks before passing the result on.
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(getString(R.string.whatsapp_not_installed), Toast.LENGTH_LONG);
        }
    }

    /**
     * WhatsApp's answer goes on unchanged to the list, which opened this screen with request
     * code 200: RESULT_OK marks the pack added, RESULT_CANCELED may carry validation_error.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            // The result code and the data, with any validation_error, go back unchanged.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
