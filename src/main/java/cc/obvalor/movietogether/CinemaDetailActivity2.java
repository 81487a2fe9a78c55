/*
 * Shows a cinema's page from the ticket site in a web view and lets that page call back into the
 * app. The start method opens this screen for a result with a mode flag, which onCreate reads and
 * appends to the page address as the type parameter. The page's script is swapped for a local
 * asset copy and calls the App bridge. Choosing a movie asks for confirmation, caches the movie on
 * the server through cacheMovies and returns it as the activity result. Every page start records
 * its address in pageUrl, and isTicketSite checks that address before the phone number or location
 * is shared.
 */
package cc.obvalor.movietogether;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.beans.CinemaBean;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.AlertDialogHelper;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CinemaDetailActivity2 extends BaseActivity {
    /**
     * Mode values passed as the flag extra and sent to the page as its type query parameter;
     * FLAG_GET_MOVIE also serves as the request code in start.
     */
    public static int FLAG_GET_MOVIE = 0;
    public static int FLAG_NORMAL = 1;
    public static int FLAG_SELECT_MOVIE = 2;
    public static int FLAG_BUY_TICKET = 3;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.webView)
    WebView webView;
    private CinemaBean cinemaBean;
    private ProgressDialog progressDialog;
    private int flag;
    // the page being shown; the bridge gives the phone number to the ticket site's pages alone
    private volatile String pageUrl;
    /**
     * The caller gets RESULT_OK with a "movie" extra under request code FLAG_GET_MOVIE (0) once
     * cacheMovies succeeds.
     */
    public static void start(Activity activity, CinemaBean cinemaBean,int flag) {
        Intent intent = new Intent(activity, CinemaDetailActivity2.class);
        intent.putExtra("cinema", cinemaBean);
        intent.putExtra("flag",flag);
        activity.startActivityForResult(intent, FLAG_GET_MOVIE);
    }

    @Override
    public void onBackPressed() {

        // Back walks the web view's history first, so the activity closes only from the first page
        // loaded.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }


    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_detail2);
        ButterKnife.inject(this);
        // Without the extra the mode falls back to FLAG_NORMAL, which becomes type=1 in the loaded
        // address.
        flag = getIntent().getIntExtra("flag",FLAG_NORMAL);
        // The cinema extra is required: its name titles the toolbar and its weipiao id goes into
        // the page address below.
        cinemaBean = getIntent().getParcelableExtra("cinema");
        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setCollapsible(true);
        toolbar.setTitle(cinemaBean.getName());
        setSupportActionBar(toolbar);

        // Resizes the window for the keyboard so page input fields stay visible, and keeps the
        // keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.updating));
        // Not cancelable, so the dialog stays up until one of the cacheMovies callbacks dismisses
        // it.
        progressDialog.setCancelable(false);

        WebSettings webSetting = webView.getSettings();
        // 设置WebView是否允许执行JavaScript脚本，
        // 默认false，不允许。
        webSetting.setJavaScriptEnabled(true);
        // 设置可以访问文件
        webSetting.setAllowFileAccess(true);
        // 自适应屏幕
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持缩放
        webSetting.setSupportZoom(true);
        // 使用内置缩放控件
        webSetting.setBuiltInZoomControls(true);
        // 支持viewport
        webSetting.setUseWideViewPort(true);
        // 多窗口
        webSetting.setSupportMultipleWindows(false);
        // 缩放至屏幕大小
        webSetting.setLoadWithOverviewMode(true);
        //app应用缓存开启
        webSetting.setAppCacheEnabled(true);
        // 支持数据库存储
        webSetting.setDatabaseEnabled(true);
        //设置缓存的最大值
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置应用缓存目录
        webSetting.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        //应用数据库
        webSetting.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        //支持地理定位
        webSetting.setGeolocationEnabled(true);
        // Geolocation permissions are kept in a private directory named "database", separate from
        // the "databases" directory above.
        webSetting.setGeolocationDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());
        // 插件按需加载
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //提高渲染的优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //支持localStorage
        webSetting.setDomStorageEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        // 保存密码
        webSetting.setSavePassword(true);
        webView.setWebChromeClient(new WebChromeClient() {
            // 自动授予购票网站定位权限
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Answers at once without prompting the user: location is granted only when the
                // requesting origin passes isTicketSite, and false means the answer is not
                // remembered.
                callback.invoke(origin, isTicketSite(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        // Makes the bridge reachable from page script as window.App; its methods marked with the
        // JavascriptInterface annotation are what the page calls.
        webView.addJavascriptInterface(new JavascriptInterface(this), "App");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returning null lets the web view fetch the request from the network as usual;
                // only a URL containing cinema_detail.js gets a replacement.
                WebResourceResponse resp = null;
                // 用本地修改过的脚本替换网页的 cinema_detail.js，去掉其中的 id 比较
                if (url.contains("cinema_detail.js")) {
                    // Serves the bundled asset of the same name in place of the site's script;
                    // try-with-resources closes the asset stream.
                    try (InputStream asset = getAssets().open("cinema_detail.js")) {
                        String js = IOUtils.toString(asset, "UTF-8");
                        // Replaces the id comparison with if(false), so that branch never runs.
                        // The text must match exactly; if the asset lacks it, the script is served
                        // unchanged.
                        resp = new WebResourceResponse("text/javascript", "utf-8", new ByteArrayInputStream(js.replace("if(e.id!=f.id)", "if(false)").toString().getBytes("UTF-8")));
                    } catch (Exception e) {
                        // On any failure resp stays null and the site's own script loads instead.
                        e.printStackTrace();
                    }
                }
                return resp;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records every page start, including pages reached through links, so getPhone
                // judges the page now shown rather than the first one loaded.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        Log.e("--", "https://m.wepiao.com/cinema_detail.html?cinema_id=" + cinemaBean.getWeipiaoId()+"&type="+flag);
        // Example: weipiao id 123 with FLAG_SELECT_MOVIE gives the query cinema_id=123&type=2.
        webView.loadUrl("https://m.wepiao.com/cinema_detail.html?cinema_id=" + cinemaBean.getWeipiaoId()+"&type="+flag);
    }

    /**
     * Whether the address is on the ticket site over https, whose pages alone get the user's phone
     * number and location.
     */
    static boolean isTicketSite(String url) {
        // A null address becomes an empty string, whose scheme and host are null, so the check
        // returns false. An http address on the same host, or https on another host, also returns
        // false.
        Uri uri = Uri.parse(url == null ? "" : url);
        return "https".equals(uri.getScheme()) && "m.wepiao.com".equals(uri.getHost());
    }

    /**
     * Asks the server to cache the chosen movie; both callbacks dismiss the progress dialog that
     * the confirm button showed.
     */
    void cacheMovies(String movieId) {
        API.cacheMovieToServer(getQueue(), movieId, new MyCallback.Callback1<MovieBean>() {
            @Override
            public Object run(MovieBean arg) {
                // Only a non-null MovieBean is returned to the caller and closes the screen; a
                // null one just dismisses the dialog and leaves the page open.
                if (arg != null) {
                    Intent intent = new Intent();
                    intent.putExtra("movie",arg);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                progressDialog.dismiss();
                return null;
            }
        }, new MyCallback.Callback1<String>() {
            @Override
            public Object run(String arg) {
                // The error text passed in is not shown; a fixed toast says the movie cannot be
                // chosen as the activity movie for now.
                ToastUtils.show("暂时无法选为活动电影");
                progressDialog.dismiss();
                return null;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow closes the screen outright, unlike the back key, which walks
        // the web history first.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handler(Message msg) {
        if (msg.what == 1) {

        }
        super.handler(msg);
    }

    /**
     * Bridge object registered as "App". Its methods run off the UI thread, so the ones that open
     * dialogs or screens post their work with runOnUiThread.
     */
    class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }
        @android.webkit.JavascriptInterface
        public void onMovieSelected(final String movieId, final String movieName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog dialog = new AlertDialog.Builder(_this)
                            .setTitle(R.string.prompt)
                            .setMessage("是否选择 " + movieName + " 作为活动电影?")
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    progressDialog.show();
                                    cacheMovies(movieId);
                                }
                            }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    dialog.setOnShowListener(new AlertDialogHelper(_this));
                    dialog.show();
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void onAddressClicked() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A coordinate equal to 0 counts as missing, so the map screen opens only when
                    // both are non-zero; otherwise a toast says no location data is available.
                    if (cinemaBean.getLatitude() != 0 && cinemaBean.getLongitude() != 0)
                        LocationAddressActivity.start(_this, cinemaBean.getLatitude(), cinemaBean.getLongitude(), cinemaBean.getAddress(), cinemaBean.getName());
                    else
                        ToastUtils.show("暂无地理位置数据");
                }
            });
        }

        @android.webkit.JavascriptInterface
        public String getCityId() {
            // Default returned whenever the current city cannot be read or is not found in the
            // table below.
            String result = "210";
            String city = "广州";
            try {
                // Any exception while reading the location returns the default "210" at once.
                city = AppContext.getNowLocation().getCity();
            } catch (Exception e) {
                return result;
            }
            try {
                // Strips the city suffix so names match the table keys; for example "广州市" becomes
                // "广州", which looks up 210.
                city = city.replace("市", "");
                // 城市名到城市编号的对照表
                String cityString = "{\"北京\":10,\"上海\":82,\"广州\":210,\"深圳\":221,\"成都\":267,\"南京\":83,\"杭州\":96,\"武汉\":179,\"重庆\":266,\"西安\":320,\"大连\":52,\"济南\":144,\"阿拉善\":38,\"鞍山\":53,\"安庆\":123,\"安阳\":174,\"阿坝\":279,\"安顺\":296,\"阿里\":318,\"安康\":329,\"阿克苏\":364,\"阿勒泰\":370,\"保定\":19,\"包头\":35,\"巴彦淖尔\":44,\"本溪\":55,\"白山\":66,\"白城\":68,\"亳州\":114,\"蚌埠\":118,\"滨州\":151,\"百色\":232,\"北海\":240,\"巴中\":276,\"毕节\":292,\"保山\":308,\"宝鸡\":323,\"白银\":338,\"博尔塔拉\":362,\"巴音郭楞\":363,\"承德\":21,\"沧州\":22,\"长治\":28,\"赤峰\":40,\"朝阳\":50,\"长春\":60,\"常州\":90,\"滁州\":109,\"巢湖\":112,\"池州\":115,\"长沙\":196,\"郴州\":197,\"常德\":207,\"潮州\":224,\"崇左\":236,\"楚雄\":298,\"昌都\":314,\"昌吉\":361,\"大同\":26,\"丹东\":56,\"大兴安岭\":74,\"大庆\":78,\"德州\":149,\"东营\":156,\"东莞\":218,\"儋州\":249,\"东方\":252,\"达州\":274,\"德阳\":284,\"大理\":302,\"德宏\":304,\"迪庆\":306,\"定西\":332,\"鄂尔多斯\":42,\"恩施\":185,\"鄂州\":189,\"抚顺\":54,\"阜新\":59,\"阜阳\":110,\"福州\":124,\"抚州\":134,\"佛山\":227,\"防城港\":241,\"赣州\":141,\"桂林\":238,\"贵港\":243,\"广安\":273,\"甘孜\":280,\"广元\":286,\"贵阳\":288,\"甘南\":337,\"果洛\":349,\"固原\":355,\"衡水\":14,\"邯郸\":17,\"呼和浩特\":34,\"呼伦贝尔\":43,\"葫芦岛\":51,\"哈尔滨\":69,\"黑河\":71,\"鹤岗\":76,\"淮安\":94,\"湖州\":102,\"合肥\":107,\"黄山\":108,\"淮南\":119,\"淮北\":121,\"菏泽\":152,\"鹤壁\":175,\"黄冈\":181,\"黄石\":184,\"怀化\":199,\"衡阳\":204,\"惠州\":212,\"河源\":215,\"贺州\":233,\"河池\":234,\"海口\":245,\"红河\":299,\"汉中\":327,\"海东\":345,\"海北\":346,\"黄南\":347,\"海南\":348,\"海西\":351,\"哈密\":360,\"和田\":367,\"晋城\":29,\"晋中\":31,\"锦州\":57,\"吉林\":61,\"鸡西\":75,\"佳木斯\":80,\"嘉兴\":101,\"金华\":104,\"景德镇\":136,\"九江\":138,\"吉安\":142,\"济宁\":159,\"济源\":170,\"焦作\":177,\"荆州\":180,\"荆门\":190,\"揭阳\":225,\"江门\":228,\"嘉峪关\":334,\"金昌\":336,\"酒泉\":343,\"开封\":171,\"昆明\":297,\"克拉玛依\":358,\"克州\":365,\"喀什\":366,\"廊坊\":13,\"临汾\":24,\"吕梁\":25,\"辽阳\":47,\"辽源\":64,\"连云港\":93,\"丽水\":98,\"六安\":113,\"龙岩\":131,\"莱芜\":147,\"临沂\":148,\"聊城\":150,\"漯河\":163,\"洛阳\":172,\"娄底\":200,\"来宾\":235,\"柳州\":237,\"乐山\":269,\"凉山\":281,\"泸州\":283,\"六盘水\":289,\"丽江\":310,\"临沧\":312,\"拉萨\":313,\"林芝\":319,\"兰州\":330,\"陇南\":333,\"临夏\":335,\"临高县\":3967,\"牡丹江\":70,\"马鞍山\":120,\"梅州\":213,\"茂名\":230,\"眉山\":271,\"绵阳\":285,\"南通\":92,\"宁波\":99,\"南平\":130,\"宁德\":132,\"南昌\":133,\"南阳\":165,\"南宁\":231,\"内江\":268,\"南充\":270,\"怒江\":305,\"那曲\":317,\"盘锦\":48,\"莆田\":126,\"萍乡\":137,\"平顶山\":173,\"濮阳\":178,\"攀枝花\":282,\"普洱\":311,\"平凉\":342,\"秦皇岛\":16,\"齐齐哈尔\":73,\"七台河\":81,\"衢州\":105,\"泉州\":128,\"青岛\":153,\"潜江\":193,\"清远\":217,\"钦州\":242,\"琼海\":248,\"黔西南\":291,\"黔东南\":293,\"黔南\":294,\"曲靖\":303,\"庆阳\":331,\"日照\":146,\"日喀则\":316,\"石家庄\":12,\"朔州\":30,\"沈阳\":46,\"四平\":63,\"松原\":67,\"绥化\":72,\"双鸭山\":77,\"宿迁\":87,\"苏州\":91,\"绍兴\":103,\"宿州\":111,\"三明\":127,\"上饶\":135,\"三门峡\":164,\"商丘\":166,\"随州\":183,\"十堰\":186,\"神农架\":195,\"邵阳\":205,\"汕尾\":214,\"韶关\":219,\"汕头\":223,\"三亚\":246,\"遂宁\":287,\"山南\":315,\"商洛\":321,\"石嘴山\":353,\"石河子\":371,\"天津\":11,\"唐山\":15,\"太原\":23,\"通辽\":41,\"铁岭\":49,\"通化\":65,\"泰州\":86,\"台州\":97,\"铜陵\":122,\"泰安\":160,\"天门\":194,\"铜仁\":290,\"铜川\":322,\"天水\":339,\"吐鲁番\":359,\"塔城\":369,\"乌海\":39,\"乌兰察布\":45,\"无锡\":88,\"温州\":100,\"芜湖\":117,\"威海\":145,\"潍坊\":158,\"梧州\":239,\"五指山\":247,\"文昌\":250,\"万宁\":251,\"文山\":300,\"渭南\":325,\"武威\":340,\"吴忠\":354,\"乌鲁木齐\":357,\"邢台\":18,\"忻州\":33,\"兴安\":36,\"锡林郭勒\":37,\"徐州\":89,\"宣城\":116,\"厦门\":125,\"新余\":139,\"许昌\":162,\"信阳\":167,\"新乡\":176,\"咸宁\":182,\"襄阳\":188,\"孝感\":191,\"仙桃\":192,\"湘潭\":202,\"湘西\":203,\"西双版纳\":301,\"咸阳\":324,\"西宁\":344,\"阳泉\":27,\"运城\":32,\"营口\":58,\"延边\":62,\"伊春\":79,\"扬州\":84,\"盐城\":95,\"鹰潭\":140,\"宜春\":143,\"烟台\":157,\"宜昌\":187,\"永州\":198,\"岳阳\":206,\"益阳\":209,\"阳江\":216,\"云浮\":226,\"玉林\":244,\"宜宾\":272,\"雅安\":275,\"玉溪\":307,\"延安\":326,\"榆林\":328,\"玉树\":350,\"银川\":352,\"伊犁\":368,\"张家口\":20,\"镇江\":85,\"舟山\":106,\"漳州\":129,\"淄博\":154,\"枣庄\":155,\"郑州\":161,\"周口\":168,\"驻马店\":169,\"株洲\":201,\"张家界\":208,\"肇庆\":211,\"中山\":220,\"珠海\":222,\"湛江\":229,\"资阳\":277,\"自贡\":278,\"遵义\":295,\"昭通\":309,\"张掖\":341,\"中卫\":356}";
                JSONObject cityJson = new JSONObject(cityString);
                // getString turns the number into a string. An unknown name throws, the exception
                // is swallowed, and result keeps its default "210".
                result = cityJson.getString(city);
            } catch (Exception e) {

            }
            return result;
        }
        @android.webkit.JavascriptInterface
        public String getCityName() {
            // Falls back to the default city when the location lookup throws or yields an empty
            // name; the same suffix stripping as in getCityId keeps the two answers consistent.
            String city = "广州";
            try {
                city = AppContext.getNowLocation().getCity();
            } catch (Exception e) {

            }
            if (TextUtils.isEmpty(city))
                city = "广州";
            city = city.replace("市", "");
            return city;
        }
        @android.webkit.JavascriptInterface
        public String getPhone() {
            // Returns the stored account's mobile number only while the page last started is on
            // the ticket site over https; any other page gets null.
            return isTicketSite(pageUrl) ? AppContext.getToken().mobile : null;
        }

    }
}
