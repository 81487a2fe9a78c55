/*
 * Share sheet for a movie or a date. Each start helper puts a type code and a Parcelable bean into
 * the intent. onCreate uses the type to build the title, summary text, link and cover url, and
 * starts loading the cover bitmap in the background. Every share button hides the root view,
 * finishes, and passes those fields to LSSDKHelper for Weibo, WeChat friend, WeChat moments or QQ.
 * A failure that carries a non-empty message shows a toast. Tapping the transparent top area or
 * pressing back closes the sheet.
 */
package cc.obvalor.movietogether;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.lssdk.LSResult;
import cc.obvalor.movietogether.lssdk.LSSDKConstants;
import cc.obvalor.movietogether.lssdk.LSSDKHelper;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;

public class ShareWindowActivity extends BaseActivity {

    /**
     * Type codes stored under "type". onCreate falls back to SHARE_MOVIE when the extra is
     * missing, and any other value matches no case, which leaves the share fields null.
     */
    public static final int SHARE_MOVIE = 0;
    public static final int SHARE_ACTIVITY_OWNER = 1;
    public static final int SHARE_ACTIVITY_OTHER = 2;
    private LruImageLoader imageLoader;
    private int shareType;

    @InjectView(R.id.aboveLayout) RelativeLayout aboveLayout;//最上边透明的layout
    @InjectView(R.id.weiboBtn) RelativeLayout weiboBtn;//微博分享按钮
    @InjectView(R.id.wechatFBtn) RelativeLayout wechatFBtn;//微信好友分享
    @InjectView(R.id.wechatCBtn) RelativeLayout wechatCBtn;//微信朋友圈分享
    @InjectView(R.id.qqBtn) RelativeLayout qqBtn;//qq好友分享
    @InjectView(R.id.rootView) RelativeLayout rootView;

    private MovieBean movie;
    private DateBean date;

    private String url;
    private String title;
    private String content;
    private String imageUrl;
    /**
     * Set only by the cover-loading callback, and only with a non-null bitmap. A button tapped
     * before loading finishes, or after it fails, passes null.
     */
    private Bitmap thumbBitmap;

    public static void startMovie(Context context, MovieBean movieBean){
        Intent intent = new Intent(context, ShareWindowActivity.class);
        intent.putExtra("type", SHARE_MOVIE);
        intent.putExtra("movie", movieBean);
        context.startActivity(intent);
    }

    /**
     * Both date modes use the key "date", and only the type code tells the owner title from the
     * other title.
     */
    public static void startDateOwner(Context context, DateBean dateBean){
        Intent intent = new Intent(context, ShareWindowActivity.class);
        intent.putExtra("type", SHARE_ACTIVITY_OWNER);
        intent.putExtra("date", dateBean);
        context.startActivity(intent);
    }

    public static void startDateOther(Context context, DateBean dateBean){
        Intent intent = new Intent(context, ShareWindowActivity.class);
        intent.putExtra("type", SHARE_ACTIVITY_OTHER);
        intent.putExtra("date", dateBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_share);
        ButterKnife.inject(this);
        // The loader is created on this activity's request queue, which the cover requests below
        // go through.
        imageLoader = LruImageLoader.create(getQueue());
        shareType = getIntent().getIntExtra("type", SHARE_MOVIE);

        switch (shareType){
            case SHARE_MOVIE:
                movie = getIntent().getParcelableExtra("movie");
                title = getString(R.string.share_movie_title);
                // In movie mode the summary is used as returned, even if it is null.
                content = movie.getSummary();
                // The link is the constant prefix followed by the id, e.g. movie id 42 gives
                // SHARE_URL_MOVIE + "42". The date modes use SHARE_URL_ACTIVITY with the date id
                // instead.
                url = LSSDKConstants.SHARE_URL_MOVIE+movie.getId();
                imageUrl = movie.getCoverUrl();
                // The download is asynchronous, so thumbBitmap stays null until this callback
                // delivers a bitmap.
                imageLoader.getBitamp(imageUrl, new MyCallback.Callback1<Bitmap>() {
                    @Override
                    public Object run(Bitmap bitmap) {
                        if(bitmap!=null){
                            thumbBitmap = bitmap;
                        }
                        return null;
                    }
                });
                break;
            case SHARE_ACTIVITY_OWNER:
                date = getIntent().getParcelableExtra("date");
                title = getString(R.string.share_owner_title);
                // Both date modes take the summary and cover from the date's nested movie, so the
                // date must carry one.
                content = date.getMovie().getSummary();
                imageUrl = date.getMovie().getCoverUrl();
                url = LSSDKConstants.SHARE_URL_ACTIVITY+date.getId();
                imageLoader.getBitamp(imageUrl, new MyCallback.Callback1<Bitmap>() {
                    @Override
                    public Object run(Bitmap bitmap) {
                        if(bitmap!=null){
                            thumbBitmap = bitmap;
                        }
                        return null;
                    }
                });
                break;
            case SHARE_ACTIVITY_OTHER:
                date = getIntent().getParcelableExtra("date");
                title = getString(R.string.share_ohter_title);
                // Only this mode turns a null summary into an empty string.
                content = date.getMovie().getSummary()==null?"":date.getMovie().getSummary();
                imageUrl = date.getMovie().getCoverUrl();
                url = LSSDKConstants.SHARE_URL_ACTIVITY+date.getId();
                imageLoader.getBitamp(imageUrl, new MyCallback.Callback1<Bitmap>() {
                    @Override
                    public Object run(Bitmap bitmap) {
                        if(bitmap!=null){
                            thumbBitmap = bitmap;
                        }
                        return null;
                    }
                });
                break;
        }

        // Wired after the switch, so each click reads fields that are already filled in.
        initEvent();

    }

