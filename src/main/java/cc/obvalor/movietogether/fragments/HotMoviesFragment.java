/*
 * Builds one carousel page from a fragment_hot_movies layout that has three slots, each made of a
 * layout, a cover image and a name. onCreate keeps the hosting MainActivity, and onCreateView
 * reads that activity's shared hotMovieList. It loads each cover through the activity's loadImage
 * and opens MovieActivity for the tapped movie. The fragment must be created with arguments and
 * hosted by MainActivity, or the cast in onCreate fails.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.obvalor.movietogether.MainActivity;
import cc.obvalor.movietogether.MovieActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.MovieBean;

/**
 * One page of the hot-movie carousel in the date feed. The "page" argument (0 to 2) picks three
 * movies of MainActivity.hotMovieList: page 1 shows items 3, 4 and 5.
 */
public class HotMoviesFragment extends Fragment {
    /**
     * Also the stride between pages: page p starts at index p * 3.
     */
    private static final int MOVIES_PER_PAGE = 3;

    private MainActivity parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_movies, container, false);
        // When the arguments lack "page", it reads as 0, which shows the first three movies.
        int page = getArguments().getInt("page");

        // The three arrays are indexed alike, so slot i uses items[i], covers[i] and names[i].
        View[] items = {view.findViewById(R.id.hotMovieLayout1), view.findViewById(R.id.hotMovieLayout2),
                view.findViewById(R.id.hotMovieLayout3)};
        ImageView[] covers = {(ImageView) view.findViewById(R.id.hotMovieCover1),
                (ImageView) view.findViewById(R.id.hotMovieCover2), (ImageView) view.findViewById(R.id.hotMovieCover3)};
        TextView[] names = {(TextView) view.findViewById(R.id.hotMovieName1),
                (TextView) view.findViewById(R.id.hotMovieName2), (TextView) view.findViewById(R.id.hotMovieName3)};

        for (int i = 0; i < MOVIES_PER_PAGE; i++) {
            int index = page * MOVIES_PER_PAGE + i;
            // The list can shrink between the adapter's check and this page being built, so a
            // missing movie leaves its slot empty.
            if (index >= parent.hotMovieList.size()) {
                items[i].setVisibility(View.INVISIBLE);
                continue;
            }
            // Final so the click listener below can capture this movie, giving each slot its own
            // listener.
            final MovieBean movieBean = parent.hotMovieList.get(index);
            parent.loadImage(movieBean.getCoverUrl(), covers[i]);
            names[i].setText(movieBean.getName());
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MovieActivity.start(parent, movieBean);
                }
            });
        }
        return view;
    }
}
