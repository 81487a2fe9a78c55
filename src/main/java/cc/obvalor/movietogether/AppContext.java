package cc.obvalor.movietogether;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cc.obvalor.movietogether.beans.CityBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.im.RongCloudEvent;
import cc.obvalor.movietogether.im.message.EnsureMessage;
import cc.obvalor.movietogether.im.message.EnsureMessageProvider;
import cc.obvalor.movietogether.im.message.GroupDateMessage;
import cc.obvalor.movietogether.im.message.GroupDateMessageProvider;
import cc.obvalor.movietogether.im.plugin.BuyTicketProvider;
import cc.obvalor.movietogether.im.plugin.CreateDateProvider;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.receivers.IMMessageReceiver;
import cc.obvalor.movietogether.utils.DatabaseHelper;
import cc.obvalor.movietogether.utils.K;
import cc.obvalor.movietogether.utils.MyCallback;

import com.amap.api.location.AMapLocation;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The application, and the app-wide state the screens share: the login token, the API host, the
 * current user, the settings, the cities and the location. Persistent values are kept with K
 * under the KEY_ names below and cached here once read.
 */
public class AppContext extends Application {

    private static final String TAG = "AppContext";

    /**
     * Login types: an account of this app (mobile and password), or a third-party sign-in
     * (weixin, weibo, qq) whose openid is kept in Token.mobile.
     */
    public static final int LOGIN_US = 1;
    public static final int LOGIN_OTHER = 2;

    private static final String KEY_TOKEN = "token";
    private static final String KEY_HOST = "host";
    private static final String KEY_USER = "user";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_SETTING = "setting";
    private static final String KEY_CITIES = "cities";
    private static final String KEY_CURRENT_CITY = "currentCity";

    public static boolean isFirstRun;

    private static AppContext instance;
    private static RequestQueue queue;
    private static DatabaseHelper db;

    private static Token token;
    private static Host host;
    private static UserBean user;
    private static Setting setting;
    private static CityBean currentCity;
    private static AMapLocation nowLocation;
    private static boolean isShowUpdate;

    private static final ArrayList<CityBean> cities = new ArrayList<>();
    private static boolean isCachingCities;

    public static class Token implements Serializable {
        private static final long serialVersionUID = 1L;

        public String token;
        /**
         * The mobile number for LOGIN_US, the openid for LOGIN_OTHER.
         */
        public String mobile;
        public String id;
        public String im_token;
        public int loginType;
        public String douban_token = "";
    }

    public static class Host implements Serializable {
        private static final long serialVersionUID = 1L;

        public String url;
        public String ip;
    }

    public static class Setting implements Serializable {
        private static final long serialVersionUID = 1L;

        public boolean showTimeline;
        public boolean sendPhoneWhenEnlistDate;
    }

    /**
     * The stored form of the user. UserBean is Parcelable, and a Parcel is no format to keep on
     * disk, so its fields are copied into this Serializable one. The age is left out: without it
     * UserBean works it out from the birthday, so it can't go stale.
     */
    private static class SavedUser implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        private String avatarUrl;
        private String gender;
        private long birthday;
        private int relation;
        private String[] tags;
        private int[] counts;
        private String phone;

        SavedUser(UserBean userBean) {
            id = userBean.getId();
            name = userBean.getName();
            avatarUrl = userBean.getAvatarUrl();
            gender = userBean.getGender();
            birthday = userBean.getBirthday();
            relation = userBean.getRelation();
            tags = userBean.getTags();
            counts = userBean.getCounts();
            phone = userBean.getPhone();
        }

