package app.sticker.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one sticker pack of a pack folder's contents.json; fields stay null when their
 * keys are absent.
 */
public class StickerPack {


    @SerializedName("identifier")
    public String identifier;

    @SerializedName("name")
    public String name;

    @SerializedName("publisher")
    public String publisher;

    @SerializedName("tray_image_file")
    public String trayImageFile;

    @SerializedName("stickers")
    public ArrayList<Emojis> stickers;



}
