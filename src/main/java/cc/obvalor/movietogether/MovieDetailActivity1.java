/*
 * Shows one movie's details. The static start method packs a MovieBean into an Intent under the
 * "movie" key, and onCreate reads it back, binds the views, fills the header and builds a two-page
 * ViewPager linked to a tab strip. Both pages get a Bundle carrying the movie's doubanId.
 * selectTab recolors the tab labels: it runs once at start and again on each page selection.
 * Tapping the cover opens a gallery that holds just that one image.
 */
package cc.obvalor.movietogether;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.MyFragmentPagerAdapter;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.fragments.MovieCommentsFragment;
import cc.obvalor.movietogether.fragments.MovieDatesFragment;
import cc.obvalor.movietogether.utils.PxUtils;

import com.astuetz.PagerSlidingTabStrip;
import com.torvivex.gallery.AnimationRect;
import com.torvivex.gallery.GalleryAnimationActivity;

import java.util.ArrayList;

public class MovieDetailActivity1 extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.coverImageView)
    ImageView coverImageView;

    @InjectView(R.id.movieNameTextView)
    TextView movieNameTextView;

    @InjectView(R.id.moviePropertyTextView)
    TextView moviePropertyTextView;

    @InjectView(R.id.movieDirectorTextView)
    TextView movieDirectorTextView;

    @InjectView(R.id.movieActorTextView)
    TextView movieActorTextView;

    @InjectView(R.id.movieLengthTextView)
    TextView movieLengthTextView;

    @InjectView(R.id.indicator)
    PagerSlidingTabStrip indicator;

    @InjectView(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Built in onCreate from titles, classes and bundles, where index i of each array describes
     * page i.
     */
    private MyFragmentPagerAdapter adapter;

    /**
     * Both colors stay 0 until onCreate reads them from resources, so selectTab must not run
     * before that point.
     */
    private int tabSelectedTextColor=0;
    private int tabUnSelectTextColor=0;

    private MovieBean movieBean;

    /**
     * Tab labels, filled in onCreate. Its length must match classes and the bundle array, all of
     * which have two entries.
     */
    private String[] titles = new String[2];

    /**
     * Fragment classes in page order, so page 0 uses MovieCommentsFragment and page 1 uses
     * MovieDatesFragment.
     */
    private Class classes[] = new Class[]{
            MovieCommentsFragment.class,
            MovieDatesFragment.class
    };

    /**
     * The same "movie" key is read by onCreate with getParcelableExtra, so the bean must travel as
     * a Parcelable.
     */
    public static void start(Context context, MovieBean movieBean) {
        Intent intent = new Intent(context, MovieDetailActivity1.class);
        intent.putExtra("movie", movieBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail1);
        // Injection has to follow setContentView so the required views exist. Every view field is
        // null before this line.
        ButterKnife.inject(this);

        // A missing extra leaves movieBean null, and setupHeaderViews and the bundle loop below
        // would then throw.
        this.movieBean = getIntent().getParcelableExtra("movie");

        // Left inset 0 and right inset 10dp, converted to pixels for this screen's density.
        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setCollapsible(true);
        toolbar.setTitle(R.string.title_activity_movie_detail);

        setSupportActionBar(toolbar);

        setupHeaderViews();

        titles[0] = getString(R.string.tab_movie_detail_2);
        titles[1] = getString(R.string.tab_movie_detail_1);

        // One Bundle per page, each with the same doubanId, so both fragments work on the same
        // movie.
        Bundle bundles[] = new Bundle[2];
        for (int i = 0; i < 2; i++) {
            bundles[i] = new Bundle();
            bundles[i].putString("doubanId", movieBean.getDoubanId());
        }

        adapter = new MyFragmentPagerAdapter(this, titles, classes, bundles);

        viewpager.setAdapter(adapter);
        // The strip builds its tabs from the pager's adapter, so the adapter is attached first.
        indicator.setViewPager(viewpager);

        tabSelectedTextColor = getResources().getColor(R.color.theme_primary);
        tabUnSelectTextColor = getResources().getColor(R.color.gray15);
        // Colors are loaded just above. Starting on page 0, tab 0 gets the theme color and tab 1
        // gets gray15.
        selectTab(0);
        // Only page selections are handled. Scroll progress and scroll-state changes are ignored.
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
    }

    /**
     * Takes the strip's first child as the container of tab views and casts each tab to TextView,
     * assuming exactly two tabs. For example, position 1 leaves tab 0 deselected and gray and tab
     * 1 selected in the theme color.
     */
    private void selectTab(int position) {
        for (int i = 0; i < 2; i++) {
            if (i == position) {
                ((ViewGroup)indicator.getChildAt(0)).getChildAt(i).setSelected(true);
                ((TextView)((ViewGroup)indicator.getChildAt(0)).getChildAt(i)).setTextColor(tabSelectedTextColor);
            } else {
                ((ViewGroup)indicator.getChildAt(0)).getChildAt(i).setSelected(false);
                ((TextView)((ViewGroup)indicator.getChildAt(0)).getChildAt(i)).setTextColor(tabUnSelectTextColor);
            }
        }
    }

    /**
     * Loads the cover through the inherited loadImage and makes it clickable. Each text line is a
     * string-resource prefix followed by the bean's value.
     */
    public void setupHeaderViews() {

        this.loadImage(this.movieBean.getCoverUrl(), this.coverImageView);
        this.coverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery gets two lists of one entry each: the cover URL and a single null
                // rect, with 0 as the last argument.
                ArrayList<AnimationRect> animationRectArrayList = new ArrayList<AnimationRect>();
                animationRectArrayList.add(null);
                ArrayList<String> thumbnailUrlsList = new ArrayList<String>();
                thumbnailUrlsList.add(movieBean.getCoverUrl());
                Intent intent = GalleryAnimationActivity.newIntent(
                        _this,
                        thumbnailUrlsList,
                        animationRectArrayList,
                        0
                );
                _this.startActivity(intent);
            }
        });

        this.movieNameTextView.setText(this.movieBean.getName());

        this.moviePropertyTextView.setText(getString(R.string.movie_property) + this.movieBean.getProperty());

        this.movieDirectorTextView.setText(getString(R.string.movie_director) + this.movieBean.getDirector());

        this.movieActorTextView.setText(getString(R.string.movie_actor) + this.movieBean.getActor());

        this.movieLengthTextView.setText(getString(R.string.movie_length) + this.movieBean.getLength());
    }
}
