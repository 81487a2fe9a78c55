/*
 * Lets the user pick a current city from a pinyin-sorted list with a letter side bar, and reports
 * a change to the caller through RESULT_OK. onCreate sets up the views, then loadData either warns
 * that no cities exist or calls requestCitys. requestCitys reuses the sorted list cached under
 * cacheFileName, or runs DecorateDataTask, which sorts the level "1" cities off the main thread,
 * fills letterList and writes the cache. Touching a side-bar letter scrolls its first city to the
 * top. When the target is below the screen, move and mIndex let RecyclerViewListener finish that
 * scroll.
 */
package cc.obvalor.movietogether;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.CityListAdapter;
import cc.obvalor.movietogether.beans.CityBean;
import cc.obvalor.movietogether.utils.AlertDialogHelper;
import cc.obvalor.movietogether.utils.CharacterParser;
import cc.obvalor.movietogether.utils.K;
import cc.obvalor.movietogether.utils.PinyinComparator;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityListActivity extends BaseActivity {
    @InjectView(R.id.container)
    RelativeLayout container;
    @InjectView(R.id.country_lvcountry)
    RecyclerView sortListView;
    @InjectView(R.id.sidrbar)
    SideBar sideBar;
    @InjectView(R.id.dialog)
    TextView dialog;
    @InjectView(R.id.currentAddress)
    TextView currentAddress;

    private CityListAdapter adapter;
    private Toolbar toolbar;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Name of the file K uses to save and load the sorted city list; a saved non-empty list makes
     * later opens skip sorting.
     */
    private String cacheFileName = "SortCitys";
    private ProgressDialog progressDialog;
    /**
     * Set by moveToPosition when the target lies below the visible rows; the next onScrolled
     * clears it and finishes the scroll to mIndex.
     */
    private boolean move = false;
    /**
     * Adapter position of the last letter jump, read by RecyclerViewListener to align that row to
     * the top.
     */
    private int mIndex = 0;

    private List<CityBean> citysList = new ArrayList<>();
    private List<String> letterList = new ArrayList<>();
    /**
     * Becomes true only after a city is confirmed, and decides whether back or home navigation
     * reports RESULT_OK.
     */
    private boolean isModifyCity = false;

    /**
     * Request code used by start; 4 * 77 + 1 evaluates to 309, the value the caller's
     * onActivityResult receives.
     */
    public static final int FLAG_MODIFY_CITY = 4 * 77 + 1;

    public static void start(Activity context){
        Intent intent = new Intent(context, CityListActivity.class);
        context.startActivityForResult(intent, FLAG_MODIFY_CITY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        ButterKnife.inject(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("选择城市");
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);

        initViews();
        loadData();
    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        sideBar.setTextView(dialog);
        adapter = new CityListAdapter(citysList);
        mLinearLayoutManager = new LinearLayoutManager(this);
        sortListView.setLayoutManager(mLinearLayoutManager);
        sortListView.setAdapter(adapter);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载...");
        progressDialog.setCancelable(false);

        //当前所在地址

        if (AppContext.getCurrrentCity() != null) {
            currentAddress.setText(AppContext.getCurrrentCity().getName());
        }

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s);
                // A -1 position from the adapter is ignored, so the list and mIndex stay as they
                // were.
                if (position != -1) {
                    mIndex = position;
                    moveToPosition(position);
                }
            }
        });

        sortListView.addOnScrollListener(new RecyclerViewListener());
        adapter.setOnItemClickListener(new CityListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final CityBean cityBean) {
                AlertDialog dialog = new AlertDialog.Builder(_this)
                        .setTitle("提示")
                        .setMessage("确定选择 " + cityBean.getName() + " 作为城市活动信息的来源？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming stores the city in AppContext, marks the change, sets
                                // RESULT_OK with no data and closes the screen; cancel only
                                // dismisses the dialog.
                                isModifyCity = true;
                                AppContext.setCurrentCity(cityBean);
                                currentAddress.setText(AppContext.getCurrrentCity().getName());
                                setResult(RESULT_OK, null);
                                ToastUtils.show("修改地区成功!");
                                CityListActivity.this.finish();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create();
                dialog.setOnShowListener(new AlertDialogHelper(_this));
                dialog.show();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Any exception here, including a NullPointerException if getCities returns null, is
        // printed and not rethrown.
        try {
            if (AppContext.getCities().isEmpty()) {
                ToastUtils.show("暂无城市数据");
            } else {
                requestCitys();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据分类，放入集合
     */
    public void requestCitys() {
        // A non-empty cached list is shown as it is, and the sort task is skipped. The side-bar
        // letters are the cached cities' sort letters, in the list's order.
        List<CityBean> temCitysList = K.load(this, cacheFileName, ArrayList.class);
        if (temCitysList != null && !temCitysList.isEmpty()) {
            // Items are appended without clearing citysList, so this path expects to run once per
            // activity, as it does from onCreate.
            citysList.addAll(temCitysList);
            for (CityBean city : citysList) {
                if (city.getSortLetters() != null && !letterList.contains(city.getSortLetters())) {
                    letterList.add(city.getSortLetters());
                }
            }
            sideBar.setIndexText(letterList);
            adapter.notifyDataSetChanged();
            container.setVisibility(View.VISIBLE);
            return;
        }
        // 根据a-z进行排序源数据
        new DecorateDataTask().execute(AppContext.getCities());
    }

    /**
     * Brings the row at position to the top of the list in one of three ways. If it is at or above
     * the first visible row, scrollToPosition already places it at the top. If it is inside the
     * visible range, its child index is position - firstItem; for example, first 10 and position
     * 14 give child 4, and scrolling by that child's top aligns it. If it is below the screen,
     * scrollToPosition only brings it into view, so move defers the alignment to onScrolled.
     */
    private void moveToPosition(int position) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            sortListView.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = sortListView.getChildAt(position - firstItem).getTop();
            sortListView.scrollBy(0, top);
        } else {
            sortListView.scrollToPosition(position);
            move = true;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                // Home and back both set RESULT_OK only after a city was confirmed, so the caller
                // can tell a change from a plain exit.
                if (isModifyCity) {
                    setResult(RESULT_OK, null);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isModifyCity) {
            setResult(RESULT_OK, null);
        }
        super.onBackPressed();
    }


    /**
     * Builds the sorted city list off the main thread and hands it to onPostExecute for display;
     * onPreExecute hides the list behind a progress dialog until then.
     */
    class DecorateDataTask extends AsyncTask<List<CityBean>, Integer, List<CityBean>> {

        @Override
        protected List<CityBean> doInBackground(List<CityBean>... params) {
            List<CityBean> temCitysList = params[0];
            List<CityBean> mSortList = null;
            // A null or empty source returns null; onPostExecute then only dismisses the dialog
            // and saves nothing.
            if (temCitysList == null || temCitysList.isEmpty())
                return null;
            try {
                mSortList = new ArrayList<>();
                for (int i = 0; i < temCitysList.size(); i++) {
                    CityBean temCity = temCitysList.get(i);
                    // Only cities with level "1" are kept, and each is copied field by field into
                    // a new CityBean that also carries its sort letter.
                    if (temCity.getLevel().equals("1")) {
                        CityBean sortModel = new CityBean();
                        sortModel.setId(temCity.getId());
                        sortModel.setName(temCity.getName());
                        sortModel.setLevel(temCity.getLevel());
                        sortModel.setWepiao_id(temCity.getWepiao_id());
                        sortModel.setParent_id(temCity.getParent_id());
                        String pinyin = characterParser.getSelling(sortModel.getName());
                        // When the pinyin's first character is not A to Z, sortLetters stays unset
                        // and no side-bar letter is added.
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            // 解决重庆zhongqingchongqing排序错乱问题
                            if (pinyin.startsWith("zhongqing")) {//单独处理重庆
                                sortString = "C";
                                sortModel.setSortLetters("C");
                            } else {
                                sortModel.setSortLetters(sortString.toUpperCase());
                            }
                            // letterList is filled on the background thread and read in
                            // onPostExecute; duplicates are skipped, so each letter appears once.
                            if (!letterList.contains(sortString)) {
                                letterList.add(sortString);
                            }
                        }
                        mSortList.add(sortModel);
                    }
                }
                // 根据a-z进行排序列表
                Collections.sort(letterList);//字母导航排序
                Collections.sort(mSortList, new PinyinComparator());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return mSortList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            container.setVisibility(View.GONE);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(List<CityBean> cityBeans) {
            if (cityBeans != null) {
                citysList.clear();
                citysList.addAll(cityBeans);
                // Saving under cacheFileName lets the next requestCitys take the cached path
                // instead of sorting again.
                K.save(CityListActivity.this, cacheFileName, citysList);
                adapter.notifyDataSetChanged();
                sideBar.setIndexText(letterList);
                progressDialog.dismiss();
            } else {
                progressDialog.dismiss();
            }
            container.setVisibility(View.VISIBLE);
        }
    }

    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Runs once after a deferred jump. move is cleared first, then the target's child
            // index is checked against the laid-out children before scrolling by its top.
            if (move) {
                move = false;
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < sortListView.getChildCount()) {
                    int top = sortListView.getChildAt(n).getTop();
                    sortListView.scrollBy(0, top);
                }
            }
        }
    }
}
