/*
 * Shows the app's label and the installed version name and code on a screen with a back-arrow
 * toolbar, reading both from the PackageManager at creation.
 */
package cc.obvalor.movietogether;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cc.obvalor.movietogether.utils.PxUtils;

/**
 * 关于我们: the app's name and the installed version.
 */
public class AboutUsActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Start inset 0 and end inset 10dp, converted to pixels for this screen's density.
        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        // The arrow works through BaseActivity, which finishes the screen when android.R.id.home
        // is selected.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle("关于我们");
        setSupportActionBar(toolbar);

        PackageManager packageManager = getPackageManager();
        TextView appNameTextView = (TextView) findViewById(R.id.appNameTextView);
        // loadLabel gives the application's label as the launcher shows it.
        appNameTextView.setText(getApplicationInfo().loadLabel(packageManager));

        TextView versionTextView = (TextView) findViewById(R.id.versionTextView);
        try {
            // Flag 0 asks for no extra package details; only the version fields are read.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // For versionName "1.2" and versionCode 5 this shows "版本 1.2 (5)".
            versionTextView.setText("版本 " + packageInfo.versionName + " (" + packageInfo.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            // The app always finds its own package; the line stays empty if it somehow does not.
            e.printStackTrace();
        }
    }
}
