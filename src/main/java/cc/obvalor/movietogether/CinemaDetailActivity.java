/*
 * Shows the movies playing at one cinema passed in through the launching intent, and either opens
 * a movie's page or, in selection mode, returns the chosen movie to the caller. start packs the
 * cinema and a mode flag into the intent. onCreate reads them, builds the adapter with a selection
 * callback, and hooks the list footer to movieInCinema. movieInCinema fetches the cinema's movies
 * through API, refills the shared movies list the adapter shows, and then ends the footer's
 * loading.
 */
package cc.obvalor.movietogether;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.MovieAdapter2;
import cc.obvalor.movietogether.beans.CinemaBean;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.AlertDialogHelper;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;
import cc.obvalor.movietogether.utils.ToastUtils;

import java.util.ArrayList;

public class CinemaDetailActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.emptyView)
    TextView emptyView;

    private RecyclerView.LayoutManager layoutManager;
    private ProgressDialog progressDialog;

    private MovieAdapter2 movieAdapter;

    private CinemaBean cinemaBean;
    private RecyclerViewFooter footer;

    /**
     * Backing list owned by this activity and handed to movieAdapter; it is refilled in place, so
     * the adapter only needs notifyDataSetChanged.
     */
    private ArrayList<MovieBean> movies;
    /**
     * Mode read from the intent; only FLAG_SELECT_MOVIE turns a tap into confirm-and-return, and
     * any other value opens the movie.
     */
    private int flag;
    private MovieBean movie;

    /**
     * Request code that start passes to startActivityForResult, so the caller receives the picked
     * movie in onActivityResult under this code.
     */
    public static final int FLAG_GET_MOVIE = 0;
    public static int FLAG_NORMAL = 1;
    public static int FLAG_SELECT_MOVIE = 2;

    /**
     * The cinema must be set, because onCreate reads its name for the toolbar title without a null
     * check.
     */
    public static void start(Activity context, CinemaBean cinema, int flag) {
        Intent intent = new Intent(context, CinemaDetailActivity.class);
        intent.putExtra("cinema", cinema);
        intent.putExtra("flag", flag);
        context.startActivityForResult(intent, FLAG_GET_MOVIE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_detail);

        ButterKnife.inject(this);

        // A missing flag extra falls back to FLAG_NORMAL, so the screen then only browses.
        flag = getIntent().getIntExtra("flag", FLAG_NORMAL);
        cinemaBean = getIntent().getParcelableExtra("cinema");

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle(cinemaBean.getName());
        setSupportActionBar(toolbar);

        movies = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.updating));
        progressDialog.setCancelable(false);

        movieAdapter = new MovieAdapter2(this, getQueue(), movies, new MovieAdapter2.OnSelectMovieListener() {
            @Override
            public void onSelectMovie(final MovieBean movieBean) {
                if (flag == FLAG_SELECT_MOVIE) {
                    AlertDialog dialog = new AlertDialog.Builder(_this)
                            .setTitle(R.string.prompt)
                            .setMessage("是否选择 " + movieBean.getName() + " 作为活动电影?")
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On confirm, the chosen movie goes back under the "movie"
                                    // extra with RESULT_OK, and the screen closes.
                                    movie = movieBean;
                                    Intent intent = new Intent();
                                    intent.putExtra("movie", movie);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                // Cancel does nothing beyond the dialog's own dismissal, which
                                // leaves the list open for another pick.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();
                    dialog.setOnShowListener(new AlertDialogHelper(_this));
                    dialog.show();
                } else {
                    MovieActivity.start(_this, movieBean);
                }
            }
        });
        movieAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(movieAdapter);
        layoutManager = new LinearLayoutManager(_this);
        recyclerView.setLayoutManager(layoutManager);

        // Passing movieInCinema as the footer's load action ties list loading to the footer; the
        // fetch callback reports back to this same footer.
        footer = RecyclerViewFooter.create(recyclerView, new Runnable() {
            @Override
            public void run() {
                movieInCinema();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no option items are added here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks API for this cinema's movies using its two ids. A non-empty list replaces movies, an
     * empty list keeps what was shown, and null shows an error toast.
     */
    void movieInCinema(){
        API.moviesInCinema(getQueue(), cinemaBean.getWepiaoCityId(), cinemaBean.getWeipiaoId(),
                new MyCallback.Callback1<ArrayList<MovieBean>>() {
                    @Override
                    public Object run(ArrayList<MovieBean> param) {
                        Log.e("-- -- ", "获取城市列表成功");
                        if (param != null) {
                            if (param.size() > 0){
                                movies.clear();
                                movies.addAll(param);
                            }
                        } else {
                            ToastUtils.show(R.string.err_normal);
                        }
                        // These lines run on every outcome, including null, so the footer is ended
                        // and the list refreshed even after an error.
                        footer.setCanLoadMore(false);
                        footer.loadFinish();
                        movieAdapter.notifyDataSetChanged();
                        return null;
                    }
                });
    }
}
