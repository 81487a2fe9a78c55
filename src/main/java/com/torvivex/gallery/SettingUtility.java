/*
 * Fixed gallery switches: both settings always return true.
 */
package com.torvivex.gallery;

public class SettingUtility {
    // 允许点击图片时关闭相册
    static public boolean allowClickToCloseGallery() {
        return true;
    }

    // 是否启用图片控件
    static public boolean isEnablePic() {
        return true;
    }
}
