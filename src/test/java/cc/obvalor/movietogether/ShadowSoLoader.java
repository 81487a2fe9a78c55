package cc.obvalor.movietogether;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host (Robolectric) has no native library directory and loads no native code, so Fresco's
 * SoLoader set-up is skipped; Fresco then decodes with the framework's BitmapFactory.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
    }
}
