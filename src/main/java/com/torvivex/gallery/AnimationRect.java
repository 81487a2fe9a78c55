package com.torvivex.gallery;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Where a thumbnail sits on the screen, so the gallery can grow its picture out of it. Screens
 * that have no thumbnail to animate from pass null instead.
 */
public class AnimationRect implements Parcelable {
    /**
     * The thumbnail's whole area in screen coordinates, including any part that is scrolled or
     * clipped out of view.
     */
    public Rect imageViewEntireRect;

    public AnimationRect(View thumbnail) {
        int[] location = new int[2];
        thumbnail.getLocationOnScreen(location);
        imageViewEntireRect = new Rect(location[0], location[1],
                location[0] + thumbnail.getWidth(), location[1] + thumbnail.getHeight());
    }

    private AnimationRect(Parcel in) {
        imageViewEntireRect = in.readParcelable(Rect.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(imageViewEntireRect, flags);
    }

    public static final Creator<AnimationRect> CREATOR = new Creator<AnimationRect>() {
        @Override
        public AnimationRect createFromParcel(Parcel in) {
            return new AnimationRect(in);
        }

        @Override
        public AnimationRect[] newArray(int size) {
            return new AnimationRect[size];
        }
    };
}
