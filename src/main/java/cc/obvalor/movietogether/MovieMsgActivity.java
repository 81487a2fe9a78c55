/*
 * Shows a movie's text details on one screen. start sends a MovieBean under the "movie" extra, and
 * onCreate reads it back, binds the views, sets up the toolbar and writes one labeled line per
 * field. The time view ends up with both the length and, on a new line, the summary.
 */
package cc.obvalor.movietogether;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.beans.MovieBean;

public class MovieMsgActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    Toolbar toolbar;


    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.director)
    TextView director;
    @InjectView(R.id.role)
    TextView role;
    @InjectView(R.id.release)
    TextView release;
    @InjectView(R.id.category)
    TextView category;
    @InjectView(R.id.time)
    TextView time;

    private MovieBean movieBean;

    public static void start(Context context, MovieBean movieBean) {
        Intent intent = new Intent(context, MovieMsgActivity.class);
        intent.putExtra("movie", movieBean);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_msg);
        ButterKnife.inject(this);

        // A missing extra leaves movieBean null, and every setText below would then throw.
        movieBean = getIntent().getParcelableExtra("movie");

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle("详情");
        setSupportActionBar(toolbar);

        title.setText("影片:  " + movieBean.getName());
        director.setText("导演:  " + movieBean.getDirector());
        role.setText("主演:  " + movieBean.getActor());
        release.setText("上映:  " + movieBean.getShow_time());
        category.setText("类型:  " + movieBean.getProperty());
        time.setText("片长:  " + movieBean.getLength());
        // append keeps the length line already set above and adds the summary after it, so the
        // setText call on time must come first.
        time.append("\n简介:  " + movieBean.getSummary());
    }

}
