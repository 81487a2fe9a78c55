/*
 * Supplies ViewPager pages as fragments, taken from parallel arrays of page titles, fragment
 * classes and optional argument bundles, all read by position. instantiateItem uses the page title
 * as the fragment tag: a fragment already held under that tag is attached again, and otherwise
 * getItem creates one from its class and arguments. Both paths record the instance in fragments,
 * which getFragment reads.
 */
package cc.obvalor.movietogether.adapters;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private Activity activity;
    private FragmentManager fragmentManager;
    private String[] titles;
    /**
     * classes, and bundles when given, must have at least titles.length entries, since getCount
     * comes from titles alone.
     */
    private Class[] classes;
    private Bundle[] bundles;
    private Fragment[] fragments;

    public MyFragmentPagerAdapter(Activity activity, String[] titles, Class[] classes, Bundle[] bundles) {
        super(activity.getFragmentManager());
        this.activity = activity;
        this.fragmentManager = activity.getFragmentManager();
        this.titles = titles;
        this.classes = classes;
        this.bundles = bundles;
        // Sized to the page count; each slot stays null until its page is first instantiated.
        fragments = new Fragment[titles.length];
    }

    public MyFragmentPagerAdapter(Activity activity, String[] titles, Class[] classes) {
        super(activity.getFragmentManager());
        this.activity = activity;
        this.fragmentManager = activity.getFragmentManager();
        this.titles = titles;
        this.classes = classes;
        this.bundles = null;
        fragments = new Fragment[titles.length];
    }

    /**
     * Returns the instance most recently made by getItem or attached again for that position, or
     * null if there is none yet.
     */
    public Fragment getFragment(int position) {
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();

        // Titles double as fragment tags, so they must be distinct: two equal titles would make
        // the second page reuse the first page's fragment.
        String fragmentTag = (String) getPageTitle(position);
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        // An existing fragment under this tag (detached when its page was dropped) is attached
        // again; otherwise a new instance is added.
        if (fragment != null) {
            fragmentTransaction.attach(fragment);
            fragments[position] = fragment;
        } else {
            fragment = getItem(position);
            fragmentTransaction.add(container.getId(), fragment, fragmentTag);
        }
        // Each call commits its own transaction at once instead of batching pages.
        fragmentTransaction.commit();

        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // The bundle at this position becomes the fragment's arguments; without bundles the
        // fragment gets none.
        fragment = Fragment.instantiate(activity, classes[position].getName(), bundles != null ? bundles[position] : null);
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
