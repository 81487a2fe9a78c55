/*
 * Lets the user pick a cinema in one city and returns it together with a movie chosen on that
 * cinema's detail screen. The city id arrives in the starting intent. Cinemas are fetched in pages
 * of 20 by getCinemas, which runs from the footer's load-more callback and uses the adapter's last
 * id as the cursor. Picking a cinema remembers it and opens CinemaDetailActivity. When that screen
 * returns OK under FLAG_GET_MOVIE, the city, cinema and movie are sent back to the caller and this
 * screen finishes.
 */
package cc.obvalor.movietogether;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.CinemaListAdapter;
import cc.obvalor.movietogether.beans.CinemaBean;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;
import cc.obvalor.movietogether.utils.ToastUtils;

import java.util.ArrayList;

public class SelectCinemaActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.inviteSelectRv)
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerViewFooter footer;
    private ProgressDialog progressDialog;
    private CinemaListAdapter adapter;
    private ArrayList<CinemaBean> cinemaList;
    /**
     * Kept as a string for the API call, and parsed back to 20 to tell when the last page has
     * arrived.
     */
    private final String PAGE_SIZE = "20";
    /**
     * The cinema picked most recently. onActivityResult puts it in the result it sends back.
     */
    private CinemaBean cinema;
    private String cityId;

    /**
     * The caller receives the result under requestCode. The city goes in the "cityId" extra, which
     * onCreate reads back.
     */
    public static void start(Activity context,int requestCode,String city) {
        Intent intent = new Intent(context, SelectCinemaActivity.class);
        intent.putExtra("cityId",city);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cinema);
        ButterKnife.inject(this);

        cityId =getIntent().getStringExtra("cityId");

        toolbar.setTitle(R.string.title_activity_select_cinema);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        layoutManager = new LinearLayoutManager(_this);
        recyclerView.setLayoutManager(layoutManager);
        progressDialog = new ProgressDialog(_this);
        progressDialog.setMessage(getString(R.string.updating));
        progressDialog.setCancelable(false);

        cinemaList=new ArrayList<>();
        adapter=new CinemaListAdapter(_this, cinemaList, new CinemaListAdapter.OnSelecCinemaListner() {
            @Override
            public void onSelectCinema(CinemaBean cinemabean) {
                cinema =cinemabean;
                CinemaDetailActivity.start(_this,cinemabean,CinemaDetailActivity.FLAG_SELECT_MOVIE);
            }
        });
        recyclerView.setAdapter(adapter);
        footer = RecyclerViewFooter.create(recyclerView, new Runnable() {
            @Override
            public void run() {
                getCinemas();
            }
        });
    }

    // **************Click________________________//
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // With a city set, this clears the loaded cinemas and turns paging back on so the footer
        // can load again. Nothing happens while cityId is null.
        if(id==R.id.action_expand){
            if(cityId !=null){
                cinemaList.clear();
                footer.setCanLoadMore(true);
                adapter.notifyDataSetChanged();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    void getCinemas(){
        API.cinemas(getQueue(), cityId, adapter.getLastId(), PAGE_SIZE, new MyCallback.Callback1<ArrayList<CinemaBean>>() {
            @Override
            public Object run(ArrayList<CinemaBean> cinemaBeans) {
                if (cinemaBeans != null) {
                    cinemaList.addAll(cinemaBeans);
                    // A page shorter than 20 is the last one. Example: 20 results leaves paging
                    // on, while 7 results are appended and paging is turned off.
                    if (cinemaBeans.size() < Integer.valueOf(PAGE_SIZE)) {
                        footer.setCanLoadMore(false);
                    }
                } else {
                    // A null result stops paging and shows the generic error.
                    footer.setCanLoadMore(false);
                    ToastUtils.show(R.string.err_normal);
                }
                // loadFinish and the redraw run on both paths, so the footer always leaves its
                // loading state.
                footer.loadFinish();
                adapter.notifyDataSetChanged();
                return null;
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results under FLAG_GET_MOVIE are handled, and the returned data must carry a
        // "movie" extra. All other results are ignored.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case CinemaDetailActivity.FLAG_GET_MOVIE:
                    MovieBean movieBean=data.getParcelableExtra("movie");
                    Intent intent=new Intent();
                    intent.putExtra("cityId", cityId);
                    // The cinema stored by the selection listener is returned together with the
                    // movie picked on the detail screen.
                    intent.putExtra("cinema", cinema);
                    intent.putExtra("movie", movieBean);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
            }
        }
    }

    public static final int FLAG_GROUP_SELECT_CINEMA=4;
    public static final int FLAG_PEOPLE_SELECT_CINEMA=3;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
