/*
 * Shows a fixed two-line title for one showcase page chosen by the "page" argument. onCreate
 * stores the host activity. onCreateView inflates and binds the two text views, then fills them
 * through a switch over pages 0 to 2. onDestroyView releases the bindings.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.R;

public class ShowcaseTitleFragment extends Fragment{

    private Context parent;

    @InjectView(R.id.textView13)TextView title;
    @InjectView(R.id.textView14)TextView subTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_showcase_title, container, false);
        ButterKnife.inject(this,v);
        // Arguments must be set before the view is created, or getInt is called on null. A missing
        // "page" key reads as 0, and a page outside 0 to 2 keeps the layout's own text.
        Bundle args = getArguments();
        int page = args.getInt("page");
        switch(page){
            case 0:
                title.setText("关了灯");
                subTitle.setText("影与我分身");
                break;
            case 1:
                title.setText("银幕前");
                subTitle.setText("瞥见谁侧面");
                break;
            case 2:
                title.setText("喧闹中");
                subTitle.setText("何寻我共鸣");
                break;
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