    private void initEvent(){
        aboveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every way out of the sheet hides rootView before finishing.
                rootView.setVisibility(View.GONE);
                finish();
            }
        });

        weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setVisibility(View.GONE);
                // finish only schedules the activity to close, so the share call below still runs
                // with this activity as its context.
                finish();
                LSSDKHelper.share2Weibo(ShareWindowActivity.this
                        , title
                        , content
                        , thumbBitmap
                        , url
                        , new LSSDKHelper.LSCallback() {
                    @Override
                    public void preTask() {
                    }

                    @Override
                    public void onSuccess(LSResult result) {
                    }

                    @Override
                    public void onFaild(String msg) {
                        // Only a non-empty failure message produces the toast; a null or empty
                        // message fails silently.
                        if (!TextUtils.isEmpty(msg))
                            ToastUtils.show("微博分享失败，请确定是否安装微博客户端");
                    }
                });
            }
        });
        wechatFBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setVisibility(View.GONE);
                finish();

                LSSDKHelper.share2WechatFriend(ShareWindowActivity.this
                        , title
                        , content
                        , thumbBitmap
                        , url
                        , new LSSDKHelper.LSCallback() {
                            @Override
                            public void preTask() {
                            }

                            @Override
                            public void onSuccess(LSResult result) {
                            }

                            @Override
                            public void onFaild(String msg) {
                                if (!TextUtils.isEmpty(msg))
                                    ToastUtils.show("微信分享失败，请确定是否安装微信客户端");
                            }
                        });
            }
        });
        wechatCBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setVisibility(View.GONE);
                finish();

                LSSDKHelper.share2WechatCircle(ShareWindowActivity.this
                        , title
                        , content
                        , thumbBitmap
                        , url
                        , new LSSDKHelper.LSCallback() {
                            @Override
                            public void preTask() {
                            }

                            @Override
                            public void onSuccess(LSResult result) {
                            }

                            @Override
                            public void onFaild(String msg) {
                                if (!TextUtils.isEmpty(msg))
                                    ToastUtils.show("微信分享失败，请确定是否安装微信客户端");
                            }
                        });
            }
        });
        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setVisibility(View.GONE);
                finish();

                //必须绝对路径
                LSSDKHelper.share2QQ(ShareWindowActivity.this
                        , title
                        , content
                        , imageUrl//图片的url或者本地路径
                        , "http://"+url
                        , new LSSDKHelper.LSCallback() {
                            @Override
                            public void preTask() {
                            }

                            @Override
                            public void onSuccess(LSResult result) {
                            }

                            @Override
                            public void onFaild(String msg) {
                                if (!TextUtils.isEmpty(msg))
                                    ToastUtils.show("QQ分享失败，请确定是否安装QQ客户端");
                            }
                        });
            }
        });
    }

    @Override
    public void onBackPressed() {
        rootView.setVisibility(View.GONE);
        super.onBackPressed();
    }
}
