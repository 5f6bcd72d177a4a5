package app.sticker.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one sticker pack; identifier and stickers stay null when their keys are absent.
 */
public class StickerPack {


    @SerializedName("identifier")
    public String identifier;

    @SerializedName("stickers")
    public ArrayList<Emojis> stickers;



}
