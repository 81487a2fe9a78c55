/*
 * Shows one movie: a header with cover, title, credits and summary over a three-tab ViewPager for
 * chat, comments and related events. The movie arrives either as a parcelable extra or by id
 * through API.infoMovie; setDatasView then fills the header and builds the pager. The pager
 * ignores touch, so tabs change only through selectTag, driven by the three tab buttons.
 * scrollHeader moves the collapsible header and fades the toolbar background in or out with one
 * shared animator, and toolbarShow records which way that animator last ran. Follow and unfollow
 * calls update isCollected, and finish leaves the movie's chat room.
 */
package cc.obvalor.movietogether;

import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.MyFragmentPagerAdapter;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.fragments.ChatFragment;
import cc.obvalor.movietogether.fragments.MovieCommentsFragment;
import cc.obvalor.movietogether.fragments.MovieDatesFragment;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.AlertDialogHelper;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class MovieActivity extends BaseActivity {
    /**
     * The injected fields are filled by ButterKnife.inject in onCreate and are null before that
     * call.
     */
    @InjectView(R.id.title) TextView title;
    @InjectView(R.id.baseMsg) TextView baseMsg;
    @InjectView(R.id.introdution) TextView introdution;

    @InjectView(R.id.chatBtn) TextView chatBtn;
    @InjectView(R.id.commentBtn) TextView commentBtn;
    @InjectView(R.id.dateBtn) TextView dateBtn;

    @InjectView(R.id.collaspbleHeader) LinearLayout collaspbleHeader;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.coordinatorLayout) RelativeLayout coordinatorLayout;

    @InjectView(R.id.headLayout) LinearLayout headLayout;
    @InjectView(R.id.viewpager) ViewPager viewpager;
    @InjectView(R.id.movieMsgBtn) RelativeLayout movieMsgBtn;
    @InjectView(R.id.cover) ImageView cover;
    /**
     * Animates an int from 0 to 255 that is used as the alpha of the toolbar background layers,
     * not as a text color.
     */
    private ValueAnimator titlebarTextColorAnimator;
    private MyFragmentPagerAdapter adapter;


    /**
     * True once the animator has run forward, false once reversed; it keeps start and reverse from
     * being repeated.
     */
    private boolean toolbarShow = false;
    /**
     * Static, so it is shared by every instance: once set, showAttentionsDialog returns false for
     * the rest of the process.
     */
    public static boolean showed = false;
    /**
     * mCurrentPos starts at 0 to match chatBtn being selected in onCreate; the other two are
     * recomputed on each scrollHeader call.
     */
    private int mCurrentPos , needAnimateOffset ,hidenHeight;
    private ProgressDialog progressDialog;


    /**
     * Mirrors the follow state: read from movie.isAttentioned and flipped only when a follow or
     * unfollow call reports success.
     */
    private boolean isCollected = false;
    private MovieBean movie;
    private ChatFragment chatFragment;
    private MovieCommentsFragment commentsFragment;
    private MovieDatesFragment datesFragment;

    /**
     * Message codes compared with msg.what in handler; FRESH_ENTERROOM is the one userEntherRoom
     * sends.
     */
    public static final int FRESH_HOT_CHAT = 1545452;
    public static final int FRESH_ENTERROOM = 1545453;

    /**
     * Passes only an id, so onCreate finds a non-empty id and loads the movie from the server.
     */
    public static void start(Context c, String id) {
        Intent intent = new Intent(c,MovieActivity.class);
        intent.putExtra("id",id);
        c.startActivity(intent);

    }
    /**
     * Passes the whole bean and no id, so onCreate shows it straight away without a request.
     */
    public static void start(Context c, MovieBean m) {
        Intent intent = new Intent(c,MovieActivity.class);
        intent.putExtra("movie",m);
        c.startActivity(intent);

    }






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.inject must come right after setContentView, because every later step uses
        // the injected views.
        setContentView(R.layout.activity_movie);
        ButterKnife.inject(this);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle("电影");
        setSupportActionBar(toolbar);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载...");


        // Null when the activity was started by id; the infoMovie callback fills it in later.
        movie = getIntent().getParcelableExtra("movie");

        // Chat starts selected, which matches mCurrentPos being 0.
        chatBtn.setSelected(true);
        chatBtn.setOnClickListener(tagSelector);
        commentBtn.setOnClickListener(tagSelector);
        dateBtn.setOnClickListener(tagSelector);
        movieMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the movie field when clicked, not when this listener is created, so it
                // sees a movie that has finished loading.
                MovieMsgActivity.start(_this,movie);
            }
        });
        // The toolbar background is expected to be a LayerDrawable; alpha 0 hides it until the
        // header scrolls far enough.
        LayerDrawable d = (LayerDrawable) toolbar.getBackground();
        d.setAlpha(0);
        // IntEvaluator yields whole values from 0 to 255; reverse later runs the same range back
        // down.
        titlebarTextColorAnimator
                = ValueAnimator
                .ofObject(new IntEvaluator()
                        , 0
                        , 255);
        titlebarTextColorAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        LayerDrawable d = (LayerDrawable) toolbar.getBackground();
                        // Layer 1 follows the animated alpha, while layer 0 is fully shown only at
                        // exactly 255 and hidden otherwise. At 128, layer 1 is half visible and
                        // layer 0 is invisible; at 255 both are opaque.
                        int i = (int) animation.getAnimatedValue();
                        d.getDrawable(1).setAlpha(i);
                        if(i == 255){
                            d.getDrawable(0).setAlpha(255);
                        }else{
                            d.getDrawable(0).setAlpha(0);
                        }
                    }
                });
        String id = getIntent().getStringExtra("id");
        // TextUtils.isEmpty is true for null as well, so with no id the movie must have come from
        // the parcelable extra.
        if (TextUtils.isEmpty(id)){
            setDatasView();
        }else{
            // The dialog stays up until the callback, and both branches dismiss it.
            progressDialog.show();
            API.infoMovie(queue, id, new MyCallback.Callback1<MovieBean>() {
                @Override
                public Object run(MovieBean param) {
                    if (param !=null){
                        movie =param;
                        setDatasView();
                        isCollected = movie.isAttentioned();
                        progressDialog.dismiss();
                    }else{
                        // On failure movie stays null and setDatasView is not called, so the pager
                        // and adapter are not set up.
                        ToastUtils.show("获取数据异常，请稍后再试");
                        progressDialog.dismiss();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Requires a non-null movie. It fills the header and builds the pager; calling it again
     * replaces the adapter.
     */
    public void setDatasView(){
        isCollected = movie.isAttentioned();
        imageLoader.get(movie.getCoverUrl(),cover);
        // Multiplies each color channel by 0xaa (170 of 255, about two thirds) and adds nothing,
        // which darkens the cover.
        cover.setColorFilter(new LightingColorFilter(0xffaaaaaa,0x000000));

        // With director "A", length "120" and actor "B", baseMsg reads "A(导演)/120/B".
        String director = movie.getDirector()+"(导演)/";
        String length = movie.getLength()+"/";
        String actor = movie.getActor();
        title.setText(movie.getName());
        baseMsg.setText(director+length+actor);
        introdution.setText(movie.getSummary());

        // titles, bundles and clazzs are parallel arrays in which index i describes tab i. The
        // order must stay chat, comments, events, because selectTag and handler cast
        // adapter.getFragment(0), (1) and (2) to those classes.
        String[] titles = {"热聊","影评","相关活动"};
        Bundle[] bundles = new Bundle[3];
        for (int i=0;i<bundles.length;i++){
            bundles[i] = new Bundle();
        }
        // The chat tab gets the room and movie id, the comments tab the Douban id, and the events
        // tab the movie id.
        bundles[0].putParcelable("room",movie.getRoom());
        bundles[0].putString("movieId",movie.getId());
        bundles[1].putString("doubanId",movie.getDoubanId());
        bundles[2].putString("movieId",movie.getId());

        Class[] clazzs = {
                ChatFragment.class,
                MovieCommentsFragment.class,
                MovieDatesFragment.class
        };

        adapter = new MyFragmentPagerAdapter(this,titles,clazzs,bundles);
        viewpager.setAdapter(adapter);
        // A limit of 3 keeps all three pages instead of dropping those not next to the current
        // one; selectTag calls methods on all three fragments at once.
        viewpager.setOffscreenPageLimit(3);
        //屏蔽viewpager的点击事件
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    /**
     * Returns false without showing anything if this is not the first run or a dialog was already
     * shown. Otherwise it sets showed and returns true, even when the movie is already followed
     * and no dialog appears.
     */
    private boolean showAttentionsDialog(){
        if (!AppContext.isFirstRun || showed) return false;
        showed = true;
        if (!isCollected){
            new AlertDialog.Builder(this)
                    .setMessage("未关注本电影，离开后不会收到热聊、活动消息提醒")
                    .setPositiveButton("关注后离开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A second confirmation that cannot be cancelled; the activity
                            // finishes only if attentionsMovie reports success, and otherwise it
                            // stays open with a toast.
                            new AlertDialog.Builder(_this)
                                    .setMessage("关注后将接收热聊、活动消息提醒")
                                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            API.attentionsMovie(queue, movie.getId(), new MyCallback.Callback1<Boolean>() {
                                                @Override
                                                public Object run(Boolean param) {
                                                    if (param){
                                                        isCollected = true;
                                                        _this.finish();
                                                    }else{
                                                        ToastUtils.show("操作失败");
                                                    }
                                                    return null;
                                                }
                                            });
                                        }
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                        }
                    })
                    .setNegativeButton("离开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaves without following.
                            _this.finish();
                        }
                    })
                    .setCancelable(false)
                    .create().show();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_collect opens a confirmation whose OK unfollows or follows depending on
        // isCollected. The flag changes only when the server call succeeds, so a failed call
        // leaves the menu action doing the same thing next time.
        switch (item.getItemId()){
            case R.id.action_collect:
                if (isCollected){
                    AlertDialog d = new AlertDialog.Builder(_this)
                            .setMessage("取消关注后，不会接收热聊、活动消息提醒")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    API.disattentionsMovie(queue, movie.getId(), new MyCallback.Callback1<Boolean>() {
                                        @Override
                                        public Object run(Boolean param) {
                                            // param is unboxed here, so the callback must receive
                                            // a non-null Boolean.
                                            if (param){
                                                isCollected = false;
                                            }else{
                                                ToastUtils.show("操作失败");
                                            }
                                            return null;
                                        }
                                    });
                                }
                            })
                            .create();
                    d.setOnShowListener(new AlertDialogHelper(_this));
                    d.show();
                }else{
                    AlertDialog d = new AlertDialog.Builder(_this)
                            .setMessage("关注后将接收热聊、活动消息提醒")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    API.attentionsMovie(queue, movie.getId(), new MyCallback.Callback1<Boolean>() {
                                        @Override
                                        public Object run(Boolean param) {
                                            if (param){
                                                isCollected = true;
                                            }else{
                                                ToastUtils.show("操作失败");
                                            }
                                            return null;
                                        }
                                    });
                                }
                            })
                            .create();
                    d.setOnShowListener(new AlertDialogHelper(_this));
                    d.show();
                }
                break;
            case R.id.action_share:
                // Shares whichever movie is current, which is null if loading by id failed.
                ShareWindowActivity.startMovie(this,movie);
                break;
        }
        // The superclass is called for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handler(Message msg) {
        // Code 155 only caches the chat fragment. FRESH_ENTERROOM also connects it to the chat
        // room, which needs the adapter that setDatasView creates.
        if (msg.what == 155){
            if (chatFragment == null)chatFragment = (ChatFragment) adapter.getFragment(0);
        }else if(msg.what == FRESH_ENTERROOM){
            if (chatFragment == null)chatFragment = (ChatFragment) adapter.getFragment(0);
            chatFragment.connectChatRoom();
        }
    }

    /**
     * One listener is shared by the three tab buttons; it maps the clicked view's id to tab index
     * 0, 1 or 2.
     */
    View.OnClickListener tagSelector = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == chatBtn.getId()){
                selectTag(0);
            }
            if(v.getId() == commentBtn.getId()){
                selectTag(1);
            }
            if(v.getId() == dateBtn.getId()){
                selectTag(2);
            }
        }
    };

    /**
     * value is the wanted translationY of the header, where negative means moved up. It is clamped
     * at toolbar height minus header height. With a toolbar of 56 and a header of 300, -300
     * becomes -244, which is below -56, so the animator starts once; -20 reverses it if it is
     * shown. Exactly -56 changes neither.
     */
    public void scrollHeader(float value){
        needAnimateOffset = -toolbar.getHeight();
        hidenHeight = toolbar.getHeight() - headLayout.getHeight();
        if (value < hidenHeight){
            value =hidenHeight;
        }
        if (value < needAnimateOffset){
            if (!toolbarShow){
                titlebarTextColorAnimator.start();
                toolbarShow = true;
            }
        }else if (value > needAnimateOffset){
            if (toolbarShow){
                titlebarTextColorAnimator.reverse();
                toolbarShow = false;
            }
        }
        collaspbleHeader.setTranslationY(value);
    }
    /**
     * Reverses only if the background was faded in, so a hidden toolbar is not animated again.
     */
    public void hiddenToolBar(){
        if (toolbarShow){
            titlebarTextColorAnimator.reverse();
        }
        toolbarShow = false;
    }
    /**
     * Asks for FRESH_ENTERROOM with a delay argument of 1000, and handler then connects the chat
     * fragment to its room.
     */
    public void userEntherRoom(){
        sendMsgDelayed(FRESH_ENTERROOM,1000);
    }

    /**
     * Fetches and caches the three fragments from the adapter on first use, so setDatasView must
     * have run first. Any index other than 0 or 1 selects the events tab.
     */
    public void selectTag(int selectTag){
        if (chatFragment == null){
            chatFragment = (ChatFragment) adapter.getFragment(0);
        }
         if (commentsFragment == null){
            commentsFragment = (MovieCommentsFragment) adapter.getFragment(1);
        }
         if (datesFragment == null){
             datesFragment = (MovieDatesFragment) adapter.getFragment(2);
        }
        // Choosing the tab that is already current does nothing here; for example, tapping chat
        // while on chat leaves the lists where they are.
        if (selectTag != mCurrentPos){
            if (collaspbleHeader.getTranslationY() !=0){
                // When switching tabs, the header slides back to 0 over 200 ms and the toolbar
                // background fades out, so the new tab starts from an expanded header.
                ObjectAnimator anim = ObjectAnimator.ofFloat(collaspbleHeader, "translationY", collaspbleHeader.getTranslationY(), 0.f);
                anim.setDuration(200);
                anim.start();
                hiddenToolBar();
            }
            if (selectTag == 0){
                // Switches without smooth scrolling, marks only this tab's button, makes only this
                // fragment active, and scrolls all three lists back to the top.
                viewpager.setCurrentItem(0,false);
                chatBtn.setSelected(true);
                commentBtn.setSelected(false);
                dateBtn.setSelected(false);
                chatFragment.setActivable(true);
                commentsFragment.setActivable(false);
                datesFragment.setActivable(false);

                chatFragment.getRecyclerView().scrollToPosition(0);
                commentsFragment.getRecyclerView().scrollToPosition(0);
                datesFragment.getRecyclerView().scrollToPosition(0);
            }else if(selectTag == 1){
                viewpager.setCurrentItem(1,false);
                chatBtn.setSelected(false);
                commentBtn.setSelected(true);
                dateBtn.setSelected(false);
                chatFragment.setActivable(false);
                commentsFragment.setActivable(true);
                datesFragment.setActivable(false);

                chatFragment.getRecyclerView().scrollToPosition(0);
                commentsFragment.getRecyclerView().scrollToPosition(0);
                datesFragment.getRecyclerView().scrollToPosition(0);
            }else{
                viewpager.setCurrentItem(2,false);
                chatBtn.setSelected(false);
                commentBtn.setSelected(false);
                dateBtn.setSelected(true);
                chatFragment.setActivable(false);
                commentsFragment.setActivable(false);
                datesFragment.setActivable(true);

                chatFragment.getRecyclerView().scrollToPosition(0);
                commentsFragment.getRecyclerView().scrollToPosition(0);
                datesFragment.getRecyclerView().scrollToPosition(0);
            }
        }
        // Updated even when nothing changed, keeping it equal to the last requested tab.
        mCurrentPos = selectTag;
    }
    @Override
    public void finish() {
        // Skips leaving the room when the movie never loaded or has no room, so the activity can
        // still finish.
        if (movie != null && movie.getRoom() !=null){
            // Both callbacks are empty, so the result of quitChatRoom is ignored and the activity
            // finishes without waiting for it.
            RongIM.getInstance().getRongIMClient().quitChatRoom(movie.getRoom().getId(), new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
        super.finish();
    }
}
