/*
 * Holds ad asset data that Gson binds from the JSON keys named in each @SerializedName: an integer
 * id, a raw JsonObject payload, and nested value classes for images, text, tags, sponsor,
 * ad-choices, buttons, icon and video. Lombok generates the getters and toString methods. Of the
 * nested classes, only Images and Image implement Parcelable, so only they can travel through an
 * Android Parcel. Images delegates each element to Image's own writeToParcel and CREATOR, so
 * Image's read and write orders must match.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class AdAsset {
    @Getter
    @SerializedName("id")
    private int id;

    /**
     * Kept as an untyped JsonObject, so no nested class in this file is bound to it automatically.
     */
    @Getter
    @SerializedName("data")
    private JsonObject data;

    @Getter
    @ToString
    public static class Images implements Parcelable {
        @SerializedName("images")
        private Image[] images;

        /**
         * createTypedArray rebuilds each element through Image.CREATOR; a null array written by
         * writeTypedArray comes back as null.
         */
        protected Images(Parcel in) {
            images = in.createTypedArray(Image.CREATOR);
        }

        public static final Creator<Images> CREATOR = new Creator<Images>() {
            @Override
            public Images createFromParcel(Parcel in) {
                return new Images(in);
            }

            @Override
            public Images[] newArray(int size) {
                return new Images[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the length and then each Image in turn, which createTypedArray in the
            // constructor above reads back in the same order.
            dest.writeTypedArray(images, flags);
        }
    }

    @Getter
    @Setter
    @ToString
    public static class Image implements Parcelable {
        @SerializedName("url")
        private String url;
        @SerializedName("w")
        private int w;
        @SerializedName("h")
        private int h;

        /**
         * Lets callers build an empty Image and fill it through the Lombok setters.
         */
        public Image() {

        }

        /**
         * Reads url, w, then h, in the order writeToParcel writes them; swapping either side would
         * put the width into the height and the reverse.
         */
        protected Image(Parcel in) {
            url = in.readString();
            w = in.readInt();
            h = in.readInt();
        }

        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero means no file descriptors are part of the parcelled contents.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(w);
            dest.writeInt(h);
        }
    }

    /**
     * Text and the classes below have default constructors only and no setters, so their fields
     * are filled only by Gson.
     */
    @Getter
    @ToString
    public static class Text {
        @SerializedName("text")
        private String text;
        @SerializedName("color")
        private String color;
    }

    @Getter
    @ToString
    public static class TimeCount {
        @SerializedName("interval")
        private int interval;
    }

    @Getter
    @ToString
    public static class Tag {
        @SerializedName("text")
        private String text;
        @SerializedName("color")
        private String color;
    }

    @Getter
    @ToString
    public static class Sponsor {
        @SerializedName("text")
        private String text;
        @SerializedName("color")
        private String color;
    }

    @Getter
    @ToString
    public static class AdChoices {
        @SerializedName("text")
        private String text;
        @SerializedName("color")
        private String color;
        @SerializedName("url")
        private String url;
        @SerializedName("img")
        private String img;
    }

    @Getter
    @ToString
    public static class Button {
        @SerializedName("text")
        private String text;
        @SerializedName("color")
        private String color;
        @SerializedName("stroke")
        private String stroke;
    }

    @Getter
    @ToString
    public static class Icon {
        @SerializedName("image")
        private String image;
    }

    @Getter
    @ToString
    public static class Video {
        @SerializedName("duration")
        private int duration;
        @SerializedName("autoplay")
        private boolean autoplay;
        @SerializedName("cover")
        private String cover;
        @SerializedName("url")
        private String url;
        @SerializedName("w")
        private int w;
        @SerializedName("h")
        private int h;
    }
}
