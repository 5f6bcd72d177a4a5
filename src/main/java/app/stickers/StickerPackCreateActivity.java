/*
 * Builds a personal sticker pack in a grid of slots and writes it to the pack's folder. onCreate
 * either makes a new identifier or loads the pack's saved stickers. Taps on the slots reach
 * onItemAction. The image picker's answer fills the slot recorded in pickPosition. save turns
 * every filled slot into files plus a contents.json, then hands off to the details screen. Both
 * save and delete broadcast, so other lists reload.
 */
package app.stickers;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lornerex.images.R;
import com.lornerex.images.wa.StickerPackDetailsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import app.callback.ItemActionListener;
import app.core.model.ImageItem;
import app.core.model.StickerPackSummary;
import app.core.util.DebugLog;
import app.core.util.StickerPackLoader;
import app.core.util.ToastHelper;
import app.feed.adapter.StickerAdapter;
import app.sticker.model.Emojis;
import app.sticker.model.StickerPack;
import app.sticker.model.StickerPackList;

/**
 * Makes a personal sticker pack from picked images, or edits or deletes the one named by the
 * sticker_pack_id extra. The slots are ImageItems in a StickerAdapter: the last one is always
 * empty and picks a new image, a filled one can be removed.
 */
public class StickerPackCreateActivity extends AppCompatActivity implements ItemActionListener {

