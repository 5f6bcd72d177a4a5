package app.sticker.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one sticker entry: its file in the pack folder and its emojis. The list starts
 * empty so a missing "emojis" key leaves it empty, not null.
 */
public class Emojis {

    @SerializedName("image_file")
    public String imageFile;

    @SerializedName("emojis")
    public ArrayList<String> emojis = new ArrayList<>();


}
