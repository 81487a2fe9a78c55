/*
 * Binds ChatFragment's two view fields from the given source by id, failing with the quoted field
 * description when an id is missing, and reset clears them again; the enter-room button comes from
 * R.id.textView21 and stays a plain View.
 */
package cc.obvalor.movietogether.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class ChatFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.fragments.ChatFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.textView21, "field 'btnEnterRoom'");
        target.btnEnterRoom = view;
    }

    /**
     * ChatFragment reaches this through ButterKnife.reset in onDestroyView, so it holds no views
     * once its view is gone.
     */
    public static void reset(cc.obvalor.movietogether.fragments.ChatFragment target) {
        target.recyclerView = null;
        target.btnEnterRoom = null;
    }
}
