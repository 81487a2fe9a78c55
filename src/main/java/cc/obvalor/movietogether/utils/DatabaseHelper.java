/*
 * Keeps local copies of users, groups, chat rooms and cities in the private SQLite file data.db,
 * all through one shared database handle. initDatabase must run before the user, group and chat
 * room methods, which use the handle without opening it; release closes the handle. The city table
 * follows its own order: isCityTabExist opens the file and checks for city_info, createCityTab
 * creates the table, saveCity fills it and getCity reads it, opening the file itself if no handle
 * exists yet. Each single-row save is an upsert keyed by id, and each getter returns null when no
 * row matches.
 */
package cc.obvalor.movietogether.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.obvalor.movietogether.beans.CityBean;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.beans.RoomBean;
import cc.obvalor.movietogether.beans.UserBean;

import java.util.ArrayList;

public class DatabaseHelper {

    private Context context;

    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    /**
     * 初始化，建立表格
     */
    public void initDatabase() {
        // The file is created if missing, and the handle is kept for every later call.
        database = context.openOrCreateDatabase("data.db", Context.MODE_PRIVATE, null);
        // group_info is only created together with user_info, so a file that already has user_info
        // is taken to hold group_info too.
        boolean existTab = isTabExist("user_info");

        if (!existTab) {
            database.execSQL("create table user_info(id INTEGER PRIMARY KEY, name TEXT NOT NULL, avatar_url TEXT NOT NULL)");
            database.execSQL("create table group_info(id INTEGER PRIMARY KEY, name TEXT NOT NULL, avatar_url TEXT NOT NULL, movie_id TEXT)");
        }
        // chatroom_info is checked on its own, so it is added to a file that already has the other
        // two tables.
        existTab = isTabExist("chatroom_info");
        if (!existTab) {
            database.execSQL("create table chatroom_info(id INTEGER PRIMARY KEY, name TEXT NOT NULL, avatar_url TEXT NOT NULL, movie_id TEXT)");
        }
    }

    /**
     * 结束使用
     */
    public void release(){
        // The handle is closed but not cleared, so later calls need initDatabase again; getCity
        // only reopens the file when the handle is null.
        database.close();
    }

    /**
     * 存入用户
     */
    public synchronized void saveUser(UserBean userBean) {
        // Only the row count of this lookup is used, to choose between insert and update. The
        // method lock keeps the check and the write together for callers that share this helper.
        Cursor c = database.rawQuery("select * from user_info where id=?",
                new String[]{String.valueOf(userBean.getId())});
        ContentValues valuesUser = new ContentValues();
        valuesUser.put("id", userBean.getId());
        valuesUser.put("name", userBean.getName());
        valuesUser.put("avatar_url", userBean.getAvatarUrl());
        if (c.getCount() == 0) {       // 不存在表内则插入
            database.insert("user_info", "id", valuesUser);
        } else {      //存在则跟新数据
            database.update("user_info", valuesUser, "id=?",
                    new String[]{String.valueOf(userBean.getId())});
        }
        c.close();
    }

    /**
     * 存入群组
     */
    public synchronized void saveGroup(GroupBean groupBean, String movieId) {
        Cursor c = database.rawQuery("select * from group_info where id=?",
                new String[]{String.valueOf(groupBean.getId())});
        ContentValues valuesGroup = new ContentValues();
        valuesGroup.put("id", groupBean.getId());
        valuesGroup.put("name", groupBean.getName());
        valuesGroup.put("avatar_url", groupBean.getLogo());
        // movieId comes from the caller, not from the bean, and replaces any earlier value on
        // update.
        valuesGroup.put("movie_id", movieId);

        if (c.getCount() == 0) {       // 不存在表内则插入
            database.insert("group_info", "id", valuesGroup);
        } else {      //存在则跟新数据
            database.update("group_info", valuesGroup, "id=?",
                    new String[]{String.valueOf(groupBean.getId())});
        }
        c.close();
    }




    /**
     * 存入聊天室
     */
    public synchronized void saveChatroom(RoomBean roomBean, String movieId) {
        Cursor c = database.rawQuery("select * from chatroom_info where id=?",
                new String[]{String.valueOf(roomBean.getId())});
        ContentValues valuesChatroom = new ContentValues();
        valuesChatroom.put("id", roomBean.getId());
        valuesChatroom.put("name", roomBean.getName());
        valuesChatroom.put("avatar_url", roomBean.getAvatar());
        valuesChatroom.put("movie_id", movieId);

        if (c.getCount() == 0) {       // 不存在表内则插入
            database.insert("chatroom_info", "id", valuesChatroom);
        } else {      //存在则跟新数据
            database.update("chatroom_info", valuesChatroom, "id=?",
                    new String[]{String.valueOf(roomBean.getId())});
        }
        c.close();
    }



    /**
     * 存入城市列表
     */
    public synchronized void saveCity(ArrayList<CityBean> cityList) {
        // These are plain inserts, not upserts: SQLiteDatabase.insert returns -1 for a row whose
        // id already exists, so those cities keep their stored values.
        for(int i=0;i<cityList.size();i++){
            CityBean cityBean = cityList.get(i);
            ContentValues valuesCity = new ContentValues();
            valuesCity.put("id", cityBean.getId());
            valuesCity.put("name", cityBean.getName());
            valuesCity.put("level", cityBean.getLevel());
            valuesCity.put("wepiao_id", cityBean.getWepiao_id());
            valuesCity.put("parent_id", cityBean.getParent_id());
            database.insert("city_info", "id", valuesCity);
        }
    }






