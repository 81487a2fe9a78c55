/*
 * Chat screen that hosts the Rong IM conversation fragment and adds app-specific behaviour around
 * it. The data URI of the launching intent picks the mode: a chat room, which sets roomId and
 * looks up the room's movie id in the local database, or a one-to-one chat, which sets userId and
 * fetches recent date data for the ticket dialog. A one-time layout listener hides the input bar's
 * plugin and extension panels, and back presses close those panels before leaving. Messages arrive
 * through handler, and a broadcast is sent as the screen is destroyed.
 */
package cc.obvalor.movietogether;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.beans.RoomBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.DatabaseHelper;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.ToastUtils;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.InputView;

public class ConversationActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * At most one of roomId and userId is set, and neither when the URI path contains "group".
     */
    String roomId = null;
    View rootView;
    InputView inputView;
    View puglinView;

    View extendView;
    String userId = null;
    DateBean recentData = null;
    MovieBean movie = null;
    /**
     * Global layout callbacks fire on every layout pass; this flag limits the panel hiding to the
     * first one.
     */
    boolean firstRun = true;
    private String movieId = null;
    MenuItem menuItemDetail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        ButterKnife.inject(this);
        setUpFragment();
        // Example: a path containing "chat" gives roomId = targetId, a path with neither "group"
        // nor "chat" gives userId = targetId, and a "group" path leaves both null.
        String title = getIntent().getData().getQueryParameter("title");
        if (!getIntent().getData().getPath().contains("group")) {
            if (getIntent().getData().getPath().contains("chat")) {
                roomId = getIntent().getData().getQueryParameter("targetId");
            } else {
                userId = getIntent().getData().getQueryParameter("targetId");
                // The reply arrives asynchronously, so recentData stays null until then and
                // showBuyTicketsDialog falls back to its one-item form.
                API.getRecentData(queue, userId, new MyCallback.Callback1<DateBean>() {
                    @Override
                    public Object run(DateBean param) {
                        recentData = param;
                        return null;
                    }
                });
            }

        }
        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setCollapsible(true);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);


        rootView = getWindow().getDecorView();
        // The fragment's views are not reachable in onCreate because the transaction commits
        // later, so they are looked up after layout instead.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Hide the input plugins once the conversation view is laid out
                if (firstRun) {
                    inputView = (InputView) rootView.findViewById(android.R.id.toggle);
                    puglinView = inputView.findViewById(R.id.rc_plugins);
                    extendView = inputView.getExtendLayout();
                    puglinView.setVisibility(View.GONE);

                    extendView.setVisibility(View.GONE);
                    firstRun = false;
                }
            }
        });
        if (roomId != null) {
            DatabaseHelper db = AppContext.getDB();

            RoomBean roomBean = db.getChatroom(roomId);
            if (roomBean != null) {
                movieId = roomBean.getMovieId();
                if (movieId != null) {
                }
            }
        }
    }


    /**
     * Adds the conversation fragment to R.id.container; the input view searched for in the layout
     * listener comes from this fragment.
     */
    private void setUpFragment() {
        ConversationFragment conversationFragment = new ConversationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, conversationFragment);
        transaction.commit();
    }

    public void showBuyTicketsDialog() {
        // Without recent date data only the nearby-movies option is offered; with it, a first
        // option to buy at that cinema for that movie is added above it.
        if (recentData == null) {
            new AlertDialog.Builder(this).setItems(new String[]{"附近正在上演的电影"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BuyTicketsActivity.start(_this);
                }
            }).create().show();
        } else {
            new AlertDialog.Builder(this).setItems(new String[]{"去 " + recentData.getCinema().getName() + " 购买" + recentData.getMovie().getName(), "附近正在上演的电影"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index of the tapped item: 0 is the cinema and movie from
                    // recentData, 1 is the nearby-movies list.
                    switch (which) {
                        case 0:
                            BuyTicketsActivity.start(_this, recentData.getCinema().getWeipiaoId(), recentData.getMovie().getWepiaoId());
                            break;
                        case 1:
                            BuyTicketsActivity.start(_this);
                            break;
                        default:
                            break;
                    }
                }
            }).create().show();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: with both panels open, the first back hides the extension panel, the second
        // hides the plugin panel, and only the third leaves the screen.
        if (extendView != null && extendView.getVisibility() == View.VISIBLE) {
            extendView.setVisibility(View.GONE);
        } else if (puglinView != null && puglinView.getVisibility() == View.VISIBLE) {
            puglinView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_movie_detail:
                // The movie detail entry only acts inside a chat room.
                if (roomId != null) {
                    MovieActivity.start(ConversationActivity.this, movie);
                }

                break;

            case R.id.action_group_member:
                GroupMemberActivity.start(ConversationActivity.this, movie.getRoom());
                break;
            default:
                break;
        }
        // Both handled cases still fall through to the superclass, which handles the toolbar's
        // navigation and other items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        if (roomId != null && movieId != null) {
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The broadcast goes out before super.onDestroy, while the activity is still alive.
        Message message = new Message();
        message.what = 148;
        broadcast(message);
        super.onDestroy();
    }

    @Override
    public void handler(Message msg) {
        switch (msg.what) {
            default:
                break;
            // Offer to copy a contact's phone number
            case 154:
                // String.valueOf turns a null obj into the text "null", so the dialog always has a
                // string to copy.
                final String phone = String.valueOf(msg.obj);
                new AlertDialog.Builder(this).setItems(new String[]{"复制到剪贴板"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cbm.setText(phone);
                        ToastUtils.show("复制到剪贴板成功");
                    }
                }).create().show();


                break;

        }
    }
}
