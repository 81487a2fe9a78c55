/*
 * Shows a three-page introduction where a ViewPager of ShowcaseTitleFragment pages drives both a
 * CircleIndicator and a cross-fading background ImageSwitcher, whose picture follows the selected
 * page index. Pressing the enter button stores the installed version name under the "firstRun"
 * key, then opens StartActivity and closes this screen. StartActivity compares that key with the
 * current version on its next launch to decide whether this introduction is shown again.
 */
package cc.obvalor.movietogether;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.MyFragmentPagerAdapter;
import cc.obvalor.movietogether.fragments.ShowcaseTitleFragment;
import cc.obvalor.movietogether.utils.K;

import me.relex.circleindicator.CircleIndicator;

public class ShowcaseActivity extends BaseActivity{
	
	/**
	 * Length in milliseconds of each fade in and fade out of the background image.
	 */
	private static final int ANIMATION_DURATION = 500;
	/**
	 * One background picture per page, indexed by ViewPager position, so it needs an entry for
	 * each of the three pages.
	 */
	private static final int[] SHOECASE_IMAGES = {R.drawable.showcase_1,R.drawable.showcase_2,R.drawable.showcase_3};
	
	@InjectView(R.id.imageView6)
	ImageSwitcher imageView;
	
	@InjectView(R.id.viewpager2)
	ViewPager viewpager;
	
	@InjectView(R.id.indicator)
	CircleIndicator indicator;
	
	@InjectView(R.id.btnEnter)
	TextView btnEnter;

    public static void start(Context context) {
        Intent myIntent = new Intent(context, ShowcaseActivity.class);
        context.startActivity(myIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase);
        // Must run after setContentView so the annotated fields are found in the inflated layout;
        // every field use below depends on it.
        ButterKnife.inject(this);

        // The ImageSwitcher calls this factory to build the child views it alternates between;
        // each fills the whole frame and stretches the picture to fit.
        imageView.setFactory(new ViewSwitcher.ViewFactory(){
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(_this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return  imageView;
            }
        });
        Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeIn.setDuration(ANIMATION_DURATION);
        imageView.setInAnimation(fadeIn);
        Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOut.setDuration(ANIMATION_DURATION);
        imageView.setOutAnimation(fadeOut);
        // Shows the first picture directly so the background matches page 0 before any page change
        // fires.
        imageView.setImageResource(SHOECASE_IMAGES[0]);

        String[] pageTitleStr = {"showcase1", "showcase2", "showcase3"};
        Class[] contentClass = {ShowcaseTitleFragment.class, ShowcaseTitleFragment.class, ShowcaseTitleFragment.class};
        // Each page gets its own index under "page", so the three pages built from the same
        // fragment class can tell which one they are.
        Bundle[] pageBundles = new Bundle[3];

        for (int i = 0; i < 3; i++) {
            pageBundles[i] = new Bundle();
            pageBundles[i].putInt("page", i);
        }

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(this, pageTitleStr, contentClass, pageBundles);

        viewpager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A limit of 3 keeps both other pages alive beside the current one, so none of the three
        // fragments is destroyed while swiping.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(adapter);

        // Attached after setAdapter, so the indicator is tied to a pager that already has its
        // three pages.
        indicator.setViewPager(viewpager);
        viewpager.setCurrentItem(0);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position runs from 0 to 2, matching the three entries of SHOECASE_IMAGES; each
                // change plays the fade animations set above.
                imageView.setImageResource(SHOECASE_IMAGES[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        
        btnEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storing the current version name marks the introduction as seen for this
				// version; after an update the stored value differs and StartActivity shows it
				// again.
				K.save(_this, "firstRun", getNowVersionStr());
                StartActivity.start(_this);
                _this.finish();
			}
		});
    }
    
    /**
     * Reads the installed package's versionName, or returns null if the package manager cannot
     * find this package.
     */
    private String getNowVersionStr(){  
    	String versionStr = null;  
		
        // 获取packagemanager的实例  
        PackageManager packageManager = _this.getPackageManager();  
        PackageInfo packInfo;  
        try {  
            packInfo = packageManager.getPackageInfo(_this.getPackageName(), 0);  
            
            versionStr = packInfo.versionName;  
        } catch (PackageManager.NameNotFoundException e) {  
            // version stays null
        }  
          
        return versionStr;  
    } 
}
