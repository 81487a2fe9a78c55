/*
 * Maps the app's server actions onto static methods that each build one HTTP request through
 * NormalRequest on a caller-supplied Volley queue, parse the JSON reply into bean objects, and
 * report through MyCallback callbacks. Success gives a bean, a list or true; failure gives null,
 * false or the server's error text, depending on the method. Endpoint strings are static fields
 * built from HOST and VERSION. requestHost replaces HOST and rebuilds those fields, so it has to
 * finish before other calls if they are to reach the resolved host. Login, registration and
 * IM-token calls write the authentication and IM tokens into AppContext, and most other calls read
 * that token back when they attach auth, so they depend on a prior login. Private helpers such as
 * parseGroup, parseDate and parseMovie are shared by many endpoints, and confirmDateEnlist chains
 * a second request and an IM message after the first one succeeds.
 */
package cc.obvalor.movietogether.network;

import android.os.Message;
import android.util.Log;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.BaseActivity;
import cc.obvalor.movietogether.beans.CategoryBean;
import cc.obvalor.movietogether.beans.CinemaBean;
import cc.obvalor.movietogether.beans.CityBean;
import cc.obvalor.movietogether.beans.CommentBean;
import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.beans.MovieCommentBean;
import cc.obvalor.movietogether.beans.ReportBean;
import cc.obvalor.movietogether.beans.RoomBean;
import cc.obvalor.movietogether.beans.TagBean;
import cc.obvalor.movietogether.beans.TimelineBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.im.message.EnsureMessage;
import cc.obvalor.movietogether.utils.ContactsGetter;
import cc.obvalor.movietogether.utils.DateUtils;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and every request method returns void, so results reach the caller only
 * through the callbacks passed in. The endpoint strings are mutable statics so that requestHost
 * can repoint all of them at once.
 */
public class API {
    /**
     * Starts false and is set true only inside requestHost's success path; a failed host lookup
     * leaves it as it was.
     */
    public static Boolean isHost = false;
    /**
     * Read from AppContext once, when this class initialises. Every endpoint field below is built
     * from this value, so each one points at whatever host was stored before the class first
     * loaded, until requestHost replaces them.
     */
    public static String HOST = AppContext.getHost().url;
    public static String VERSION = "v1/";
    private static String API_UPLOADERS = HOST + VERSION + "uploaders";
    private static String API_REGISTER = HOST + VERSION + "registers";
    private static String API_VERIFY_PHONE = HOST + VERSION + "registers/mobile/verify";
    private static String API_SEESIONS = HOST + VERSION + "sessions";
    private static String API_USERS = HOST + VERSION + "users";
    private static String API_MODIFY_PWD = HOST + VERSION + "registers/password/forget";
    private static String API_TIMELINE = HOST + VERSION + "users/timeline";
    private static String API_FRIENDSHIPS = HOST + VERSION + "friendships";
    private static String API_IMPRESSIONS = HOST + VERSION + "impressions";
    private static String API_GROUPS = HOST + VERSION + "groups";
    /**
     * Derived from API_GROUPS rather than from HOST, so whenever the host changes it has to be
     * rebuilt after API_GROUPS, never before it.
     */
    private static String API_GROUPS_MORE = API_GROUPS + "/condition";
    private static String API_CATEGORYS = HOST + VERSION + "cats";
    private static String API_ACTIVITIES = HOST + VERSION + "activities";
    private static String API_CINEMAS =  HOST + VERSION + "cinemas";
    private static String API_MOVIES =  HOST + VERSION + "movies";
    private static String API_COMMENTS =  HOST + VERSION + "comments";