    /**
     * 获取用户
     *
     * @param id 用户id
     * @return UserBean
     */
    public synchronized UserBean getUser(String id) {
        UserBean userBean = null;
        Cursor c = database.rawQuery("select * from user_info where id=?", new String[]{id});
        if (c.getCount() != 0) {
            c.moveToFirst();
            int index1 = c.getColumnIndex("name");
            int index2 = c.getColumnIndex("avatar_url");
            userBean = new UserBean();
            // The id is copied from the argument and only name and avatar come from the row; id is
            // the primary key, so at most one row matches.
            userBean.setId(id);
            userBean.setName(c.getString(index1));
            userBean.setAvatarUrl(c.getString(index2));
        }
        c.close();
        return userBean;
    }

    /**
     * 获取群组
     *
     * @param id 群组id
     * @return GroupBean
     */
    public synchronized GroupBean getGroup(String id) {
        GroupBean groupBean = null;
        Cursor c = database.rawQuery("select * from group_info where id=?", new String[]{id});
        if (c.getCount() != 0) {
            c.moveToFirst();
            int index1 = c.getColumnIndex("name");
            int index2 = c.getColumnIndex("avatar_url");
            int index3 = c.getColumnIndex("movie_id");
            groupBean = new GroupBean();
            groupBean.setId(id);
            groupBean.setName(c.getString(index1));
            groupBean.setLogo(c.getString(index2));
            groupBean.setMovieId(c.getString(index3));
        }
        c.close();
        return groupBean;
    }

    /**
     * 获取聊天室
     *
     * @param id 聊天室id
     * @return RoomBean
     */
    public synchronized RoomBean getChatroom(String id) {
        RoomBean roomBean = null;
        Cursor c = database.rawQuery("select * from chatroom_info where id=?", new String[]{id});
        if (c.getCount() != 0) {
            c.moveToFirst();
            int index1 = c.getColumnIndex("name");
            int index2 = c.getColumnIndex("avatar_url");
            int index3 = c.getColumnIndex("movie_id");
            roomBean = new RoomBean();
            roomBean.setId(id);
            roomBean.setName(c.getString(index1));
            roomBean.setAvatar(c.getString(index2));
            roomBean.setMovieId(c.getString(index3));
        }
        c.close();
        return roomBean;
    }





    /**
     *
     * 检测城市id表是否存在
     */
    public boolean isCityTabExist(){
        // Opens a fresh handle on every call and replaces the field, which makes this the opening
        // step before createCityTab.
        database = context.openOrCreateDatabase("data.db", Context.MODE_PRIVATE, null);
        return isTabExist("city_info");
    }

    /**
     *
     * 创建城市id表
     */
    public boolean createCityTab(){
        boolean rlt;
        try {
            // execSQL throws if city_info already exists or no handle is open; both cases return
            // false instead of passing the error on.
            database.execSQL("create table city_info(id INTEGER PRIMARY KEY, name TEXT NOT NULL, level TEXT NOT NULL, wepiao_id TEXT NOT NULL, parent_id TEXT NOT NULL)");
            rlt = true;
        } catch (Exception e){
            rlt = false;
            e.printStackTrace();
        }
        return rlt;
    }

    /**
     * 从数据库查找城市id
     */
    public synchronized CityBean getCity(String name) {
        if(database == null){
            database = context.openOrCreateDatabase("data.db", Context.MODE_PRIVATE, null);
        }
        CityBean cityBean = null;
        // name is not a unique column, so when several cities share a name the first row returned
        // is used. A null name becomes the text null through String.valueOf.
        Cursor c = database.rawQuery("select * from city_info where name=?", new String[]{String.valueOf(name)});
        if (c.getCount() != 0) {
            c.moveToFirst();
            int index1 = c.getColumnIndex("id");
            int index2 = c.getColumnIndex("level");
            int index3 = c.getColumnIndex("wepiao_id");
            int index4 = c.getColumnIndex("parent_id");
            cityBean = new CityBean();
            cityBean.setId(c.getString(index1));
            cityBean.setName(name);
            cityBean.setLevel(c.getString(index2));
            cityBean.setWepiao_id(c.getString(index3));
            cityBean.setParent_id(c.getString(index4));
        }
        c.close();
        return cityBean;
    }


    /**
     * 是否存在表格
     *
     * @param tabName 表名
     * @return Boolean
     */
    public boolean isTabExist(String tabName) {
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        try {
            // Counting matching rows in sqlite_master gives 1 when the table exists and 0 when it
            // does not. The name is trimmed first, so ' city_info ' also matches.
            String sql = "select count(*) as c from sqlite_master where type ='table' "
                         + "and name = ? ";
            Cursor cursor = database.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();

        } catch (Exception e) {
            // Errors, including a handle that was never opened, are printed and reported as false.
            e.printStackTrace();
        }
        return result;
    }

}
