/*
 * Gson root for the sticker_packs array; the list stays null when that key is missing.
 */
package app.sticker.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StickerPackList {


    @SerializedName("sticker_packs")
    public ArrayList<StickerPack> stickerPacks;

}
