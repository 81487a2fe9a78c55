package com.torvivex.gallery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a thumbnail sits on the screen, for the gallery to grow its picture out of. Every screen
 * of this version passes null (no thumbnail to animate from), so it carries nothing.
 */
public class AnimationRect implements Parcelable {
    private AnimationRect() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<AnimationRect> CREATOR = new Creator<AnimationRect>() {
        @Override
        public AnimationRect createFromParcel(Parcel in) {
            return new AnimationRect();
        }

        @Override
        public AnimationRect[] newArray(int size) {
            return new AnimationRect[size];
        }
    };
}