    /**
     * Asks a config endpoint for the backend host. The URL is taken from the system property
     * movietogether.config when it is set, otherwise from the built-in default. On success the
     * host is stored in AppContext, HOST and the endpoint fields are rebuilt, and callback1 gets
     * true. On failure callback1 gets false and the old endpoints stay in use. Requests started
     * before the callback fires still use the old host.
     */
    public static void requestHost(RequestQueue queue, final MyCallback.Callback1<Boolean> callback1) {
        NormalRequest.get(queue, System.getProperty("movietogether.config", "https://www.config-server.example/api/weiying/server-info"), new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                isHost = true;
                AppContext.Host host=new AppContext.Host();
                // Both forms get an /api/ suffix, and the ip form also pins port 80: a url value U
                // and an ip value P become "U/api/" and "P:80/api/".
                host.url = data.getString("url")+"/api/";
                host.ip = data.getString("ip")+":80/api/";
                AppContext.setHost(host);
                // the addresses built from the old host are built again from this one (uploaders
                // builds its own at each call)
                HOST = host.url;
                API_REGISTER = HOST + VERSION + "registers";
                API_VERIFY_PHONE = HOST + VERSION + "registers/mobile/verify";
                API_SEESIONS = HOST + VERSION + "sessions";
                API_USERS = HOST + VERSION + "users";
                API_MODIFY_PWD = HOST + VERSION + "registers/password/forget";
                API_TIMELINE = HOST + VERSION + "users/timeline";
                API_FRIENDSHIPS = HOST + VERSION + "friendships";
                API_IMPRESSIONS = HOST + VERSION + "impressions";
                API_GROUPS = HOST + VERSION + "groups";
                // Has to follow the API_GROUPS assignment just above, because it appends to that
                // field's new value; in the other order it would keep the old host.
                API_GROUPS_MORE = API_GROUPS + "/condition";
                API_CATEGORYS = HOST + VERSION + "cats";
                API_ACTIVITIES = HOST + VERSION + "activities";
                API_CINEMAS =  HOST + VERSION + "cinemas";
                API_MOVIES =  HOST + VERSION + "movies";
                API_COMMENTS =  HOST + VERSION + "comments";
                // The callback runs only after every field has been reassigned, so any request it
                // triggers already uses the new host.
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Uploads raw bytes as a multipart part named file and hands the server's file_url to
     * callback1, or null on any failure. The caller has to treat null as a failed upload.
     */
    public static void uploaders(RequestQueue queue, byte[] file, final MyCallback.Callback1<String> callback1) {
        MultipartBodyBuilder builder = new MultipartBodyBuilder();
        builder.addPart("file", file, true);
        API_UPLOADERS = HOST + VERSION + "uploaders";
        NormalRequest.post(queue, API_UPLOADERS, builder, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(data.getString("file_url"));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Reads the latest app version number and its download link from the version object in the
     * reply. Both values arrive together, and both are null on failure, so a caller can test
     * either one. The URL is built from HOST at call time rather than from a cached field.
     */
    public static void version(RequestQueue queue,final MyCallback.Callback2<String, String> callback2) {
        NormalRequest.get(queue, HOST + VERSION + "app_versions", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONObject jsonObject = data.getJSONObject("version");
                String version = jsonObject.getString("version_number");
                String url = jsonObject.getString("download_link");
                callback2.run(version, url);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback2.run(null, null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Registers a mobile account. On success the server's authentication token, IM token and user
     * id are written into the stored AppContext token with login type LOGIN_US, and a UserBean is
     * built from the reply for callback1. Unlike login, this method does not save the bean with
     * AppContext.setUser. No auth header is attached here. Errors reach errCallback as the error
     * text.
     */
    public static void register(RequestQueue queue,final String mobile, String pwd, String type, String zone, String code,final MyCallback.Callback1<UserBean> callback1,final MyCallback.Callback1<String> errCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user[mobile]", mobile);
        params.put("user[password]", pwd);
        params.put("user[register_type]", type);
        params.put("user[zone]", zone);
        params.put("user[code]", code);
        NormalRequest.post(queue, API_REGISTER, params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONObject user = data.getJSONObject("user");
                // The stored token is fetched, changed field by field and written back with
                // setToken. The mobile comes from the argument, not from the reply.
                AppContext.Token token = AppContext.getToken();
                token.loginType = AppContext.LOGIN_US;
                token.token = user.getString("authentication_token");
                token.mobile = mobile;
                token.im_token = user.getString("rongcloud_token");
                token.id = user.getString("id");
                AppContext.setToken(token);
                UserBean userBean = new UserBean();
                userBean.setId(token.id);
                // Phone and avatar are set to fixed strings instead of values from the reply, so
                // this bean carries neither the user's number nor an avatar URL.
                userBean.setPhone("匿名");
                userBean.setAvatarUrl("avatar");
                // Null fields fall back: the name to the fixed default name, the birthday to a
                // fixed default parsed by DateUtils, and the gender to male. A non-null birthday
                // is in seconds and is scaled to milliseconds, so 100 becomes 100000. The other
                // user parsers in this class apply the same pattern.
                userBean.setName(user.isNull("nick_name") ? "匿名" : user.getString("nick_name"));
                userBean.setBirthday(user.isNull("birthday") ? DateUtils.parseOnlyDate("1995年1月1日") : user.getLong("birthday") * 1000);
                userBean.setGender(user.isNull("gender") ? "male" : user.getString("gender"));
                callback1.run(userBean);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        });
    }

    /**
     * Posts an empty form to create the IM account of the logged-in user, stores the returned
     * rongcloud_token in AppContext and then passes it on. null means failure and leaves the
     * stored IM token untouched.
     */
    public static void IMRegister(RequestQueue queue,final MyCallback.Callback1<String> callback1) {
        HashMap<String, String> params = new HashMap<>();
        NormalRequest.post(queue, API_USERS + "/rongcloud/register", params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                AppContext.Token token = AppContext.getToken();
                token.im_token = data.getString("rongcloud_token");
                AppContext.setToken(token);
                callback1.run(token.im_token);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Same result handling as IMRegister, but it fetches the existing IM token with GET instead of
     * creating an account.
     */
    public static void IMToken(RequestQueue queue, final MyCallback.Callback1<String> callback1) {
        NormalRequest.get(queue, API_USERS + "/rongcloud/token", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                AppContext.Token token = AppContext.getToken();
                token.im_token = data.getString("rongcloud_token");
                AppContext.setToken(token);
                callback1.run(token.im_token);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Returns the rooms token from the reply without storing it anywhere, so every caller that
     * needs it has to keep it; null on failure.
     */
    public static void IMMasterToken(RequestQueue queue, final MyCallback.Callback1<String> callback1) {
        NormalRequest.get(queue, HOST + VERSION + "rooms/token", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(data.getString("token"));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Posts the given token to the v2 check endpoint without an auth header. A success reply has
     * to carry rongcloud_token, which replaces the stored IM token before callback gets true. Any
     * error gives false and leaves the stored token as it was.
     */
    public static void checkToken(RequestQueue queue, String token, final MyCallback.Callback1<Boolean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        NormalRequest.post(queue, HOST + "v2/open/check-token", params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                AppContext.Token mToken = AppContext.getToken();
                mToken.im_token = data.getString("rongcloud_token");
                AppContext.setToken(mToken);
                callback.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback.run(false);
            }
        });
    }

    /**
     * Logs in with mobile and password. The reply's user object fills the stored token (LOGIN_US,
     * authentication token, id and IM token) and a UserBean. That bean is also saved with
     * AppContext.setUser before sucCallBack runs, so code in the callback can read the current
     * user from AppContext.
     */
    public static void login(RequestQueue queue, final String mobile, String pwd, final MyCallback.Callback1<UserBean> sucCallBack, final MyCallback.Callback1<String> errCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user[mobile]", mobile);
        params.put("user[password]", pwd);
        // Writes the sessions endpoint to the log at error level, which shows which host the login
        // is going to.
        Log.e(" --API_SEESIONS ", " "+API_SEESIONS);
        NormalRequest.post(queue, API_SEESIONS, params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONObject user = data.getJSONObject("user");
                AppContext.Token token = AppContext.getToken();
                token.loginType=AppContext.LOGIN_US;
                token.token = user.getString("authentication_token");
                token.mobile = mobile;
                token.id = user.getString("id");
                token.im_token = user.getString("rongcloud_token");
                AppContext.setToken(token);

                UserBean userBean = new UserBean();
                userBean.setId(token.id);
                userBean.setName(user.isNull("nick_name") ? "匿名" : user.getString("nick_name"));
                userBean.setBirthday(user.isNull("birthday") ? DateUtils.parseOnlyDate("1995年1月1日") : user.getLong("birthday") * 1000);
                userBean.setGender(user.isNull("gender") ? "male" : user.getString("gender"));
                // Unlike register, the avatar comes from the reply; getString throws JSONException
                // when the key is missing, so the reply has to carry avatar.
                userBean.setAvatarUrl(user.getString("avatar"));
                userBean.setPhone(mobile);
                AppContext.setUser(userBean);
                sucCallBack.run(userBean);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        });
    }

    /**
     * Third-party login. Which credential goes into the form depends on type: weixin sends only
     * code, qq sends access_token and openid, and any other type sends access_token alone. The
     * login type is stored as LOGIN_OTHER, and the reply's openid is kept both in token.mobile and
     * in the bean's phone. As a result, later auth calls send the openid where a password login
     * would send the mobile number.
     */
    public static void login2(RequestQueue queue, String type, String token, final String openId, String code, final MyCallback.Callback1<UserBean> sucCallBack, final MyCallback.Callback1<String> errCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user[plat]", "android");//平台
        params.put("user[type]", type);//类型
        // type is compared with equals on the receiver, so a null type throws NullPointerException
        // before any request is built.
        if (!type.equals("weixin")) {
            params.put("user[access_token]", token);
        }
        if (type.equals("qq")) {
            params.put("user[openid]", openId);
        }
        if (type.equals("weixin")) {//weixin
            params.put("user[code]", code);
        }
        // Only the set of parameter names is logged, not the values.
        Log.e(" -第三方登陆接口- ", params.keySet().toString());
        NormalRequest.post(queue, HOST + "v2/open/login", params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONObject user = data.getJSONObject("user");
                AppContext.Token token = AppContext.getToken();
                token.loginType = AppContext.LOGIN_OTHER;
                token.token = user.getString("authentication_token");
                // The openid from the reply takes the slot that password logins fill with the
                // mobile number.
                token.mobile = user.getString("openid");
                token.id = user.getString("id");
                token.im_token = user.getString("rongcloud_token");
                AppContext.setToken(token);
                UserBean userBean = new UserBean();
                userBean.setId(token.id);
                userBean.setName(user.isNull("nick_name") ? "匿名" : user.getString("nick_name"));
                userBean.setBirthday(user.isNull("birthday") ? DateUtils.parseOnlyDate("1995年1月1日") : user.getLong("birthday") * 1000);
                userBean.setGender(user.isNull("gender") ? "male" : user.getString("gender"));
                userBean.setAvatarUrl(user.getString("avatar"));
                userBean.setPhone(token.mobile);
                AppContext.setUser(userBean);
                sucCallBack.run(userBean);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        });
    }

    /**
     * Deletes the session, using the current token for auth. On success the callback runs first
     * and only then is the token replaced by a freshly constructed AppContext.Token, so the
     * callback still sees the old token. On failure the token is kept.
     */
    public static void logout(RequestQueue queue, final String id, final MyCallback.Callback1<Boolean> callback1) {
        NormalRequest.delete(queue, API_SEESIONS, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
                AppContext.setToken(new AppContext.Token());
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }


    /**
     * Fetches one user's profile. relation is -1 when the returned id equals the logged-in user's
     * id; otherwise it is the server's is_friend value, which has to be present. counts holds two
     * numbers: the length of the friends array and activities_count, so 3 friends and 7 activities
     * give {3, 7}.
     */
    public static void profile(RequestQueue queue,String id, final MyCallback.Callback1<UserBean> succCallBcak, final MyCallback.Callback1<String> errCallback) {
        NormalRequest.get(queue, API_USERS + "/" + id, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONObject user = data.getJSONObject("user");
                UserBean userBean = new UserBean();
                userBean.setId(user.getString("id"));
                userBean.setName(user.isNull("nick_name") ? "匿名" : user.getString("nick_name"));
                userBean.setBirthday(user.isNull("birthday") ? DateUtils.parseOnlyDate("1995年1月1日") : user.getLong("birthday") * 1000);
                userBean.setGender(user.isNull("gender") ? "male" : user.getString("gender"));
                userBean.setAvatarUrl(user.getString("avatar"));
                // getId reads the id from the reply, so this compares the returned id, not the id
                // argument.
                if(userBean.getId().equals(AppContext.getToken().id)){
                    userBean.setRelation(-1);
                }else{
                    userBean.setRelation(user.getInt("is_friend"));
                }
                // Only the size of the friends array is used here; the friend entries themselves
                // are not parsed.
                userBean.setCounts(new int[]{user.getJSONArray("friends").length(), user.getInt("activities_count")});
                succCallBcak.run(userBean);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Fetches tags with limit=6. Each TagBean takes taggings_count as its number, and the list
     * keeps the server's order.
     */
    public static void hotTags(RequestQueue queue,final MyCallback.Callback1<List<TagBean>> succCallBcak, final MyCallback.Callback1<String> errCallback) {
        NormalRequest.get(queue, HOST + VERSION  + "/tags?limit=6", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONArray tagArray = data.getJSONArray("tags");
                List<TagBean> tagBeanList=new ArrayList<TagBean>();
                for(int i=0;i<tagArray.length();i++){
                    JSONObject tagObj=tagArray.getJSONObject(i);
                    TagBean tag=new TagBean();
                    tag.setId(tagObj.getString("id"));
                    tag.setName(tagObj.getString("name"));
                    tag.setNumber(tagObj.getInt("taggings_count"));
                    tagBeanList.add(tag);
                }
                succCallBcak.run(tagBeanList);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Builds one CityBean per entry in cities, keeping level, wepiao_id and parent_id as strings.
     * Any missing key makes getString throw partway through the loop, so callback is not reached
     * from this listener in that case; null means a request failure.
     */
    public static void cacheCity(RequestQueue queue,final MyCallback.Callback1<ArrayList<CityBean>> callback) {
        NormalRequest.get(queue, HOST + VERSION + "cities", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                ArrayList<CityBean> cityList=new ArrayList<CityBean>();
                JSONArray cityArray=data.getJSONArray("cities");
                for(int i=0;i<cityArray.length();i++){
                    JSONObject cityObject=cityArray.getJSONObject(i);
                    CityBean cityBean=new CityBean();
                    cityBean.setId(cityObject.getString("id"));
                    cityBean.setName(cityObject.getString("name"));
                    cityBean.setLevel(cityObject.getString("level"));
                    cityBean.setWepiao_id(cityObject.getString("wepiao_id"));
                    cityBean.setParent_id(cityObject.getString("parent_id"));
                    cityList.add(cityBean);
                }
                callback.run(cityList);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Uploads image bytes as the multipart part user[avatar]. The reply body is ignored and only
     * success or failure is reported; the stored user's avatar URL is not updated here.
     */
    public static void avatar(RequestQueue queue, byte[] bitmap, final MyCallback.Callback1<Boolean> callback1) {
        MultipartBodyBuilder builder = new MultipartBodyBuilder();
        builder.addPart("user[avatar]", bitmap, true);
        NormalRequest.post(queue, API_USERS + "/avatar", builder, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Updates profile fields with PUT. Each argument left null, and a birthday of 0, is left out
     * of the form entirely. The reply's user is parsed into a new UserBean, which is handed to
     * sucCallback and not stored in AppContext.
     */
    public static void profile(RequestQueue queue,String name, String location, long birthday, String language, String personalizedSignature, String country, String province, String city, String region, String gender, final MyCallback.Callback1<UserBean> sucCallback, final MyCallback.Callback1<String> errCallback) {
        HashMap<String, String> params = new HashMap<>();
        if (name != null) {
            params.put("user[nick_name]", name);
        }
        if (location != null) {
            params.put("user[address_current]", location);
        }
        // The birthday arrives in milliseconds and is sent in seconds, so 86400000 becomes
        // "86400". The value 0 is reserved for "no birthday" and is never sent.
        if (birthday != 0) {
            params.put("user[birthday]", String.valueOf(birthday / 1000));
        }
        if (language != null) {
            params.put("user[language]", language);
        }
        if (personalizedSignature != null) {
            params.put("user[personalized_signature]", personalizedSignature);
        }
        if (country != null) {
            params.put("user[country]", country);
        }
        if (province != null) {
            params.put("user[province]", province);
        }
        if (city != null) {
            params.put("user[city]", city);
        }
        if (region != null) {
            params.put("user[region]", region);
        }
        if (gender != null) {
            params.put("user[gender]", gender);
        }
        NormalRequest.put(queue, API_USERS + "/info", params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONObject user = data.getJSONObject("user");
                UserBean userBean = new UserBean();
                userBean.setId(user.getString("id"));
                userBean.setName(user.isNull("nick_name") ? "匿名" : user.getString("nick_name"));
                userBean.setBirthday(user.isNull("birthday") ? DateUtils.parseOnlyDate("1995年1月1日") : user.getLong("birthday") * 1000);
                userBean.setGender(user.isNull("gender") ? "male" : user.getString("gender"));
                userBean.setAvatarUrl(user.getString("avatar"));
                sucCallback.run(userBean);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Asks the server to verify the mobile number, with no auth header. Only true or the error
     * text is reported.
     */
    public static void verifyPhone(RequestQueue queue,String mobile, final MyCallback.Callback1<Boolean> succSallback, final MyCallback.Callback1<String> errCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user[mobile]", mobile);
        NormalRequest.post(queue, API_VERIFY_PHONE, params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                succSallback.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        });
    }

    /**
     * Resets the password using mobile, zone and verification code, with no auth header. The reply
     * body is ignored, and the stored token is not changed.
     */
    public static void modifyPwd(RequestQueue queue,String mobile, String pwd, String zone, String code, final MyCallback.Callback1<Boolean> sucCallBack, final MyCallback.Callback1<String> errCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user[mobile]", mobile);
        params.put("user[password]", pwd);
        params.put("user[zone]", zone);
        params.put("user[code]", code);
        NormalRequest.post(queue, API_MODIFY_PWD, params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                sucCallBack.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        });
    }

    /**
     * Changes the logged-in user's mobile with PUT, using zone and code. The stored token's mobile
     * is not updated here, so later auth calls keep sending the old number until the caller
     * updates it.
     */
    public static void rebindMobile(RequestQueue queue,String mobile, String zone, String code, final MyCallback.Callback1<Boolean> callback1) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user[mobile]", mobile);
        params.put("user[zone]", zone);
        params.put("user[code]", code);
        NormalRequest.put(queue, API_USERS + "/mobile", params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Sends the contacts' phone numbers and receives the entries that belong to registered users.
     * Each entry has relation set from is_friend, or -1 when that value is null; null means
     * failure.
     */
    public static void getContactRegister(RequestQueue queue,ArrayList<ContactsGetter.Contact> contacts, final MyCallback.Callback1<List<UserBean>> callback1) {
        StringBuilder contactString = new StringBuilder();
        // Builds a form-style body by hand: numbers 111 and 222 give
        // "contacts[]=111&contacts[]=222". The ampersand is skipped after the last number, and an
        // empty list gives an empty string.
        for (int i = 0; i < contacts.size(); i++) {
            contactString.append("contacts[]=" + contacts.get(i).phoneNumber);
            if (i != contacts.size() - 1) {
                contactString.append("&");
            }
        }
        NormalRequest.postArray(queue, API_USERS + "/contacts/registered", contactString.toString(), new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                ArrayList<UserBean> list = new ArrayList<>();
                JSONArray userArray = data.getJSONArray("users");
                for (int i = 0; i < userArray.length(); i++) {
                    JSONObject userObj = userArray.getJSONObject(i);
                    UserBean userBean = new UserBean();
                    userBean.setId(userObj.getString("id"));
                    userBean.setName(userObj.isNull("nick_name") ? "匿名" : userObj.getString("nick_name"));
                    userBean.setBirthday(userObj.isNull("birthday") ? DateUtils.parseOnlyDate("1995年1月1日") : userObj.getLong("birthday") * 1000);
                    userBean.setGender(userObj.isNull("gender") ? "male" : userObj.getString("gender"));
                    userBean.setAvatarUrl(userObj.getString("avatar"));
                    userBean.setRelation(userObj.isNull("is_friend") ? -1 : userObj.getInt("is_friend"));
                    list.add(userBean);
                }
                callback1.run(list);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Reads the current user's timeline entries in server order and turns created_at from seconds
     * into milliseconds. null means the request failed.
     */
    public static void timelines(RequestQueue queue,final MyCallback.Callback1<ArrayList<TimelineBean>> callback1) {
        NormalRequest.get(queue, API_TIMELINE, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONArray timelines = data.getJSONArray("timelines");
                ArrayList<TimelineBean> list = new ArrayList<>();
                for (int i = 0; i < timelines.length(); i++) {
                    JSONObject timeline = timelines.getJSONObject(i);
                    TimelineBean timelineBean = new TimelineBean();
                    // Entries whose id is "0" are dropped before any other field is read, so their
                    // other keys may be missing without harm to the rest of the list.
                    if (timeline.getString("id").equals("0")) {
                        continue;
                    }
                    timelineBean.setId(timeline.getString("id"));
                    timelineBean.setType(timeline.getInt("timeline_type"));
                    timelineBean.setTimeStamp(timeline.getLong("created_at") * 1000);
                    timelineBean.setTargetName(timeline.getString("do_what"));
                    timelineBean.setTargetId(timeline.getString("model_id"));
                    timelineBean.setTargetImageUrl(timeline.getString("image"));
                    list.add(timelineBean);
                }
                callback1.run(list);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }
    /**
     * Same parsing as the no-argument overload, but against the timeline path of the given user
     * id.
     */
    public static void timelines(RequestQueue queue,String userid,final MyCallback.Callback1<ArrayList<TimelineBean>> callback1) {
        NormalRequest.get(queue, API_USERS+"/"+userid+"/timeline", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONArray timelines = data.getJSONArray("timelines");
                ArrayList<TimelineBean> list = new ArrayList<>();
                for (int i = 0; i < timelines.length(); i++) {
                    JSONObject timeline = timelines.getJSONObject(i);
                    TimelineBean timelineBean = new TimelineBean();
                    if (timeline.getString("id").equals("0")) {
                        continue;
                    }
                    timelineBean.setId(timeline.getString("id"));
                    timelineBean.setType(timeline.getInt("timeline_type"));
                    timelineBean.setTimeStamp(timeline.getLong("created_at") * 1000);
                    timelineBean.setTargetName(timeline.getString("do_what"));
                    timelineBean.setTargetId(timeline.getString("model_id"));
                    timelineBean.setTargetImageUrl(timeline.getString("image"));
                    list.add(timelineBean);
                }
                callback1.run(list);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Posts a friend request naming friendId in the form. The reply body is ignored, and true or
     * false is the only result.
     */
    public static void addFriend(RequestQueue queue, String friendId, final MyCallback.Callback1<Boolean> callback1) {
        HashMap<String, String> params = new HashMap<>();
        params.put("friendship[friend_id]", friendId);
        NormalRequest.post(queue, API_FRIENDSHIPS, params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * The friend id goes into the path here, whereas addFriend and confirmFriend send it in the
     * form.
     */
    public static void deleteFriend(RequestQueue queue, String friendId, final MyCallback.Callback1<Boolean> callback1) {
        NormalRequest.delete(queue, API_FRIENDSHIPS + "/" + friendId, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Accepts a pending friend request with PUT to the confirm path, naming the friend in the form
     * field friendship[friend_id].
     */
    public static void confirmFriend(RequestQueue queue, String friendId, final MyCallback.Callback1<Boolean> callback1) {
        HashMap<String, String> params = new HashMap<>();
        params.put("friendship[friend_id]", friendId);
        NormalRequest.put(queue, API_FRIENDSHIPS + "/confirm", params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Lists friends with the same null fallbacks as register (default name, fixed birthday, male);
     * avatar has to be present. Errors reach errCallback as text.
     */
    public static void friends(RequestQueue queue, final MyCallback.Callback1<ArrayList<UserBean>> sucCallback, final MyCallback.Callback1<String> errCallback) {
        NormalRequest.get(queue, API_FRIENDSHIPS, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                ArrayList<UserBean> list = new ArrayList<>();
                JSONArray friendArray = data.getJSONArray("friends");
                for (int i = 0; i < friendArray.length(); i++) {
                    JSONObject friendObj = friendArray.getJSONObject(i);
                    UserBean user = new UserBean();
                    user.setId(friendObj.getString("id"));
                    user.setName(friendObj.isNull("nick_name") ? "匿名" : friendObj.getString("nick_name"));
                    user.setBirthday(friendObj.isNull("birthday") ? DateUtils.parseOnlyDate("1995年1月1日") : friendObj.getLong("birthday") * 1000);
                    user.setGender(friendObj.isNull("gender") ? "male" : friendObj.getString("gender"));
                    user.setAvatarUrl(friendObj.getString("avatar"));
                    list.add(user);
                }
                sucCallback.run(list);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Lists pending friend requests. Each user also carries the tags that person has received,
     * taken from the comma-separated impressions string.
     */
    public static void unconfirmFriends(RequestQueue queue,final MyCallback.Callback1<ArrayList<UserBean>> callback1) {
        NormalRequest.get(queue, API_FRIENDSHIPS + "/pending_friends", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                ArrayList<UserBean> list = new ArrayList<>();
                JSONArray friendArray = data.getJSONArray("friends");
                for (int i = 0; i < friendArray.length(); i++) {
                    JSONObject friendObj = friendArray.getJSONObject(i);
                    UserBean user = new UserBean();
                    user.setId(friendObj.getString("id"));
                    user.setName(friendObj.isNull("nick_name") ? "匿名" : friendObj.getString("nick_name"));
                    user.setBirthday(friendObj.isNull("birthday") ? DateUtils.parseOnlyDate("1995年1月1日") : friendObj.getLong("birthday") * 1000);
                    user.setGender(friendObj.isNull("gender") ? "male" : friendObj.getString("gender"));
                    user.setAvatarUrl(friendObj.getString("avatar"));
                    String orginalTags = friendObj.getString("impressions");
                    String[] tags;
                    // The empty check matters because "".split(", ") returns one empty element,
                    // which would appear as a blank tag. A non-empty value such as "a, b" splits
                    // into a and b.
                    if (orginalTags.length() == 0) {
                        tags = new String[0];
                    } else {
                        tags = orginalTags.split(", ");
                    }
                    user.setTags(tags);
                    list.add(user);
                }
                callback1.run(list);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Posts an empty form to the invite path for the given user id and reports only success or
     * failure.
     */
    public static void inviteAddTag(RequestQueue queue,String id, final MyCallback.Callback1<Boolean> callback1) {
        HashMap<String, String> params = new HashMap<>();
        NormalRequest.post(queue, API_USERS + "/impressions/invites/" + id, params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Adds impressions to a friend. tags has to hold at least one entry, because the first one is
     * read unconditionally; the entries are joined with comma-space, so {a, b, c} becomes "a, b,
     * c". The reply is split into the caller's own impression and those written by others.
     */
    public static void addTag(RequestQueue queue,String friendId, String[] tags, final MyCallback.Callback2<ArrayList<TagBean>, TagBean> sucCallback, final MyCallback.Callback1<String> errCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("impression[user_id]", friendId);
        StringBuffer tagsBuffer = new StringBuffer(tags[0]);
        for (int i = 1; i < tags.length; i++) {
            tagsBuffer.append(", " + tags[i]);
        }
        params.put("impression[tags]", tagsBuffer.toString());
        NormalRequest.post(queue, API_IMPRESSIONS, params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONObject jsonObject = data.getJSONObject("impressions");
                ArrayList<TagBean> tags = new ArrayList<>();
                TagBean myTagBean = new TagBean();
                JSONArray myTagArray = jsonObject.getJSONArray("i_create_impressions");
                // Every pass writes to the same bean, so when i_create_impressions holds several
                // entries, only the last one's id and name remain.
                for (int i = 0; i < myTagArray.length(); i++) {
                    JSONObject myTagObj = myTagArray.getJSONObject(i);
                    myTagBean.setId(myTagObj.getString("id"));
                    myTagBean.setName(myTagObj.getString("tag"));
                }
                // When the caller has an impression it goes first in the list and is also passed
                // as the second callback argument; when there is none, that argument is null.
                if (myTagArray.length() > 0) {
                    tags.add(myTagBean);
                } else {
                    myTagBean = null;
                }
                JSONArray tagArray = jsonObject.getJSONArray("other_impressions");
                for (int i = 0; i < tagArray.length(); i++) {
                    JSONObject tagObj = tagArray.getJSONObject(i);
                    TagBean tagBean = new TagBean();
                    tagBean.setId(tagObj.getString("id"));
                    tagBean.setName(tagObj.getString("tag"));
                    tags.add(tagBean);
                }
                sucCallback.run(tags, myTagBean);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Replaces the text of one impression with PUT. The reply is parsed the same way as in addTag,
     * except that the two arrays sit at the top level of the reply instead of under impressions.
     */
    public static void modifyTag(RequestQueue queue,String tagId, String userId, String newTag, final MyCallback.Callback2<ArrayList<TagBean>, TagBean> sucCallback, final MyCallback.Callback1<String> errCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("impression[user_id]", userId);
        params.put("impression[new_tag]", newTag);
        NormalRequest.put(queue, API_IMPRESSIONS + "/" + tagId, params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                ArrayList<TagBean> tags = new ArrayList<>();
                TagBean myTagBean = new TagBean();
                JSONArray myTagArray = data.getJSONArray("i_create_impressions");
                for (int i = 0; i < myTagArray.length(); i++) {
                    JSONObject myTagObj = myTagArray.getJSONObject(i);
                    myTagBean.setId(myTagObj.getString("id"));
                    myTagBean.setName(myTagObj.getString("tag"));
                }
                if (myTagArray.length() > 0) {
                    tags.add(myTagBean);
                } else {
                    myTagBean = null;
                }
                JSONArray tagArray = data.getJSONArray("other_impressions");
                for (int i = 0; i < tagArray.length(); i++) {
                    JSONObject tagObj = tagArray.getJSONObject(i);
                    TagBean tagBean = new TagBean();
                    tagBean.setId(tagObj.getString("id"));
                    tagBean.setName(tagObj.getString("tag"));
                    tags.add(tagBean);
                }
                sucCallback.run(tags, myTagBean);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Deletes an impression by id; success gives true, failure gives the error text.
     */
    public static void deleteTag(RequestQueue queue,String tagId, final MyCallback.Callback1<Boolean> sucCallback, final MyCallback.Callback1<String> errCallback) {
        NormalRequest.delete(queue, API_IMPRESSIONS + "/" + tagId, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                sucCallback.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Lists the logged-in user's impressions; each element's tag field becomes the bean's name,
     * and null means failure.
     */
    public static void tags(RequestQueue queue, final MyCallback.Callback1<ArrayList<TagBean>> callback1) {
        NormalRequest.get(queue, API_IMPRESSIONS, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                ArrayList<TagBean> list = new ArrayList<>();
                JSONArray tagArray = data.getJSONArray("impressions");
                for (int i = 0; i < tagArray.length(); i++) {
                    JSONObject tagObj = tagArray.getJSONObject(i);
                    TagBean tagBean = new TagBean();
                    tagBean.setId(tagObj.getString("id"));
                    tagBean.setName(tagObj.getString("tag"));
                    list.add(tagBean);
                }
                callback1.run(list);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Fetches the impressions on another user, parsed the same way as addTag's reply. On failure
     * both callback arguments are null, whereas success always gives a non-null list.
     */
    public static void otherTags(RequestQueue queue, String id, final MyCallback.Callback2<ArrayList<TagBean>, TagBean> callback2) {
        NormalRequest.get(queue, API_USERS + "/" + id + "/impressions", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONObject jsonObject = data.getJSONObject("impressions");
                ArrayList<TagBean> tags = new ArrayList<>();
                TagBean myTagBean = new TagBean();
                JSONArray myTagArray = jsonObject.getJSONArray("i_create_impressions");
                for (int i = 0; i < myTagArray.length(); i++) {
                    JSONObject myTagObj = myTagArray.getJSONObject(i);
                    myTagBean.setId(myTagObj.getString("id"));
                    myTagBean.setName(myTagObj.getString("tag"));
                }
                if (myTagArray.length() > 0) {
                    tags.add(myTagBean);
                } else {
                    myTagBean = null;
                }
                JSONArray tagArray = jsonObject.getJSONArray("other_impressions");
                for (int i = 0; i < tagArray.length(); i++) {
                    JSONObject tagObj = tagArray.getJSONObject(i);
                    TagBean tagBean = new TagBean();
                    tagBean.setId(tagObj.getString("id"));
                    tagBean.setName(tagObj.getString("tag"));
                    tags.add(tagBean);
                }
                callback2.run(tags, myTagBean);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback2.run(null, null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Parses cats into CategoryBeans that keep id, name and intro, in server order.
     */
    public static void categorys(RequestQueue queue,final MyCallback.Callback1<List<CategoryBean>> sucCallback, final MyCallback.Callback1<String> errCallback) {
        NormalRequest.get(queue, API_CATEGORYS, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                ArrayList<CategoryBean> list = new ArrayList<>();
                JSONArray datas = data.getJSONArray("cats");
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject temp = datas.getJSONObject(i);
                    CategoryBean categoryBean = new CategoryBean();
                    categoryBean.setId(temp.getString("id"));
                    categoryBean.setName(temp.getString("name"));
                    categoryBean.setIntroduction(temp.getString("intro"));
                    list.add(categoryBean);
                }
                sucCallback.run(list);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Builds one flat list for a sectioned display. For each category that has groups, it adds a
     * header bean with id {.section} and the category name, then at most three of that category's
     * groups in server order, then a bean with id {.more} that carries the category and a label
     * naming it. A category with five groups contributes 1 + 3 + 1 = 5 entries; one with no groups
     * contributes nothing.
     */
    public static void allGroups(RequestQueue queue,final MyCallback.Callback1<List<GroupBean>> callback1) {
        NormalRequest.get(queue, API_CATEGORYS + "/groups", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                ArrayList<CategoryBean> categoryBeans = new ArrayList<>();
                JSONArray datas = data.getJSONArray("cats");
                // Groups are stored by category index so the second loop can pair
                // categoryGroups[i] with categoryBeans.get(i); both are filled in the same order
                // in the first loop.
                ArrayList<GroupBean> categoryGroups[] = new ArrayList[datas.length()];
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject temp = datas.getJSONObject(i);
                    CategoryBean categoryBean = new CategoryBean();
                    categoryBean.setId(temp.getString("id"));
                    categoryBean.setName(temp.getString("name"));
                    categoryBean.setIntroduction(temp.getString("intro"));
                    // Each group here is parsed with the category of the surrounding entry, not
                    // with a cat object of its own.
                    categoryGroups[i] = parseGroupsWithCat(temp, categoryBean);
                    categoryBeans.add(categoryBean);
                }
                ArrayList<GroupBean> list = new ArrayList<>();
                for (int i = 0; i < categoryGroups.length; i++) {
                    ArrayList<GroupBean> groups = categoryGroups[i];
                    // Skipping here means an empty category gets neither a header nor a show-all
                    // entry.
                    if (groups == null || groups.size() == 0) {
                        continue;
                    }
                    CategoryBean categoryBean = categoryBeans.get(i);
                    GroupBean groupBean = new GroupBean();
                    groupBean.setId("{.section}");
                    groupBean.setName(categoryBean.getName());
                    groupBean.setJoined(false);
                    list.add(groupBean);
                    int size;
                    if (groups.size()>3){
                        size=3;
                    }else {
                        size=groups.size();
                    }
                    for (int j = 0; j < size; j++) {
                        list.add(groups.get(j));
                    }
                    GroupBean groupBean1 = new GroupBean();
                    groupBean1.setId("{.more}");
                    groupBean1.setCategory(categoryBeans.get(i));
                    groupBean1.setName("查看全部 \"" + categoryBean.getName() + "\" 小组");
                    list.add(groupBean1);
                }
                callback1.run(list);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Creates a group. logo, lng and lat are optional. An empty intro is replaced by the name, and
     * reading the length of a null intro throws NullPointerException. Tags, if any, are joined
     * from their names with comma-space, so a and b give "a, b". The reply's group is parsed with
     * parseGroup.
     */
    public static void createGroup(RequestQueue queue,String name,String logo,String lng,String lat,String intro, List<TagBean> tags, String typeId, final MyCallback.Callback1<GroupBean> sucCallback, final MyCallback.Callback1<String> errCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("group[name]", name);
        if (logo != null) {
            params.put("group[logo]", logo);
        }
        if (lng != null) {
            params.put("group[lng]", lng);
        }
        if (lat != null) {
            params.put("group[lat]", lat);
        }
        params.put("group[intro]", intro.length() >= 1 ? intro : name);
        params.put("group[cat_id]", typeId);
        if (tags != null && tags.size() > 0) {
            StringBuffer tagsBuffer = new StringBuffer(tags.get(0).getName());
            for (int i = 1; i < tags.size(); i++) {
                tagsBuffer.append(", " + tags.get(i).getName());
            }
            params.put("group[tag_list]", tagsBuffer.toString());
        }
        NormalRequest.post(queue, API_GROUPS, params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                sucCallback.run(parseGroup(data.getJSONObject("group")));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Reads the nested cat object into a CategoryBean and passes it to parseGroupWithCat. Replies
     * that nest groups under a category call parseGroupWithCat directly instead.
     */
    private static GroupBean parseGroup(JSONObject group) throws JSONException {
        JSONObject category = group.getJSONObject("cat");
        CategoryBean categoryBean = new CategoryBean();
        categoryBean.setId(category.getString("id"));
        categoryBean.setIntroduction(category.getString("intro"));
        categoryBean.setName(category.getString("name"));
        return parseGroupWithCat(group, categoryBean);
    }

    /**
     * Builds a GroupBean from one group object with the given category. Members are parsed with
     * gender defaulting to female, and relation is -1 for the logged-in user or when is_friend is
     * absent. joined becomes true if any member id equals the logged-in id. Tags are sorted by
     * taggings_count, highest first, and only their names are kept.
     */
    private static GroupBean parseGroupWithCat(JSONObject group, CategoryBean categoryBean) throws JSONException {
        GroupBean groupBean = new GroupBean();
        groupBean.setId(group.getString("id"));
        groupBean.setLogo(group.getString("logo"));
        groupBean.setCategory(categoryBean);
        ArrayList<UserBean> memberList = new ArrayList<>();
        JSONArray users = group.getJSONArray("users");
        for (int j = 0; j < users.length(); j++) {
            JSONObject user = users.getJSONObject(j);
            UserBean userBean = new UserBean();
            userBean.setId(user.getString("id"));
            userBean.setName(user.isNull("nick_name") ? "匿名" : user.getString("nick_name"));
            userBean.setAvatarUrl(user.getString("avatar"));
            userBean.setBirthday(user.isNull("birthday") ? DateUtils.parseOnlyDate("1995年1月1日") : user.getLong("birthday") * 1000);
            userBean.setGender(user.isNull("gender") ? "female" : user.getString("gender"));
            // has guards the lookup, so a member entry without is_friend gets -1 instead of
            // throwing.
            if (!userBean.getId().equals(AppContext.getToken().id)&& user.has("is_friend")) {
                userBean.setRelation(user.getInt("is_friend"));
            }else{
                userBean.setRelation(-1);
            }
            memberList.add(userBean);
            if (userBean.getId().equals(AppContext.getToken().id)) {
                groupBean.setJoined(true);
            }
        }
        groupBean.setMembers(memberList);
        // For the creator only id, name and avatar are read; birthday, gender and relation stay
        // unset.
        JSONObject creater = group.getJSONObject("creater");
        UserBean userBean = new UserBean();
        userBean.setId(creater.getString("id"));
        userBean.setName(creater.isNull("nick_name") ? "匿名" : creater.getString("nick_name"));
        userBean.setAvatarUrl(creater.getString("avatar"));

        groupBean.setCreater(userBean);
        groupBean.setName(group.getString("name"));
        groupBean.setIntroduction(group.getString("intro"));
        groupBean.setLongitude(group.getDouble("lng"));
        groupBean.setLatitude(group.getDouble("lat"));
        JSONArray tags = group.getJSONArray("tags");
        ArrayList<TagBean> tagList = new ArrayList<>();
        for (int j = 0; j < tags.length(); j++) {
            JSONObject tag = tags.getJSONObject(j);
            TagBean tagBean = new TagBean();
            tagBean.setId(tag.getString("id"));
            tagBean.setName(tag.getString("name"));
            tagBean.setNumber(tag.getInt("taggings_count"));
            tagList.add(tagBean);
        }
        // Subtracting the counts gives descending order: counts 3, 9 and 5 sort to 9, 5, 3.
        Collections.sort(tagList, new Comparator<TagBean>() {
            @Override
            public int compare(TagBean lhs, TagBean rhs) {
                return rhs.getNumber() - lhs.getNumber();
            }
        });
        int len = tagList.size();
        String[] tagStrs = new String[len];
        for (int j = 0; j < len; j++) {
            tagStrs[j] = tagList.get(j).getName();
        }
        groupBean.setTags(tagStrs);
        return groupBean;
    }

    private static ArrayList<GroupBean> parseGroupsWithCat(JSONObject data, CategoryBean categoryBean) throws JSONException {
        JSONArray groups = data.getJSONArray("groups");
        ArrayList<GroupBean> list = new ArrayList<>();
        for (int i = 0; i < groups.length(); i++) {
            list.add(parseGroupWithCat(groups.getJSONObject(i), categoryBean));
        }
        return list;
    }

    /**
     * Parses every entry of groups through parseGroup, so each entry has to carry its own cat
     * object.
     */
    private static ArrayList<GroupBean> parseGroups(JSONObject data) throws JSONException {
        JSONArray groups = data.getJSONArray("groups");
        ArrayList<GroupBean> list = new ArrayList<>();
        for (int i = 0; i < groups.length(); i++) {
            list.add(parseGroup(groups.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Fetches pending join requests, which arrive as a top-level JSON array, hence the array
     * listener. Each element holds a user and a group. The callback receives a two-element array
     * of parallel lists, users first and groups second, where index i of each list comes from the
     * same element; null means failure.
     */
    public static void groupRequests(RequestQueue queue,final MyCallback.Callback1<Object[]> callback1){
        NormalRequest.get(queue, API_USERS+"/groups/requests", new NormalRequest.NormalArrayListener() {
            @Override
            public void onResponse(JSONArray data) throws JSONException {
                ArrayList<UserBean> userBeans=new ArrayList<UserBean>();
                ArrayList<GroupBean> groupBeans=new ArrayList<GroupBean>();
                for (int i=0;i<data.length();i++){
                    JSONObject userAndGroup = data.getJSONObject(i);
                    JSONObject user=userAndGroup.getJSONObject("user");
                    UserBean userBean=new UserBean();
                    userBean.setId(user.getString("id"));
                    userBean.setAvatarUrl(user.getString("avatar"));
                    userBean.setName(user.isNull("nick_name") ? "匿名" : user.getString("nick_name"));
                    userBean.setBirthday(user.isNull("birthday")? DateUtils.parseOnlyDate("1995年1月1日"):user.getLong("birthday")*1000);
                    userBean.setGender(user.isNull("gender")?"female":user.getString("gender"));
                    String orginalTags = user.getString("impressions");
                    // An empty impressions string gives no tags; any other string splits on
                    // comma-space.
                    String [] tags = orginalTags.length() == 0 ? new String[0] : orginalTags.split(", ");
                    userBean.setTags(tags);
                    userBeans.add(userBean);
                    groupBeans.add(parseGroup(userAndGroup.getJSONObject("group")));
                }
                callback1.run(new Object[]{userBeans,groupBeans});
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * The keyword is form-encoded with URLEncoder, so a space is sent as + and non-ASCII text as
     * percent escapes.
     */
    public static void searchGroup(RequestQueue queue,final String keyword,final MyCallback.Callback1<ArrayList<GroupBean>> callback1) {
        NormalRequest.get(queue, API_GROUPS + "/search?q="+ URLEncoder.encode(keyword), new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(parseGroups(data));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Lists the groups returned by a plain GET on the groups endpoint, each parsed with its own
     * category.
     */
    public static void myGroups(RequestQueue queue,final MyCallback.Callback1<ArrayList<GroupBean>> callback1) {
        NormalRequest.get(queue, API_GROUPS, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(parseGroups(data));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Asks the condition endpoint for hot groups, 40 per page, with no paging cursor, so repeated
     * calls return the same first page.
     */
    public static void hotGroups(RequestQueue queue,final MyCallback.Callback1<ArrayList<GroupBean>> callback1) {
        NormalRequest.get(queue, API_GROUPS_MORE + "?type=hot" + "&per_page=" + 40, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(parseGroups(data));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Same hot query, narrowed by cat_id and with a page size chosen by the caller; categoryId is
     * appended without encoding.
     */
    public static void categoryGroups(RequestQueue queue,final String categoryId, int perPage, final MyCallback.Callback1<ArrayList<GroupBean>> callback1) {
        NormalRequest.get(queue, API_GROUPS_MORE + "?type=hot" + "&per_page=" + perPage + "&cat_id=" + categoryId, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(parseGroups(data));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * lnglat[0] is the longitude and lnglat[1] the latitude: {1.5, 2.5} with radius 500 gives
     * nearby?lng=1.5&lat=2.5&radius=500.
     */
    public static void exploreGroups(RequestQueue queue,final double[] lnglat, final long radius,final MyCallback.Callback1<ArrayList<GroupBean>> callback1) {
        NormalRequest.get(queue, API_GROUPS + "/nearby?lng=" + String.valueOf(lnglat[0]) + "&lat=" + String.valueOf(lnglat[1]) + "&radius=" + String.valueOf(radius), new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(parseGroups(data));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Fetches one group by id and parses the group object with its cat; null means failure.
     */
    public static void infoGroup(RequestQueue queue,final String gourpId, final MyCallback.Callback1<GroupBean> callback1) {
        NormalRequest.get(queue, API_GROUPS + "/" + gourpId, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(parseGroup(data.getJSONObject("group")));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Approves a member's join with PUT and an empty form; both ids go into the path.
     */
    public static void confirmMember(RequestQueue queue,final String gourpId, String memberId, final MyCallback.Callback1<Boolean> callback1) {
        HashMap<String, String> params = new HashMap<>();
        NormalRequest.put(queue, API_GROUPS + "/" + gourpId + "/members/" + memberId + "/confirm", params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * type is sent unchanged as member[confirmed]; the reply body is ignored.
     */
    public static void addMember(RequestQueue queue,final String gourpId, String memberId, final String type, final MyCallback.Callback1<Boolean> callback1) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member[user_id]", memberId);
        params.put("member[confirmed]", type);
        NormalRequest.post(queue, API_GROUPS + "/" + gourpId + "/members", params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Removes a member with DELETE; both ids go into the path, and only true or false is reported.
     */
    public static void removeMember(RequestQueue queue,String gourpId, String memberId, final MyCallback.Callback1<Boolean> callback1) {
        NormalRequest.delete(queue, API_GROUPS + "/" + gourpId + "/members/" + memberId, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Turns an object holding an activity into a DateBean: creator, joined and pending users,
     * cinema, movie and activity fields. It returns null when the activity has no movie, after the
     * creator, users and cinema have already been read. parseDates drops those nulls, while
     * single-item callers pass them on. Users default to female when gender is null.
     */
    private static DateBean parseDate(JSONObject data) throws JSONException {
        JSONObject activity = data.getJSONObject("activity");
        DateBean dateBean = new DateBean();

        // The id is read as a long and turned back into text, so the number 42 becomes "42", and a
        // value that is not a number throws.
        dateBean.setId(String.valueOf(activity.getLong("id")));
        dateBean.setTitle(activity.getString("title"));
        dateBean.setStatus(activity.getString("status"));
        JSONObject creator = activity.getJSONObject("creater");
        UserBean userBean = new UserBean();
        userBean.setId(String.valueOf(creator.getLong("id")));
        userBean.setAvatarUrl(creator.getString("avatar"));
        userBean.setName(creator.isNull("nick_name") ? "匿名" : creator.getString("nick_name"));
        userBean.setBirthday(creator.isNull("birthday") ? DateUtils.parseOnlyDate("1995年1月1日") : creator.getLong("birthday") * 1000);
        String[] tags;
        // Age is set only when present, so it stays unset for creators without one.
        if (!creator.isNull("age")) {
            userBean.setAge(creator.getString("age"));
        }
        // impressions may be an empty array or a comma-separated string
        try {
            creator.getJSONArray("impressions");
            // Any array, empty or not, yields no tags; the string case splits on comma-space, so
            // "a, b" gives a and b.
            tags = new String[0];
        } catch (Exception e) {
            String orginalTags = creator.getString("impressions");
            tags = orginalTags.split(", ");
        }
        userBean.setTags(tags);
        userBean.setGender(creator.isNull("gender") ? "female" : creator.getString("gender"));
        dateBean.setCreator(userBean);

        JSONArray joinlisted = activity.getJSONArray("joined_users");
        ArrayList<UserBean> joinList = new ArrayList<>();
        for (int j = 0; j < joinlisted.length(); j++) {
            JSONObject joinedUser = joinlisted.getJSONObject(j);
            UserBean joinedUserBean = new UserBean();
            joinedUserBean.setId(joinedUser.getString("id"));
            joinedUserBean.setAvatarUrl(joinedUser.getString("avatar"));
            joinedUserBean.setName(joinedUser.isNull("nick_name") ? "匿名" : joinedUser.getString("nick_name"));
            joinedUserBean.setBirthday(joinedUser.isNull("birthday") ? DateUtils.parseOnlyDate("1995年1月1日") : joinedUser.getLong("birthday") * 1000);
            joinedUserBean.setGender(joinedUser.isNull("gender") ? "female" : joinedUser.getString("gender"));
            // The logged-in user always gets relation -1; everyone else has to carry is_friend,
            // because getInt requires it.
            if(joinedUserBean.getId().equals(AppContext.getToken().id)){
                joinedUserBean.setRelation(-1);
            }else{
                joinedUserBean.setRelation(joinedUser.getInt("is_friend"));
            }
            joinList.add(joinedUserBean);
        }
        // Joined users come first and pending ones follow, in a single list stored as the enlisted
        // users; two joined users and one pending user give three entries, with the pending one
        // last.
        ArrayList<UserBean> userBeans = new ArrayList<>();
        userBeans.addAll(joinList);
        JSONArray enlisted = activity.getJSONArray("pending_users");
        for (int j = 0; j < enlisted.length(); j++) {
            JSONObject enlistedUser = enlisted.getJSONObject(j);
            UserBean enlistedUserBean = new UserBean();
            enlistedUserBean.setId(enlistedUser.getString("id"));
            enlistedUserBean.setAvatarUrl(enlistedUser.getString("avatar"));
            enlistedUserBean.setName(enlistedUser.isNull("nick_name") ? "匿名" : enlistedUser.getString("nick_name"));
            enlistedUserBean.setBirthday(enlistedUser.isNull("birthday") ? DateUtils.parseOnlyDate("1995年1月1日") : enlistedUser.getLong("birthday") * 1000);
            enlistedUserBean.setGender(enlistedUser.isNull("gender") ? "female" : enlistedUser.getString("gender"));
            if(enlistedUserBean.getId().equals(AppContext.getToken().id)){
                enlistedUserBean.setRelation(-1);
            }else{
                enlistedUserBean.setRelation(enlistedUser.getInt("is_friend"));
            }
            userBeans.add(enlistedUserBean);
        }
        dateBean.setEnlistedUsers(userBeans);

        JSONObject cinema = activity.getJSONObject("cinema");
        CinemaBean cinemaBean = new CinemaBean();
        cinemaBean.setId(String.valueOf(cinema.getLong("id")));
        cinemaBean.setWeipiaoId(String.valueOf(cinema.getString("wepiao_id")));
        cinemaBean.setWepiaoCityId(cinema.getString("wepiao_city_id"));
        cinemaBean.setName(cinema.getString("name"));
        cinemaBean.setAddress(cinema.getString("address"));
        cinemaBean.setTelephone(cinema.getString("telephone"));
        // Null coordinates become 0 instead of being left unset.
        cinemaBean.setLatitude(cinema.isNull("lat") ? 0 : cinema.getDouble("lat"));
        cinemaBean.setLongitude(cinema.isNull("lng") ? 0 : cinema.getDouble("lng"));
        dateBean.setCinema(cinemaBean);

        // Returning here drops the whole activity when it has no movie, even though the fields
        // above have already been parsed.
        if (activity.isNull("movie")) {
            return null;
        }
        JSONObject movie = activity.getJSONObject("movie");
        MovieBean movieBean = new MovieBean();
        movieBean.setId(String.valueOf(movie.getLong("id")));
        movieBean.setDoubanId(movie.getString("douban_id"));
        movieBean.setName(movie.getString("title"));
        movieBean.setWepiaoId(movie.getString("wepiao_id"));
        movieBean.setYear(movie.getString("year"));
        movieBean.setSummary(movie.getString("summary"));
        movieBean.setLength(movie.getString("duration"));
        try {
            // show_time is in seconds; appending three zeros turns it into milliseconds before
            // formatting, so "100" becomes 100000. A value that is not a number fails in
            // Long.valueOf, and the show time becomes an empty string.
            movieBean.setShow_time(DateUtils.formatOnlyDate2(Long.valueOf(movie.getString("show_time") + "000")));
        } catch (Exception e) {
            movieBean.setShow_time("");
        }
        movieBean.setAttentioned(movie.getJSONObject("attention").getInt("status") == 1);

        RoomBean roomBean = new RoomBean();
        JSONObject roomObj = movie.getJSONObject("room");
        roomBean.setId(roomObj.getString("id"));
        roomBean.setName(roomObj.getString("name"));
        roomBean.setDescription(roomObj.getString("description"));
        roomBean.setAvatar(roomObj.getString("logo"));
        movieBean.setRoom(roomBean);

        JSONArray covers = movie.getJSONArray("movie_photos");
        // Each photo overwrites the cover URL, so the last photo in the array becomes the cover;
        // with no photos the cover stays unset.
        for (int j = 0; j < covers.length(); j++) {
            JSONObject cover = covers.getJSONObject(j);
            movieBean.setCoverUrl(cover.getString("image_url"));
        }

        JSONArray properties = movie.getJSONArray("genres");
        // Genre names are joined with slashes and the trailing slash is cut: Drama and Comedy give
        // "Drama/Comedy", and no genres give an empty string.
        String propertiesStr = "";
        for (int j = 0; j < properties.length(); j++) {
            JSONObject property = properties.getJSONObject(j);
            propertiesStr = propertiesStr + property.getString("name") + "/";
        }
        if (propertiesStr.length() != 0) {
            propertiesStr = propertiesStr.substring(0, propertiesStr.length() - 1);
        }
        movieBean.setProperty(propertiesStr);

        JSONArray peoples = movie.getJSONArray("movie_people");
        String directorStr = "";
        String actorStr = "";
        for (int j = 0; j < peoples.length(); j++) {
            JSONObject people = peoples.getJSONObject(j);
            String name = people.getString("name");
            String type = people.getString("person_type");
            // Anyone whose person_type is not director is counted as an actor.
            if (type.equals("director")) {
                directorStr = directorStr + name + "/";
            } else {
                actorStr = actorStr + name + "/";
            }
        }
        if (directorStr.length() != 0) {
            directorStr = directorStr.substring(0, directorStr.length() - 1);
        }
        if (actorStr.length() != 0) {
            actorStr = actorStr.substring(0, actorStr.length() - 1);
        }
        movieBean.setDirector(directorStr);
        movieBean.setActor(actorStr);
        // Summary and length are set again here. The duration form overwrites the raw value set
        // earlier, adding a minutes suffix, or becomes a fixed no-data text when duration is null.
        movieBean.setSummary(movie.getString("summary"));
        movieBean.setLength(movie.isNull("duration") ? "暂无数据" : movie.getString("duration") + "分钟");
        dateBean.setMovie(movieBean);

        // fee_type is required. can_bring_a_friend and gender default to 0 and effective defaults
        // to true when they are null, and start_time is turned from seconds into milliseconds.
        dateBean.setWhoPay(activity.getInt("fee_type"));
        dateBean.setInviteCount(activity.isNull("can_bring_a_friend") ? 0 : activity.getInt("can_bring_a_friend"));
        dateBean.setEffective(activity.isNull("effective") ? true : activity.getBoolean("effective"));
        dateBean.setInviteGender(activity.isNull("gender") ? 0 : activity.getInt("gender"));
        dateBean.setTime(activity.getLong("start_time") * 1000);
        dateBean.setNote(activity.getString("what_i_say"));
        dateBean.setEnlistedCount(activity.getInt("users_count"));
        dateBean.setCommentCount(activity.getInt("comments_count"));
        // 如果数据异常，确保不挂掉
        if (dateBean.getType() == 1 && activity.has("group") && !activity.isNull("group")) {
            // Only the group's id, name and logo are kept; members and tags are not read here.
            JSONObject group = activity.getJSONObject("group");
            GroupBean groupBean = new GroupBean();
            groupBean.setId(group.getString("id"));
            groupBean.setName(group.getString("name"));
            groupBean.setLogo(group.getString("logo"));
            dateBean.setGroupBean(groupBean);
        }
        return dateBean;
    }

    /**
     * Reads the activities array; each element goes to parseDate, which looks for an activity
     * object inside it, so every element has to be such a wrapper. Activities without a movie are
     * left out.
     */
    private static ArrayList<DateBean> parseDates(JSONObject data) throws JSONException {
        JSONArray activities = data.getJSONArray("activities");
        ArrayList<DateBean> list = new ArrayList<>();
        for (int i = 0; i < activities.length(); i++) {
            DateBean dateBean = parseDate(activities.getJSONObject(i));
            if (dateBean != null) {
                list.add(dateBean);
            }
        }
        return list;
    }

    /**
     * Same filtering as the overload above, for callers that already hold the array.
     */
    private static ArrayList<DateBean> parseDates(JSONArray activities) throws JSONException {
        ArrayList<DateBean> list = new ArrayList<>();
        for (int i = 0; i < activities.length(); i++) {
            DateBean dateBean = parseDate(activities.getJSONObject(i));
            if (dateBean != null) {
                list.add(dateBean);
            }
        }
        return list;
    }

    /**
     * lastId is the paging cursor, and null starts from the first page. The query always begins
     * with exactly one question mark: lastId null and count 20 give "?per_page=20", and lastId 35
     * gives "?last_id=35&per_page=20".
     */
    public static void dates(RequestQueue queue,String lastId, int count, final MyCallback.Callback1<ArrayList<DateBean>> callback1) {
        String query = lastId == null ? "" : "?last_id=" + lastId;
        query += (query == "" ? "?" : "&") + "per_page=" + String.valueOf(count);
        NormalRequest.get(queue, API_ACTIVITIES + query, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(parseDates(data));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    public static void datesV2(RequestQueue queue, String cityId, String lastId, int count, final MyCallback.Callback1<ArrayList<DateBean>> callback1) {
        // The paging values go into the path instead of a query: city 12, count 20 and no lastId
        // give "onecity/12/20/", and lastId 35 gives "onecity/12/20/35".
        String query = cityId + "/" + count + "/" + (lastId == null ? "" : lastId);
        NormalRequest.get(queue, HOST + "v2/activities/onecity/" + query, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(parseDates(data));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Lists the activities of the logged-in user; the reply's activities array is parsed directly
     * and copied into a new list.
     */
    public static void aboutMeDate(RequestQueue queue,final MyCallback.Callback1<ArrayList<DateBean>> callback1) {
        NormalRequest.get(queue, API_ACTIVITIES + "/of/mine", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                ArrayList<DateBean> dateBeanArrayList = new ArrayList<DateBean>();
                dateBeanArrayList.addAll(parseDates(data.getJSONArray("activities")));
                callback1.run(dateBeanArrayList);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Ends an activity with DELETE on its over path. confirmDateEnlist also calls this once a
     * confirmation succeeds.
     */
    public static void overDate(RequestQueue queue,String dateId, final MyCallback.Callback1<Boolean> callback1) {
        NormalRequest.delete(queue, API_ACTIVITIES + "/" + dateId + "/over", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Fetches enlistment requests as a top-level array; each element holds a user and an activity.
     * parseDate reads the activity from the element itself, and its result is added even when it
     * is null, so the dates list keeps the same indices as the users list. The callback gets
     * {users, dates}.
     */
    public static void dateRequests(RequestQueue queue,final MyCallback.Callback1<Object[]> callback1) {
        NormalRequest.get(queue, API_USERS + "/activities/requests", new NormalRequest.NormalArrayListener() {
            @Override
            public void onResponse(JSONArray usersAndActivities) throws JSONException {
                ArrayList<UserBean> userBeanArrayList = new ArrayList<>();
                ArrayList<DateBean> dateBeanArrayList = new ArrayList<>();
                for (int i = 0; i < usersAndActivities.length(); i++) {
                    JSONObject userAndActivity = usersAndActivities.getJSONObject(i);
                    dateBeanArrayList.add(parseDate(userAndActivity));
                    JSONObject user = userAndActivity.getJSONObject("user");
                    UserBean userBean = new UserBean();
                    userBean.setId(user.getString("id"));
                    userBean.setAvatarUrl(user.getString("avatar"));
                    userBean.setName(user.isNull("nick_name") ? "匿名" : user.getString("nick_name"));
                    userBean.setBirthday(user.isNull("birthday") ? DateUtils.parseOnlyDate("1995年1月1日") : user.getLong("birthday") * 1000);
                    userBean.setGender(user.isNull("gender") ? "female" : user.getString("gender"));
                    String[] tags;
                    // Impressions given as an array yield no tags; given as a string, they split
                    // on comma-space.
                    try {
                        user.getJSONArray("impressions");
                        tags = new String[0];
                    } catch (Exception e) {
                        tags = user.getString("impressions").split(", ");
                    }
                    userBean.setTags(tags);
                    userBeanArrayList.add(userBean);
                }
                callback1.run(new Object[]{userBeanArrayList, dateBeanArrayList});
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Lists the activities for one movie, with activities without a movie filtered out by
     * parseDates.
     */
    public static void datesInMovie(RequestQueue queue,final String movieId, final MyCallback.Callback1<ArrayList<DateBean>> callback1) {
        NormalRequest.get(queue, API_MOVIES + "/" + movieId + "/activities", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(parseDates(data));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    public static void nearbyDates(RequestQueue queue,final double[] lnglat, final long radius, final MyCallback.Callback1<ArrayList<DateBean>> callback1) {
        NormalRequest.get(queue, API_ACTIVITIES + "/nearby/" + String.valueOf(lnglat[0]) + "/" + String.valueOf(lnglat[1]) + "/" + String.valueOf(radius), new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(new ArrayList<DateBean>());
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Creates an activity. Every argument left null is omitted from the form. The reply is parsed
     * with parseDate, so an activity without a movie reaches sucCallback as null.
     */
    public static void createDate(RequestQueue queue,String title, String feeType, String gender, String canBringAFriend, String startTime, String say, String movieId, String cinemaId, String cityId, final String lng, final String lat, String inviteUser, final MyCallback.Callback1<DateBean> sucCallback, final MyCallback.Callback1<String> errCallback) {
        HashMap<String, String> params = new HashMap<>();
        if (title != null) {
            params.put("activity[title]", title);
        }
        if (feeType != null) {
            params.put("activity[fee_type]", feeType);
        }
        if (gender != null) {
            params.put("activity[gender]", gender);
        }
        if (canBringAFriend != null) {
            params.put("activity[can_bring_a_friend]", canBringAFriend);
        }
        if (startTime != null) {
            // milliseconds to seconds
            if (startTime.length() >= 11) {
                // Strings of 11 or more characters are treated as milliseconds and lose their last
                // three digits, so "1234567890123" becomes "1234567890"; a 10-digit value is sent
                // unchanged.
                startTime = startTime.substring(0, startTime.length() - 3);
            }
            params.put("activity[start_time]", startTime);
        }
        if (say != null) {
            params.put("activity[what_i_say]", say);
        }
        if (movieId != null) {
            params.put("activity[movie_id]", movieId);
        }
        if (cinemaId != null) {
            params.put("activity[cinema_id]", cinemaId);
        }
        if (cityId != null) {
            // cityId is sent as the wepiao city id, not as the app's own city id.
            params.put("activity[wepiao_city_id]", cityId);
        }
        if (lng != null) {
            params.put("activity[lng]", lng);
        }
        if (lat != null) {
            params.put("activity[lat]", lat);
        }
        if (inviteUser != null) {
            params.put("activity[invite_user_id]", inviteUser);
        }
        NormalRequest.post(queue, API_ACTIVITIES, params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                sucCallback.run(parseDate(data));
            }

        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Passes parseDate's result straight on, so null can mean either a failed request or an
     * activity without a movie.
     */
    public static void infoDate(RequestQueue queue,final String id,final MyCallback.Callback1<DateBean> callback1){
        NormalRequest.get(queue, API_ACTIVITIES + "/" + id, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(parseDate(data));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Deletes the activity itself, unlike exitDate, which only removes the current user from its
     * members.
     */
    public static void deleteDate(RequestQueue queue,String id,final MyCallback.Callback1<Boolean> callback1){
        NormalRequest.delete(queue, API_ACTIVITIES + "/" + id, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Posts an empty form to join the activity. Success gives true through callback1, and failure
     * gives the error text through callback2.
     */
    public static void enlistDate(RequestQueue queue,String id,final MyCallback.Callback1<Boolean> callback1,final MyCallback.Callback1<String> callback2){
        HashMap<String, String> params = new HashMap<>();
        NormalRequest.post(queue, API_ACTIVITIES + "/" + id + "/members", params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback2.run(error);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Leaves an activity with DELETE on its members path; only true or false is reported.
     */
    public static void exitDate(RequestQueue queue,String id,final MyCallback.Callback1<Boolean> callback1){
        NormalRequest.delete(queue, API_ACTIVITIES + "/" + id + "/members", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Sends an EnsureMessage carrying dateId and mobile to userId in a private IM conversation.
     * Nothing is sent when the IM client is absent, and both send callbacks are empty, so a failed
     * delivery is not reported anywhere.
     */
    private static void sendPhone(final String dateId, final String userId, final String mobile){
        if(RongIM.getInstance().getRongIMClient()!=null){
            EnsureMessage content = new EnsureMessage(dateId,mobile);
            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, userId, content, null, null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {

                }

                @Override
                public void onSuccess(Integer messageId) {

                }
            });
        }
    }

    /**
     * Confirms one enlisted user and then ends the activity with overDate. callback1 receives
     * overDate's result, not the confirm result. If the confirm fails, overDate is not called and
     * callback1 gets false. Only when overDate succeeds does it send the current user's mobile to
     * the enlisted user over IM, show a toast and broadcast a Message whose what is 149 through
     * BaseActivity.
     */
    public static void confirmDateEnlist(final RequestQueue queue,final String id, final String enlistId,final MyCallback.Callback1<Boolean> callback1){
        HashMap<String, String> params = new HashMap<>();
        NormalRequest.put(queue, API_ACTIVITIES + "/" + id + "/members/" + enlistId + "/confirm", params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                overDate(queue, id, new MyCallback.Callback1<Boolean>() {
                    @Override
                    public Object run(Boolean param) {
                        // The caller is told first; the IM send, the toast and the broadcast
                        // follow.
                        callback1.run(param);
                        if (Boolean.TRUE.equals(param)){
                            sendPhone(id,enlistId, AppContext.getToken().mobile);
                            ToastUtils.show("操作成功");
                            Message message=new Message();
                            message.what=149;
                            BaseActivity.broadcast(message);
                        }
                        return null;
                    }
                });
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Lists one city's cinemas page by page. A null address or telephone is replaced by a fixed
     * no-information text, and null coordinates become 0. lastId and count are placed into the
     * query as given.
     */
    public static void cinemas(RequestQueue queue,String cityId, String lastId, String count, final MyCallback.Callback1<ArrayList<CinemaBean>> callback1) {
        NormalRequest.get(queue, HOST + VERSION + "cities/" + cityId + "/cinemas?last_id=" + lastId + "&per_page=" + count, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                ArrayList<CinemaBean> list = new ArrayList<>();
                JSONArray cinemas = data.getJSONArray("cinemas");
                for (int i = 0; i < cinemas.length(); i++) {
                    JSONObject cinemaObj = cinemas.getJSONObject(i);
                    CinemaBean cinemaBean = new CinemaBean();
                    cinemaBean.setId(String.valueOf(cinemaObj.getLong("id")));
                    cinemaBean.setName(cinemaObj.getString("name"));
                    cinemaBean.setAddress(cinemaObj.isNull("address") ? "暂无信息" : cinemaObj.getString("address"));
                    cinemaBean.setTelephone(cinemaObj.isNull("telephone") ? "暂无信息" : cinemaObj.getString("telephone"));
                    cinemaBean.setWeipiaoId(String.valueOf(cinemaObj.getString("wepiao_id")));
                    cinemaBean.setWepiaoCityId(cinemaObj.getString("wepiao_city_id"));
                    cinemaBean.setLatitude(cinemaObj.isNull("lat") ? 0 : cinemaObj.getDouble("lat"));
                    cinemaBean.setLongitude(cinemaObj.isNull("lng") ? 0 : cinemaObj.getDouble("lng"));
                    list.add(cinemaBean);
                }
                callback1.run(list);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    public static void nearByCinema(RequestQueue queue,String cityId, String lastId, String count, final MyCallback.Callback1<ArrayList<CinemaBean>> callback1) {
        NormalRequest.get(queue, HOST + VERSION +"nearby?lng=113.25&lat=23.5&radius=2000", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                ArrayList<CinemaBean> list = new ArrayList<>();
                JSONArray movies = data.getJSONArray("cinemas");
                for (int i = 0; i < movies.length(); i++) {
                    JSONObject temp = movies.getJSONObject(i);
                    CinemaBean cinemaBean = new CinemaBean();
                    cinemaBean.setId(String.valueOf(temp.getLong("id")));
                    cinemaBean.setWeipiaoId(String.valueOf(temp.getString("wepiao_id")));
                    cinemaBean.setWepiaoCityId(temp.getString("wepiao_city_id"));
                    cinemaBean.setName(temp.getString("name"));
                    cinemaBean.setAddress(temp.getString("address"));
                    cinemaBean.setTelephone(temp.getString("telephone"));
                    cinemaBean.setLatitude(temp.isNull("lat")?0.0:temp.getDouble("lat"));
                    cinemaBean.setLongitude(temp.isNull("lng")?0.0:temp.getDouble("lng"));
                    list.add(cinemaBean);
                }
                callback1.run(list);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Builds a full MovieBean from one movie object, with the same show-time, cover, genre and
     * people rules as the movie part of parseDate. An attention status of 1 marks the movie as
     * followed.
     */
    private static MovieBean parseMovie(JSONObject movie) throws JSONException {
        MovieBean movieBean = new MovieBean();
        movieBean.setId(String.valueOf(movie.getLong("id")));
        movieBean.setDoubanId(movie.getString("douban_id"));
        movieBean.setName(movie.getString("title"));
        movieBean.setWepiaoId(movie.getString("wepiao_id"));
        movieBean.setYear(movie.getString("year"));
        movieBean.setSummary(movie.getString("summary"));
        movieBean.setLength(movie.getString("duration"));
        try {
            movieBean.setShow_time(DateUtils.formatOnlyDate2(Long.valueOf(movie.getString("show_time") + "000")));
        } catch (Exception e) {
            movieBean.setShow_time("");
        }
        movieBean.setAttentioned(movie.getJSONObject("attention").getInt("status") == 1);

        RoomBean roomBean = new RoomBean();
        JSONObject roomObj = movie.getJSONObject("room");
        roomBean.setId(roomObj.getString("id"));
        roomBean.setName(roomObj.getString("name"));
        roomBean.setDescription(roomObj.getString("description"));
        roomBean.setAvatar(roomObj.getString("logo"));
        movieBean.setRoom(roomBean);

        JSONArray covers = movie.getJSONArray("movie_photos");
        for (int j = 0; j < covers.length(); j++) {
            JSONObject cover = covers.getJSONObject(j);
            movieBean.setCoverUrl(cover.getString("image_url"));
        }
        int j;
        JSONArray properties = movie.getJSONArray("genres");
        String propertiesStr = "";
        for (j = 0; j < properties.length(); j++) {
            JSONObject property = properties.getJSONObject(j);
            propertiesStr = propertiesStr + property.getString("name") + "/";
        }
        if (propertiesStr.length() != 0) {
            propertiesStr = propertiesStr.substring(0, propertiesStr.length() - 1);
        }
        movieBean.setProperty(propertiesStr);
        JSONArray peoples = movie.getJSONArray("movie_people");
        String directorStr = "";
        String actorStr = "";
        for (j = 0; j < peoples.length(); j++) {
            JSONObject people = peoples.getJSONObject(j);
            String name = people.getString("name");
            String type = people.getString("person_type");
            if (type.equals("director")) {
                directorStr = directorStr + name + "/";
            } else {
                actorStr = actorStr + name + "/";
            }
        }
        if (directorStr.length() != 0) {
            directorStr = directorStr.substring(0, directorStr.length() - 1);
        }
        if (actorStr.length() != 0) {
            actorStr = actorStr.substring(0, actorStr.length() - 1);
        }
        movieBean.setDirector(directorStr);
        movieBean.setActor(actorStr);
        movieBean.setSummary(movie.getString("summary"));
        movieBean.setLength(movie.isNull("duration") ? "暂无数据" : movie.getString("duration") + "分钟");
        return movieBean;
    }

    /**
     * Public so that other classes can parse a movies reply. Unlike parseMovie, it takes the cover
     * from douban_poster and reads the extra rating fields. Any exception while parsing any movie
     * is caught, its stack trace printed, and null returned for the whole list, so one bad entry
     * discards every movie.
     */
    public static ArrayList<MovieBean> parseMovies(JSONObject dataObject){
        ArrayList<MovieBean> list=new ArrayList<>();
        try {
            JSONArray movieArray = dataObject.getJSONArray("movies");
            for (int i = 0; i < movieArray.length(); i++) {
                JSONObject movieObj = movieArray.getJSONObject(i);
                MovieBean movie = new MovieBean();
                movie.setId(movieObj.getString("id"));
                movie.setDoubanId(movieObj.getString("douban_id"));
                movie.setWepiaoId(movieObj.getString("wepiao_id"));
                movie.setCoverUrl(movieObj.getString("douban_poster"));
                movie.setName(movieObj.getString("title"));
                movie.setYear(movieObj.getString("year"));
                movie.setSummary(movieObj.getString("summary"));
                movie.setLength(movieObj.getString("duration"));
                try {
                    movie.setShow_time(DateUtils.formatOnlyDate2(Long.valueOf(movieObj.getString("show_time") + "000")));
                } catch (Exception e) {
                    movie.setShow_time("");
                }
                movie.setWepiao_topic(movieObj.getString("wepiao_topic"));
                movie.setDouban_rating(movieObj.getString("douban_rating").equals("0")?"-" :movieObj.getString("douban_rating"));//如果评分为0分,返回 -
                movie.setDouban_wish_count(movieObj.getString("douban_wish_count"));
                movie.setDobuan_comments_count(movieObj.getString("dobuan_comments_count"));
                movie.setAttentioned(movieObj.getJSONObject("attention").getInt("status") == 1);

                RoomBean roomBean = new RoomBean();
                JSONObject roomObj = movieObj.getJSONObject("room");
                roomBean.setId(roomObj.getString("id"));
                roomBean.setName(roomObj.getString("name"));
                roomBean.setDescription(roomObj.getString("description"));
                roomBean.setAvatar(roomObj.getString("logo"));
                movie.setRoom(roomBean);
                StringBuilder property = new StringBuilder();
                JSONArray propertyArray = movieObj.getJSONArray("genres");
                if (propertyArray != null) {
                    // Slashes go only between names: Drama and Comedy give "Drama/Comedy", with no
                    // trailing slash to cut.
                    for (int j = 0; j < propertyArray.length(); j++) {
                        property.append(propertyArray.getJSONObject(j).getString("name"));
                        if (j + 1 != propertyArray.length()) {
                            property.append("/");
                        }
                    }
                }
                movie.setProperty(property.toString());
                StringBuilder actors = new StringBuilder();
                JSONArray peopleArray = movieObj.getJSONArray("movie_people");
                if (peopleArray != null) {
                    for (int j = 0; j < peopleArray.length(); j++) {
                        JSONObject peopleObj = peopleArray.getJSONObject(j);
                        // Only cast entries become actors. Every other person_type sets the
                        // director, and each such entry overwrites the previous one, so the last
                        // non-cast person wins.
                        if (peopleObj.getString("person_type").equals("cast")) {
                            actors.append(peopleObj.getString("name") + "/");
                        } else {
                            movie.setDirector(peopleObj.getString("name"));
                        }
                    }
                }

                // The trailing slash is dropped; with no cast the actor field stays unset.
                if (actors.length() > 1) {
                    movie.setActor(actors.subSequence(0, actors.length() - 1).toString());
                }
                list.add(movie);
            }
        }catch (Exception e){
            e.printStackTrace();
            list=null;
        }
        return list;
    }
    //搜索电影(正在热映)
    public static void movieNowPlaying(RequestQueue queue,String cityId,final MyCallback.Callback1<ArrayList<MovieBean>> callback1){
        // parseMovies can hand null to callback1 even after a successful reply, when any movie
        // entry fails to parse.
        NormalRequest.get(queue, HOST + "v2/cities/" + cityId + "/movies/now/playing", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(parseMovies(data));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }
    //搜索电影（即将热映）
    public static void movieWillPlaying(RequestQueue queue,String cityId,final MyCallback.Callback1<ArrayList<MovieBean>> callback1){
        NormalRequest.get(queue, HOST + "v2/cities/" + cityId + "/movies/will/playing", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                // The will-play path is parsed the same way, so null here also covers both a
                // request failure and a parse failure.
                callback1.run(parseMovies(data));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    public static void cinemasWithDistrictId(RequestQueue queue,String cityId, final MyCallback.Callback1<ArrayList<CinemaBean>> callback1) {
        NormalRequest.get(queue, HOST + VERSION + "china_cities/" + cityId + "/cities/and/cinemas", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(new ArrayList<CinemaBean>());
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    public static void infoCinema(RequestQueue queue,String cinemaId, final MyCallback.Callback1<CinemaBean> callback1) {
        NormalRequest.get(queue, API_CINEMAS + "/" + cinemaId, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(new CinemaBean());
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Requests a Douban page only to read its Set-Cookie header; both listeners do nothing. The
     * bid value is written into the current token's douban_token field directly, without calling
     * setToken.
     */
    public static void getDoubanCookie(RequestQueue queue) {
        StringRequest request = new StringRequest("http://movie.douban.com/j/search_tags?type=movie", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    Response response1 = null;
                    try {  
                    /* 取出字符串 */
                        String rawCookies = response.headers.get("Set-Cookie");
                        String dataString = new String(response.data,"UTF-8");
                        // Takes the text after bid=" up to the next quote: a header containing
                        // bid="abc"; path=/ yields abc.
                        String cookie=rawCookies.substring(rawCookies.indexOf("bid=\"")+5,rawCookies.length());
                        cookie=cookie.substring(0,cookie.indexOf("\""));
                        // cookie相关操作  
                        AppContext.getToken().douban_token=cookie;
                        // The body is decoded as UTF-8 and returned with cache headers, so Volley
                        // treats the response as a success; only an unsupported encoding produces
                        // an error response.
                        response1 = Response.success(dataString,HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        response1 = Response.error(new ParseError(e));
                    }
                    return response1;
                }
            };
        queue.add(request);
    }

    /**
     * Turns the stored cookie into a query suffix: "abc" gives "?bid=abc", while a blank or
     * all-space value gives an empty string, which leaves the URL unchanged.
     */
    private static String getDoubanCookieQueryString(){
        String token=AppContext.getToken().douban_token;
        if(token.trim().length()!=0){
            token="?bid="+token;
        } else{
            token="";
        }
        return token;
    }

    /**
     * Asks the server to store a movie and hands back a MovieBean holding only id and title; other
     * fields stay unset.
     */
    public static void cacheMovieToServer(RequestQueue queue,String movieId, final MyCallback.Callback1<MovieBean> sucCallback, final MyCallback.Callback1<String> errCallback){
        NormalRequest.get(queue, API_MOVIES + "/" + movieId + "/save/to/db?bid=xxx", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONObject movieObject=data.getJSONObject("movie");
                MovieBean movie=new MovieBean();
                movie.setId(movieObject.getString("id"));
                movie.setName(movieObject.getString("title"));
                sucCallback.run(movie);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                errCallback.run(error);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Appends the Douban cookie query when one is stored. Each comment keeps username, body, from
     * and comment_time as text, with no time conversion.
     */
    public static void movieComments(RequestQueue queue,String movieId, final MyCallback.Callback1<ArrayList<MovieCommentBean>> callback1) {
        NormalRequest.get(queue, API_MOVIES + "/" + movieId + "/comments"+getDoubanCookieQueryString(), new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONArray comments = data.getJSONArray("comments");
                ArrayList<MovieCommentBean> list = new ArrayList<>();
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject comment = comments.getJSONObject(i);
                    MovieCommentBean movieCommentBean = new MovieCommentBean();
                    movieCommentBean.setName(comment.getString("username"));
                    movieCommentBean.setContent(comment.getString("body"));
                    movieCommentBean.setFrom(comment.getString("from"));
                    movieCommentBean.setTime(comment.getString("comment_time"));
                    list.add(movieCommentBean);
                }
                callback1.run(list);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Uses the same v2 now-playing path and the same parser as movieNowPlaying.
     */
    public static void hotMovies(RequestQueue queue,String cityId, final MyCallback.Callback1<ArrayList<MovieBean>> callback1) {
        NormalRequest.get(queue, HOST + "v2/cities/" + cityId + "/movies/now/playing", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(parseMovies(data));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Both ids go into the path: the wepiao city id first, then the cinema id.
     */
    public static void moviesInCinema(RequestQueue queue,String wCityId, String wCinemaId, final MyCallback.Callback1<ArrayList<MovieBean>> callback1) {
        NormalRequest.get(queue, HOST + "v2/cinemas/" + wCityId + "/" + wCinemaId + "/movies/now/playing", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(parseMovies(data));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }
    //get movies/:id
    public static void infoMovie(RequestQueue queue,String movieId, final MyCallback.Callback1<MovieBean> callback1) {
        // parseMovie requires the full movie object, so a reply with a missing field throws in
        // parsing instead of delivering a partial bean.
        NormalRequest.get(queue, API_MOVIES + "/" + movieId, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(parseMovie(data.getJSONObject("movie")));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    public static void cinemasByMovie(RequestQueue queue,String cityId, String districtId, String date, String movieId, final MyCallback.Callback1<ArrayList<CinemaBean>> callback1) {
        // districtId and date are optional query values: both null give no query, only a date
        // gives "?date=D", and both give "?district_id=X&date=D".
        String queryStr=districtId==null?"":"?district_id="+districtId;
        queryStr+=date==null?"":(queryStr==""?"?":"&")+"date="+date;
        NormalRequest.get(queue, HOST + VERSION + "cities/" + cityId + "/movies/" + movieId + "/cinemas"+queryStr, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(new ArrayList<CinemaBean>());
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Posts a comment with its receiver, activity and body in the form; only true or false is
     * reported.
     */
    public static void addComment(RequestQueue queue, String toId, String dateId, String content, final MyCallback.Callback1<Boolean> callback1) {
        HashMap<String, String> params = new HashMap<>();
        params.put("comment[receiver_id]", toId);
        params.put("comment[activity_id]", dateId);
        params.put("comment[body]", content);
        NormalRequest.post(queue, API_COMMENTS, params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Deletes one comment by id; the reply body is ignored.
     */
    public static void deleteComment(RequestQueue queue, String commentId, final MyCallback.Callback1<Boolean> callback1) {
        NormalRequest.delete(queue, API_COMMENTS+"/" + commentId, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Lists an activity's comments. Each array element wraps its data under comment. Creator and
     * receiver names fall back to the default name when null, and created_at is turned from
     * seconds into milliseconds.
     */
    public static void comments(RequestQueue queue, String dateId, final MyCallback.Callback1<ArrayList<CommentBean>> callback1) {
        NormalRequest.get(queue, API_ACTIVITIES+ "/" + dateId + "/comments", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONArray comments = data.getJSONArray("comments");
                ArrayList<CommentBean> list = new ArrayList<>();
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject comment = comments.getJSONObject(i).getJSONObject("comment");
                    CommentBean commentBean = new CommentBean();
                    commentBean.setId(comment.getString("id"));
                    JSONObject creator = comment.getJSONObject("creater");
                    commentBean.setCreatorId(creator.getString("id"));
                    commentBean.setCreatorName(creator.isNull("nick_name") ? "匿名" : creator.getString("nick_name"));
                    commentBean.setAvatarUrl(creator.getString("avatar"));
                    commentBean.setContent(comment.getString("body"));
                    commentBean.setTimeStamp(comment.getLong("created_at") * 1000);
                    JSONObject reciever = comment.getJSONObject("receiver");
                    commentBean.setToId(reciever.getString("id"));
                    commentBean.setToName(reciever.isNull("nick_name") ? "匿名" : reciever.getString("nick_name"));
                    list.add(commentBean);
                }
                callback1.run(list);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Fetches the report reasons for impressions as a top-level array; every field, including both
     * timestamps, is kept as text.
     */
    public static void getReportList(RequestQueue queue, final MyCallback.Callback1<ArrayList<ReportBean>> callback1){
        NormalRequest.get(queue, HOST+VERSION+"/report_msgs?type=Impression", new NormalRequest.NormalArrayListener() {
            @Override
            public void onResponse(JSONArray data) throws JSONException {
                ArrayList<ReportBean> list=new ArrayList<ReportBean>();
                for(int i=0;i<data.length();i++){
                    JSONObject reportObj=data.getJSONObject(i);
                    ReportBean reportBean=new ReportBean();
                    reportBean.setId(reportObj.getString("id"));
                    reportBean.setTitle(reportObj.getString("title"));
                    reportBean.setReportmsgable_id(reportObj.getString("reportmsgable_id"));
                    reportBean.setReportmsgable_type(reportObj.getString("reportmsgable_type"));
                    reportBean.setCreated_at(reportObj.getString("created_at"));
                    reportBean.setUpdated_at(reportObj.getString("updated_at"));
                    list.add(reportBean);
                }
                callback1.run(list);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Reports an impression: the chosen reason's id and its reportmsgable_type are sent together
     * with impressionId as the reported object.
     */
    public static void reports(RequestQueue queue, String impressionId,ReportBean reportBean, final MyCallback.Callback1<Boolean> callback1){
        HashMap<String, String> params = new HashMap<>();
        params.put("report[report_msg_id]", reportBean.getId());
        params.put("report[reportable_id]", impressionId);
        params.put("report[reportable_type]", reportBean.getReportmsgable_type());
        NormalRequest.post(queue, HOST + VERSION + "reports", params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Sends feedback to the v2 endpoint with the platform fixed to android; only true or false is
     * reported.
     */
    public static void feedback(RequestQueue queue,String content, final MyCallback.Callback1<Boolean> callback1){
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("platform", "android");
        NormalRequest.post(queue, HOST + "v2/feedbacks", params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Asks the server to create the IM group for groupId, sending userId under the form key ID.
     */
    public static void IMcreateGroup(RequestQueue queue,String groupId,String userId, final MyCallback.Callback1<Boolean> callback1){
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("ID", userId);
        NormalRequest.post(queue, API_GROUPS+"/"+groupId+"/rongcloud/create", params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Adds a user to a group's IM group with PUT and an empty form; both ids go into the path.
     */
    public static void IMgroupAddMember(RequestQueue queue,String groupId,String userId, final MyCallback.Callback1<Boolean> callback1){
        HashMap<String,String> params=new HashMap<String,String>();
        NormalRequest.put(queue, API_GROUPS+"/"+groupId+"/rongcloud/"+userId+"/add",params,new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Removes a user from a group's IM group with DELETE on the del path.
     */
    public static void IMgroupExitMember(RequestQueue queue,String groupId,String userId, final MyCallback.Callback1<Boolean> callback1){
        NormalRequest.delete(queue, API_GROUPS+"/"+groupId+"/rongcloud/"+userId+"/del", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Joins a room by posting an empty form to its users path; IMteamExit leaves it with DELETE on
     * the same path.
     */
    public static void IMteamEnter(RequestQueue queue,String roomId, final MyCallback.Callback1<Boolean> callback1) {
        HashMap<String, String> params = new HashMap<>();
        NormalRequest.post(queue, HOST + VERSION + "rooms/" + roomId + "/users", params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    public static void IMteamExit(RequestQueue queue,String roomId, final MyCallback.Callback1<Boolean> callback1) {
        NormalRequest.delete(queue, HOST + VERSION + "rooms/" + roomId + "/users", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Reads a room and its members. Each member's phone is set to the default name, the gender
     * defaults to male when null, and relation is -1 when is_friend is null.
     */
    public static void IMteamInfo(RequestQueue queue,String roomId, final MyCallback.Callback1<RoomBean> callback1) {
        NormalRequest.get(queue, HOST + VERSION + "rooms/" + roomId, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                JSONObject room = data.getJSONObject("room");
                RoomBean roomBean = new RoomBean();
                roomBean.setId(room.getString("id"));
                roomBean.setName(room.getString("name"));
                roomBean.setDescription(room.getString("description"));
                roomBean.setAvatar(room.getString("logo"));
                int j;
                ArrayList<UserBean> userBeanArrayList = new ArrayList<UserBean>();
                JSONArray users = room.getJSONArray("users");
                for (j = 0; j < users.length(); j++) {
                    JSONObject user = users.getJSONObject(j);
                    UserBean userBean = new UserBean();
                    userBean.setPhone("匿名");
                    userBean.setId(user.getString("id"));
                    userBean.setAvatarUrl(user.getString("avatar"));
                    userBean.setName(user.isNull("nick_name") ? "匿名" : user.getString("nick_name"));
                    userBean.setBirthday(user.isNull("birthday") ? DateUtils.parseOnlyDate("1995年1月1日") : user.getLong("birthday") * 1000);
                    userBean.setGender(user.isNull("gender") ? "male" : user.getString("gender"));
                    userBean.setRelation(user.isNull("is_friend") ? -1 : user.getInt("is_friend"));
                    userBeanArrayList.add(userBean);
                }
                roomBean.setMemberList(userBeanArrayList);
                callback1.run(roomBean);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Fetches a user's most recent activity. A null activity gives null without parsing, and
     * parseDate can also return null when the activity has no movie, so null can mean failure, no
     * activity or no movie.
     */
    public static void getRecentData(RequestQueue queue,String userId, final MyCallback.Callback1<DateBean> callback1){
        NormalRequest.get(queue, HOST+VERSION+"activities/users/"+userId+"/recent_activity", new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                if(data.isNull("activity")){
                    callback1.run(null);
                }else
                    callback1.run(parseDate(data));
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(null);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Follows a movie with POST to its attention path; disattentionsMovie removes the follow with
     * DELETE on the same path.
     */
    public static void attentionsMovie(RequestQueue queue,String movieId, final MyCallback.Callback1<Boolean> callback1) {
        HashMap<String, String> params = new HashMap<>();
        NormalRequest.post(queue, HOST + VERSION + "attentions/movies/" + movieId, params, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }

    /**
     * Unfollows a movie; only true or false is reported, and any MovieBean already held by the
     * caller is not updated here.
     */
    public static void disattentionsMovie(RequestQueue queue,String movieId, final MyCallback.Callback1<Boolean> callback1) {
        NormalRequest.delete(queue, HOST + VERSION + "attentions/movies/" + movieId, new NormalRequest.NormalListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                callback1.run(true);
            }
        }, new NormalRequest.NormalErrorListener() {
            @Override
            public void onErrorResponse(String error) {
                callback1.run(false);
            }
        }).auth(AppContext.getToken().token,AppContext.getToken().mobile);
    }


}