        UserBean toUserBean() {
            UserBean userBean = new UserBean();
            userBean.setId(id);
            userBean.setName(name);
            userBean.setAvatarUrl(avatarUrl);
            userBean.setGender(gender);
            userBean.setBirthday(birthday);
            userBean.setRelation(relation);
            userBean.setTags(tags);
            userBean.setCounts(counts);
            userBean.setPhone(phone);
            return userBean;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Everything cached here is read again from this application's own files. In a real
        // process these are still empty; a test run may create several applications in one.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        db = null;
        token = null;
        host = null;
        user = null;
        setting = null;
        currentCity = null;
        nowLocation = null;
        cities.clear();
        isCachingCities = false;
        Fresco.initialize(this);

        RongIM.init(this);
        RongIM.registerMessageType(EnsureMessage.class);
        RongIM.registerMessageType(GroupDateMessage.class);
        RongIM.registerMessageTemplate(new EnsureMessageProvider());
        RongIM.registerMessageTemplate(new GroupDateMessageProvider());
        RongCloudEvent.init(this);
        InputProvider.ExtendProvider[] plugins = {new CreateDateProvider(RongContext.getInstance()),
                new BuyTicketProvider(RongContext.getInstance())};
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, plugins);
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.GROUP, plugins);
        connectIM();

        ArrayList<CityBean> saved = K.load(this, KEY_CITIES, ArrayList.class);
        if (saved != null) {
            cities.addAll(saved);
        }
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The one Volley queue of the app. It lives as long as the process, so a request made just
     * before a screen closes still completes.
     */
    static synchronized RequestQueue getRequestQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(instance);
        }
        return queue;
    }

    /**
     * The saved token, or an empty one when nobody is logged in. Never null; the same instance is
     * returned until setToken replaces it.
     */
    public static synchronized Token getToken() {
        if (token == null) {
            token = K.load(instance, KEY_TOKEN, Token.class);
            if (token == null) {
                token = new Token();
            }
        }
        return token;
    }

    /**
     * Saves the token and connects the IM client with its im_token. null logs out: the saved
     * token is removed and getToken gives an empty one.
     */
    public static void setToken(Token newToken) {
        synchronized (AppContext.class) {
            token = newToken == null ? new Token() : newToken;
            K.save(instance, KEY_TOKEN, newToken);
        }
        if (newToken != null) {
            connectIM();
        }
    }

    /**
     * The saved host. Until one is saved, its url is the system property movietogether.host, or
     * http://localhost/api/ without it.
     */
    public static synchronized Host getHost() {
        if (host == null) {
            host = K.load(instance, KEY_HOST, Host.class);
            if (host == null) {
                host = new Host();
                host.url = System.getProperty("movietogether.host", "http://localhost/api/");
            }
        }
        return host;
    }

    public static synchronized void setHost(Host newHost) {
        host = newHost;
        K.save(instance, KEY_HOST, newHost);
    }

    /**
     * The logged-in user as last saved, or null.
     */
    public static synchronized UserBean getCurrentUser() {
        if (user == null) {
            SavedUser saved = K.load(instance, KEY_USER, SavedUser.class);
            if (saved != null) {
                user = saved.toUserBean();
            }
        }
        return user;
    }

    public static synchronized void setUser(UserBean userBean) {
        user = userBean;
        K.save(instance, KEY_USER, userBean == null ? null : new SavedUser(userBean));
    }

    /**
     * Remembers the account last logged in as {mobile, pwd}; (null, null) forgets it.
     */
    public static void saveAccount(String mobile, String pwd) {
        if (mobile == null && pwd == null) {
            K.save(instance, KEY_ACCOUNT, null);
        } else {
            K.save(instance, KEY_ACCOUNT, new String[]{mobile, pwd});
        }
    }

    /**
     * The settings, saved under "setting". SettingActivity changes the returned object and saves
     * it under that name itself.
     */
    public static synchronized Setting getSetting() {
        if (setting == null) {
            setting = K.load(instance, KEY_SETTING, Setting.class);
            if (setting == null) {
                setting = new Setting();
            }
        }
        return setting;
    }

    public static void setIsShowUpdate(boolean showUpdate) {
        isShowUpdate = showUpdate;
    }

    public static synchronized DatabaseHelper getDB() {
        if (db == null) {
            db = new DatabaseHelper(instance);
            db.initDatabase();
        }
        return db;
    }

    /**
     * Every city, as last fetched from the server. Empty until a fetch has succeeded; while it is
     * empty each call starts a fetch unless one is running.
     */
    public static List<CityBean> getCities() {
        if (cities.isEmpty()) {
            cacheCities();
        }
        return cities;
    }

    private static void cacheCities() {
        if (isCachingCities) {
            return;
        }
        isCachingCities = true;
        API.cacheCity(getRequestQueue(), new MyCallback.Callback1<ArrayList<CityBean>>() {
            @Override
            public Object run(ArrayList<CityBean> list) {
                isCachingCities = false;
                if (list != null && !list.isEmpty()) {
                    cities.clear();
                    cities.addAll(list);
                    K.save(instance, KEY_CITIES, list);
                }
                return null;
            }
        });
    }

    public static synchronized CityBean getCurrrentCity() {
        if (currentCity == null) {
            currentCity = K.load(instance, KEY_CURRENT_CITY, CityBean.class);
        }
        return currentCity;
    }

    public static synchronized void setCurrentCity(CityBean cityBean) {
        currentCity = cityBean;
        K.save(instance, KEY_CURRENT_CITY, cityBean);
    }

    /**
     * The last location fix, kept in memory only; null until one has been set.
     */
    public static AMapLocation getNowLocation() {
        return nowLocation;
    }

    public static void setNowLocation(AMapLocation location) {
        nowLocation = location;
    }

    /**
     * Connects the IM client when the token carries an IM token; once connected, received
     * messages go to IMMessageReceiver.
     */
    static void connectIM() {
        String imToken = getToken().im_token;
        if (TextUtils.isEmpty(imToken)) {
            return;
        }
        RongIM.connect(imToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                RongIM.setOnReceiveMessageListener(new IMMessageReceiver(RongIM.getInstance().getRongIMClient()));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "IM connect failed: " + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                Log.e(TAG, "IM token incorrect");
            }
        });
    }
}
