/*
 * Turns one SysMsgBean into an Android status-bar notification. show reads the numeric
 * notification_type and picks a title and text. For most shown types it also picks the activity to
 * open, taking the activity id from a JSON body or the user from the sender id. It then posts the
 * notification with auto-cancel, while types whose branch sets title to null produce nothing.
 */
package cc.obvalor.movietogether.mqtt;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cc.obvalor.movietogether.BaseActivity;
import cc.obvalor.movietogether.DateDetailActivity;
import cc.obvalor.movietogether.OthersTimelineActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.RequestsActivity;
import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.SysMsgBean;
import cc.obvalor.movietogether.beans.UserBean;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MqttUtils {

    /**
     * Values of the notification_type field; 3 and 9 have no constant and reach the default branch
     * like any other unknown number.
     */
    public final static int REQUEST_SYSTEM = 1;
    public final static int REQUEST_FRIEND_ADD = 2;
    public final static int REQUEST_FRIEND_COMMENT = 4;
    public final static int REQUEST_DATE_COMMENT = 5;
    public final static int REQUEST_COMMENT_ANSWER = 6;
    public final static int REQUEST_DATE_JOIN = 7;
    public final static int REQUEST_INVITE_PEOPLE = 8;
    public final static int REQUEST_INVITE_SURE = 10;
    public final static int REQUEST_INVITE_ADD_TAG = 11;
    public final static int REQUEST_CANCLE__DATE_NO_SURE = 12;
    public final static int REQUEST_CANCLE__DATE_SURE = 13;
    public final static int REQUEST_ADD_FRIEND_BY_SYSTEM = 14;

    public static void show(Context context, SysMsgBean sysMsg) {
        String title = "";
        String content = "";
        Intent intent = null;

        // Parsed before the try, so a non-numeric or null type throws out of show to its caller
        // instead of being printed here.
        int notificationType = Integer.valueOf(sysMsg.getNotification_type());
        try {
            switch (notificationType) {
                case REQUEST_SYSTEM:
                    // A null title marks a type that is received but never shown, because the
                    // check after the switch skips it.
                    title = null;
                    content = null;
                    break;
                case REQUEST_ADD_FRIEND_BY_SYSTEM:
                    title = null;
                    content = null;
                    break;
                case REQUEST_FRIEND_ADD:
                    title = "好友添加请求";
                    content = "你有新的好友添加请求";
                    intent = new Intent(context, RequestsActivity.class);
                    break;
                case REQUEST_FRIEND_COMMENT:
                    title = null;
                    content = null;
                    break;
                case REQUEST_DATE_COMMENT:
                    title = "活动通知";
                    content = "你的活动有了新的评论";
                    // The body must be a JSON object with activity_id; if not, the exception is
                    // printed after title and content were set, so a notification still appears
                    // but opens nothing because intent is still null.
                    JSONObject commentBody = (JSONObject) new JSONTokener(sysMsg.getBody()).nextValue();
                    DateBean commentDate = new DateBean();
                    commentDate.setId(commentBody.getString("activity_id"));
                    intent = new Intent(context, DateDetailActivity.class);
                    // Only the id is filled in the DateBean handed to DateDetailActivity.
                    intent.putExtra("date", commentDate);
                    break;
                case REQUEST_COMMENT_ANSWER:
                    title = "活动通知";
                    content = "你的评论有了新的回复";
                    JSONObject answerBody = (JSONObject) new JSONTokener(sysMsg.getBody()).nextValue();
                    DateBean answerDate = new DateBean();
                    answerDate.setId(answerBody.getString("activity_id"));
                    intent = new Intent(context, DateDetailActivity.class);
                    intent.putExtra("date", answerDate);
                    break;
                case REQUEST_DATE_JOIN:
                    title = "活动通知";
                    content = "你的活动有新的用户报名";
                    JSONObject joinBody = (JSONObject) new JSONTokener(sysMsg.getBody()).nextValue();
                    DateBean joinDate = new DateBean();
                    joinDate.setId(joinBody.getString("activity_id"));
                    intent = new Intent(context, DateDetailActivity.class);
                    intent.putExtra("date", joinDate);
                    break;
                case REQUEST_INVITE_PEOPLE:
                    title = "活动通知";
                    content = "你的好友邀请你参加活动";
                    JSONObject inviteBody = (JSONObject) new JSONTokener(sysMsg.getBody()).nextValue();
                    DateBean inviteDate = new DateBean();
                    inviteDate.setId(inviteBody.getString("activity_id"));
                    intent = new Intent(context, DateDetailActivity.class);
                    intent.putExtra("date", inviteDate);
                    break;
                case REQUEST_INVITE_SURE:
                    title = null;
                    content = null;
                    break;
                case REQUEST_INVITE_ADD_TAG:
                    title = "邀请添加印象通知";
                    // The raw body is shown as the text, and the sender id becomes the user whose
                    // timeline opens.
                    content = sysMsg.getBody();
                    intent = new Intent(context, OthersTimelineActivity.class);
                    UserBean sender = new UserBean();
                    sender.setId(sysMsg.getSenderId());
                    intent.putExtra("user", sender);
                    break;
                case REQUEST_CANCLE__DATE_NO_SURE:
                    title = null;
                    content = null;
                    break;
                case REQUEST_CANCLE__DATE_SURE:
                    title = "退出通知";
                    // The subject, not the body, becomes the text here, while the body supplies
                    // the activity id.
                    content = sysMsg.getSubject();
                    JSONObject cancelBody = (JSONObject) new JSONTokener(sysMsg.getBody()).nextValue();
                    DateBean cancelDate = new DateBean();
                    cancelDate.setId(cancelBody.getString("activity_id"));
                    intent = new Intent(context, DateDetailActivity.class);
                    intent.putExtra("date", cancelDate);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (title != null) {
            // The ticker joins title and content with a newline.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setTicker(title + "\n" + content);

            // Milliseconds truncated to int serve as both the notification id and the request
            // code. Notifications posted in different milliseconds stay separate, while two in the
            // same millisecond share an id and the later replaces the earlier.
            int mNotificationId = (int) System.currentTimeMillis();
            if (intent != null) {
                // each notification has its own request code, so its PendingIntent keeps its own extras
                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(
                                context,
                                mNotificationId,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                mBuilder.setContentIntent(resultPendingIntent);
            }
            // Auto-cancel removes the notification once it is tapped.
            mBuilder.setAutoCancel(true);
            // Gets an instance of the NotificationManager service
            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Builds the notification and issues it.
            mNotifyMgr.notify(mNotificationId, mBuilder.build());
        }
    }

    private void showNofitication(String title, String content, int code, Context context, Class<BaseActivity> jumpToActivity) {

    }

}
