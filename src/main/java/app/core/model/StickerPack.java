/*
 * A sticker pack entry holding identifiers, URLs, counts, preview images and genre ids. getData
 * turns it into a map with lower-case keys, rewriting the host of pack_url and replacing the
 * preview list with generated image URLs. Parceling carries only the string fields and the two
 * size counts, in a fixed order. preview_images, genreIds, downloads and pack_status are not
 * parceled and come back at their constructor defaults.
 */
package app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.CommonUtils;

public class StickerPack  implements Parcelable,FeedItem {


    public String identifier, cat, name, publisher_name, pack_url, share_url;
    public long download_size;
    public long stickers_count;
    public List<String> preview_images;
    public List<Integer> genreIds;
    public long downloads;
    public int pack_status;

    public StickerPack() {
        identifier = "";
        cat ="";
        name ="";
        publisher_name="";
        pack_status  =1;
        pack_url="";
        share_url="";
        download_size=0;
        preview_images = new ArrayList<>();
    }

    /**
     * Builds one URL per entry in preview_images from the identifier and the entry's zero-based
     * index, keyed by that index as a string. For example, identifier abc with two previews gives
     * key 0 mapped to .../abc/preview_images/0.webp and key 1 mapped to
     * .../abc/preview_images/1.webp.
     */
    private Map<String,Object> getPreviewImages()
    {
        Map<String, Object> images_data = new HashMap<>();
        int index = 0;
        String base  = "http://cdn.example/stickers/";
        for (String item : preview_images )
        {
            String image = CommonUtils.newBuilder(base).append(identifier)
                    .append("/preview_images/").append(String.valueOf(index))
                    .append(".webp")
                    .toString();
            images_data.put(String.valueOf(index),image  );
            index++;
        }

        return images_data;
    }

    public Map<String, Object> getData()
    {
        Map<String, Object> data = new HashMap<>();

        data.put("identifier",identifier);
        data.put("name",name);
        data.put("publisher_name",publisher_name);
        // Changes the field itself, so the rewritten URL remains after getData returns. pack_url
        // must not be null at this point.
        pack_url  = pack_url.replace("https://old-storage.example","http://cdn.example/stickers");
        data.put("pack_url",pack_url);
        data.put("share_url",share_url);
        data.put("download_size",download_size);
        data.put("stickers_count",stickers_count);
        // The preview images are sent as an index-keyed map of URLs, not as the stored list.
        data.put("preview_images",getPreviewImages());

        return  data;
    }


    public void setPackUrl(String pack_url) {
        this.pack_url = pack_url;
    }

    public String getPackUrl() {
        return pack_url;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(cat);
        dest.writeString(publisher_name);
        dest.writeString(pack_url);
        dest.writeString(share_url);
        dest.writeLong(download_size);
        dest.writeLong(stickers_count);
    }

    public StickerPack(Parcel in) {
        // Runs the default constructor first, so fields the parcel omits, such as preview_images,
        // start from their defaults.
        this();
        identifier = in.readString();
        name = in.readString();
        cat = in.readString();
        publisher_name = in.readString();
        pack_url = in.readString();
        share_url = in.readString();
        download_size = in.readLong();
        stickers_count = in.readLong();
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public List<Integer> getGenreIds() {
        return genreIds;
    }

    public void setGenreIds(List<Integer> genreIds) {
        this.genreIds = genreIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