    /**
     * Slot order is sticker order, and save numbers the files from it. Loaded stickers come first,
     * and the trailing empty slot is added after them.
     */
    public List<ImageItem> stickers = new ArrayList<>();
    public StickerAdapter adapter;
    public EditText nameText;
    /**
     * The pack folder's name. A new pack gets the personal prefix plus the current time in
     * milliseconds, so each new pack gets its own folder.
     */
    public String identifier;
    // Slot that the image picker fills when it returns.
    public int pickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_create);
        nameText = findViewById(R.id.pack_name);
        View deleteButton = findViewById(R.id.btn_delete);
        identifier = getIntent().getStringExtra("sticker_pack_id");
        if (identifier == null) {
            identifier = StickerPackLoader.PERSONAL_PREFIX + System.currentTimeMillis();
            deleteButton.setVisibility(View.GONE);
        } else {
            // Runs before the adapter exists, so the loaded slots need no notify calls. If the
            // pack cannot be read, the name stays blank and only the empty slot shows.
            loadStickers();
        }
        // The trailing empty slot that picks a new image. It is added after any loaded stickers,
        // so it always comes last.
        stickers.add(new ImageItem());
        adapter = new StickerAdapter(stickers);
        adapter.clickListener = this;
        RecyclerView list = findViewById(R.id.items_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
        deleteButton.setOnClickListener(v -> confirmDelete());
    }

    public void loadStickers() {
        StickerPackSummary pack = StickerPackLoader.loadPack(this, identifier);
        if (pack == null) {
            return;
        }
        nameText.setText(pack.name);
        File folder = StickerPackLoader.packFolder(this, identifier);
        for (Emojis sticker : pack.stickers) {
            File file = new File(folder, sticker.imageFile);
            ImageItem item = new ImageItem();
            item.setBitmap(BitmapFactory.decodeFile(file.getPath()), Uri.fromFile(file));
            stickers.add(item);
        }
    }

    /**
     * StickerViewHolder sends 1 from the empty slot (pick an image) and 33 from a filled one's
     * remove button.
     */
    @Override
    public void onItemAction(int position, int action) {
        // Request code 1 is the one onActivityResult checks for. pickPosition must be set before
        // the picker opens, because the result arrives later in a separate callback.
        if (action == 1) {
            pickPosition = position;
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        } else if (action == 33 && position >= 0) {
            stickers.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void onItemActionWithExtra(int position, int action, String extra) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for some other request, changes nothing.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
            return;
        }
        try (InputStream input = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // If the picked content cannot be decoded, the slot stays empty and no new slot is
            // added.
            if (bitmap == null) {
                return;
            }
            stickers.get(pickPosition).setBitmap(bitmap, data.getData());
            adapter.notifyItemChanged(pickPosition);
            // A filled slot gets a new empty one after it, so another image can be added.
            stickers.add(new ImageItem());
            adapter.notifyItemInserted(stickers.size() - 1);
        } catch (IOException e) {
            DebugLog.logVerbose("Pick", e);
        }
    }

    /**
     * Writes the pack folder as WhatsApp wants it: 512x512 WebP stickers, a 96x96 PNG tray made
     * from the first sticker, and contents.json. Then tells the lists and opens the details
     * screen, which validates the pack and adds it to WhatsApp.
     */
    public void save() {
        File folder = StickerPackLoader.packFolder(this, identifier);
        // Creates the folder for a new pack. An existing pack keeps its folder.
        folder.mkdirs();
        // Old files go first, so a sticker removed while editing leaves nothing behind.
        for (File old : folder.listFiles()) {
            old.delete();
        }
        StickerPack pack = new StickerPack();
        pack.identifier = identifier;
        pack.name = nameText.getText().toString().trim();
        pack.publisher = getString(R.string.app_name);
        pack.trayImageFile = "tray.png";
        // Each written sticker is appended here, so the list's size is both the next file name and
        // a test for the first filled slot.
        pack.stickers = new ArrayList<>();
        StickerPackList packList = new StickerPackList();
        packList.stickerPacks = new ArrayList<>();
        // contents.json holds a StickerPackList with exactly one pack, this one.
        packList.stickerPacks.add(pack);
        try {
            for (ImageItem item : stickers) {
                // Empty slots, including the trailing one, are skipped, so they leave no gaps in
                // the numbering.
                if (item.getBitmap() == null) {
                    continue;
                }
                // The tray comes from the first filled slot, because no sticker has been added yet
                // at that point.
                if (pack.stickers.isEmpty()) {
                    writeImage(item.getBitmap(), 96, Bitmap.CompressFormat.PNG, new File(folder, pack.trayImageFile));
                }
                Emojis sticker = new Emojis();
                // Files are numbered by written position. For example, filled slots at 0 and 2
                // around an empty slot 1 give 0.webp and 1.webp.
                sticker.imageFile = pack.stickers.size() + ".webp";
                writeImage(item.getBitmap(), 512, Bitmap.CompressFormat.WEBP, new File(folder, sticker.imageFile));
                pack.stickers.add(sticker);
            }
            try (Writer writer = new FileWriter(new File(folder, "contents.json"))) {
                new Gson().toJson(packList, writer);
            }
        } catch (IOException e) {
            DebugLog.logVerbose("Save pack", e);
            ToastHelper.showToast(getString(R.string.try_again_later), Toast.LENGTH_LONG);
            return;
        }
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        // The first broadcast makes the lists reload. The second names the pack that is now ready.
        broadcasts.sendBroadcast(new Intent("ACTION_NEW_STICKERS_ADDED"));
        broadcasts.sendBroadcast(new Intent("ACTION_STICKERS_READY").putExtra("sticker_pack_id", identifier));
        Intent details = new Intent(this, StickerPackDetailsActivity.class);
        details.putExtra("show_up_button", true);
        details.putExtra("sticker_pack_id", identifier);
        startActivity(details);
        finish();
    }

    public static void writeImage(Bitmap bitmap, int size, Bitmap.CompressFormat format, File file) throws IOException {
        try (OutputStream output = new FileOutputStream(file)) {
            // Scales to size by size whatever the source's aspect ratio, so a 1024x512 image is
            // stretched to 512x512. It compresses at quality 90.
            Bitmap.createScaledBitmap(bitmap, size, size, true).compress(format, 90, output);
        }
    }

    public void confirmDelete() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.action_delete)
                .setMessage(getString(R.string.delete_confirm, nameText.getText()))
                .setNegativeButton(R.string.dialog_no, null)
                .setPositiveButton(R.string.dialog_yes, (dialog, which) -> {
                    File folder = StickerPackLoader.packFolder(this, identifier);
                    // The files go before the folder, because File.delete removes only an empty
                    // directory.
                    for (File file : folder.listFiles()) {
                        file.delete();
                    }
                    folder.delete();
                    // The same broadcast as after a save, so the lists reload without the deleted
                    // pack.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_NEW_STICKERS_ADDED"));
                    finish();
                })
                .show();
    }
}
