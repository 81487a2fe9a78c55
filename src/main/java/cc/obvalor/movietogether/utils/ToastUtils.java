/*
 * Shows a short toast through the application context, from either a plain string or a resource
 * id.
 */
package cc.obvalor.movietogether.utils;

import android.widget.Toast;

import cc.obvalor.movietogether.AppContext;

public class ToastUtils {
    public static void show(String msg){
        Toast.makeText(AppContext.getContext(),msg,Toast.LENGTH_SHORT).show();
    }

    public static void show(int msg) {
        Toast.makeText(AppContext.getContext(),msg,Toast.LENGTH_SHORT).show();
    }
}
