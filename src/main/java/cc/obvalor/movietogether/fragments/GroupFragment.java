/*
 * Hosts four group tabs (explore, hot, mine, all) in a view pager with a tab strip, and passes
 * calls down to the page fragments. The pager adapter is built once in onCreate from the titles
 * and fragment classes, and it is reused each time the view is recreated. selectTab tracks the
 * current page and colors the tabs; scrollToTop and the refresh and remove calls reach the page
 * fragments by index. A loading label stays shown until a child reports that its init is finished.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.adapters.MyFragmentPagerAdapter;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.widgets.MyViewPager;

import com.astuetz.PagerSlidingTabStrip;

public class GroupFragment extends Fragment {

    @InjectView(R.id.indicator)
    PagerSlidingTabStrip indicator;
    @InjectView(R.id.viewpager)
    MyViewPager viewpager;
    @InjectView(R.id.loadingTextView)
    TextView loadingTextView;
    private MyFragmentPagerAdapter adapter;
    /**
     * Set by childFragmentInitFinished; onCreateView reads it so a recreated view does not show
     * the loading label again.
     */
    boolean loaded = false;
    private String[] titles = new String[4];
    /**
     * The order fixes the tab index that scrollToTop, refreshAllGourpFragment and removeMyGroup
     * use in their casts.
     */
    private Class[] classes = {GroupExploreFragment.class, GroupHotFragment.class, GroupMineFragment.class, GroupAllFragment.class};
    private int tabSelectedTextColor = 0;
    private int tabUnSelectTextColor = 0;

    public void setHeaderViewScrollY(float scrollY) {
        viewpager.setHeaderViewScrollY(scrollY);
    }

    /**
     * loadingTextView can be null if the view was destroyed; loaded is still recorded for the next
     * onCreateView.
     */
    public void childFragmentInitFinished() {
        if (loadingTextView != null) {
            loadingTextView.setVisibility(View.GONE);
        }
        loaded = true;
    }

    /**
     * Uses the last index passed to selectTab; an index outside 0 to 3 does nothing.
     */
    public void scrollToTop() {
        switch (position) {
            case 0:
                ((GroupExploreFragment) adapter.getFragment(position)).scrollToTop();
                break;
            case 1:
                ((GroupHotFragment) adapter.getFragment(position)).scrollToTop();
                break;

            case 2:
                ((GroupMineFragment) adapter.getFragment(position)).scrollToTop();

                break;
            case 3:
                ((GroupAllFragment) adapter.getFragment(position)).scrollToTop();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles[0] = getString(R.string.tab_group_1);
        titles[1] = getString(R.string.tab_group_2);
        titles[2] = getString(R.string.tab_group_3);
        titles[3] = getString(R.string.tab_group_4);
        adapter = new MyFragmentPagerAdapter(getActivity(), titles, classes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        ButterKnife.inject(this, view);
        if (loaded) {
            loadingTextView.setVisibility(View.INVISIBLE);
        } else {
            loadingTextView.setVisibility(View.VISIBLE);
        }
        // A limit of 4 with four pages keeps every page created while the pager lives, not just
        // the neighbours.
        viewpager.setOffscreenPageLimit(4);
        viewpager.setAdapter(adapter);
        indicator.setViewPager(viewpager);
        tabSelectedTextColor = getResources().getColor(R.color.theme_primary);
        tabUnSelectTextColor = getResources().getColor(R.color.gray15);
        selectTab(0);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return view;
    }

    private int position;

    /**
     * Expects the strip's first child to be the tab row, with one TextView per tab. Exactly one
     * tab is marked selected with the primary color, and the other three get the gray color.
     */
    private void selectTab(int position) {
        this.position = position;
        for (int i = 0; i < 4; i++) {
            if (i == position) {
                ((ViewGroup) indicator.getChildAt(0)).getChildAt(i).setSelected(true);
                ((TextView) ((ViewGroup) indicator.getChildAt(0)).getChildAt(i)).setTextColor(tabSelectedTextColor);
            } else {
                ((ViewGroup) indicator.getChildAt(0)).getChildAt(i).setSelected(false);
                ((TextView) ((ViewGroup) indicator.getChildAt(0)).getChildAt(i)).setTextColor(tabUnSelectTextColor);
            }
        }
    }

    /**
     * Casts each index to the class at the same position in classes and refreshes them in order 0
     * to 3.
     */
    public void refreshAllGourpFragment() {
        ((GroupExploreFragment) adapter.getFragment(0)).requestList();
        ((GroupHotFragment) adapter.getFragment(1)).requestList();
        ((GroupMineFragment) adapter.getFragment(2)).requestList();
        ((GroupAllFragment) adapter.getFragment(3)).requestList();
    }

    /**
     * Does nothing when the adapter or the mine-tab fragment does not exist yet.
     */
    public void removeMyGroup(GroupBean groupBean) {
        if (adapter != null && adapter.getFragment(2) != null) {
            ((GroupMineFragment) adapter.getFragment(2)).removeGroup(groupBean);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
