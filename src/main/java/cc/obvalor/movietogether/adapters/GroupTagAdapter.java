/*
 * Feeds a grid with a list of tags followed by one input cell for new ones. Tapping a tag asks for
 * confirmation and then removes it. Pressing done in the input cell, calling addCustomTag or
 * calling addTag appends a tag, and each skips names that contain already finds. The tag list is
 * the caller's own and is changed in place. Every change ends in notifyDataSetChanged, so the grid
 * redraws from it.
 */
package cc.obvalor.movietogether.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.TagBean;
import cc.obvalor.movietogether.utils.AlertDialogHelper;

import java.util.List;

public class GroupTagAdapter extends BaseAdapter {
    /**
     * getViewTypeCount reports two types, so the grid recycles tag cells and the input cell
     * separately and a reused convertView matches its position's type.
     */
    private final int TYPE_TAG_ITEM = 0, TYPE_ADD_ITEM = 1;
    /**
     * The caller's list itself; removals and additions here change it directly.
     */
    private List<TagBean> tags;
    private LayoutInflater layoutInflater;
    private Context context;

    public GroupTagAdapter(Context context, List<TagBean> typeList) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.tags = typeList;
    }

    @Override
    public int getCount() {
        // One more than the tags for the trailing input cell; an empty list gives 1, the input
        // cell alone.
        return tags.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the TagBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The input cell sits at index tags.size(), right after the last tag.
        return position == tags.size() ? TYPE_ADD_ITEM : TYPE_TAG_ITEM;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int viewType = getItemViewType(position);

        TagViewHolder tagViewHolder = null;
        AddViewHolder addViewHolder = null;
        // Builds a holder when the grid has no view to reuse and stores it as the view's tag;
        // otherwise the stored holder is read back, which relies on the per-type recycling.
        if (convertView == null) {
            if (viewType == TYPE_TAG_ITEM) {
                convertView = layoutInflater.inflate(R.layout.item_group_tag, parent, false);
                tagViewHolder = new TagViewHolder(convertView);
                tagViewHolder.tagName = (TextView) convertView.findViewById(R.id.tagName);
                convertView.setTag(tagViewHolder);
            } else {
                convertView = layoutInflater.inflate(R.layout.item_group_add, parent, false);
                addViewHolder = new AddViewHolder(convertView);
                addViewHolder.tagName = (EditText) convertView.findViewById(R.id.tagName);
                convertView.setTag(addViewHolder);
            }
        } else {
            if (viewType == TYPE_TAG_ITEM) {
                tagViewHolder = (TagViewHolder) convertView.getTag();
            } else {
                addViewHolder = (AddViewHolder) convertView.getTag();
            }
        }

        if (viewType == TYPE_TAG_ITEM) {
            TagBean tagBean = tags.get(position);
            tagViewHolder.tagName.setText(tagBean.getName());
            // The listener captures this position; notifyDataSetChanged rebinds every cell after a
            // removal, so each tag's listener is rebuilt with its new index.
            tagViewHolder.tagName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle(R.string.prompt)
                            .setMessage(R.string.delete_tag)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tags.remove(position);
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                // Cancel does nothing beyond the dialog closing.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();

                    dialog.setOnShowListener(new AlertDialogHelper(context));
                    dialog.show();
                }
            });
        } else {
            addViewHolder.tagName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME done action adds a tag. As in addTag and addCustomTag, a tag
                    // whose name is already there is not added again.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        EditText view = (EditText) v;
                        String tagTitle = view.getText().toString().trim();
                        if (tagTitle.length() > 0 && !contain(tags, tagTitle)) {
                            TagBean tagBean = new TagBean("1", tagTitle, 1);
                            tags.add(tagBean);
                            view.setText("");
                            notifyDataSetChanged();
                        }

                    }
                    // false leaves the action unconsumed, so the text view's own done handling
                    // still runs. Unlike addCustomTag, the typed text stays when the name is empty
                    // or already present.
                    return false;
                }
            });
        }
        return convertView;
    }

    public void addCustomTag(GridView gridView) {
        // The input cell is the last position, tags.size(). getChildAt counts visible children, so
        // the index is counted from the first visible position; nothing is added while the input
        // cell is out of view.
        EditText view = (EditText) gridView.getChildAt(tags.size() - gridView.getFirstVisiblePosition());
        // With 8 tags and position 3 first on screen, the input cell is child 5. The cast needs
        // the input cell's root view to be the EditText itself.
        if (view == null) return;
        String tagTitle = view.getText().toString().trim();
        if (tagTitle.length() > 0 && !contain(tags, tagTitle)) {
            TagBean tagBean = new TagBean("13", tagTitle, 1);
            tags.add(tagBean);
            notifyDataSetChanged();
        }
        // The field is cleared even when nothing was added.
        view.setText("");
    }

    /**
     * Adds the given bean unchanged unless a tag with the same name exists.
     */
    public void addTag(TagBean tagBean) {
        if (!contain(tags, tagBean.getName())) {
            tags.add(tagBean);
            notifyDataSetChanged();
        }
    }

    //判断集合中是否已有同名标签
    boolean contain(List mList, String str) {
        // Scans for an exact, case-sensitive name match; every element must be a TagBean with a
        // non-null name, or the cast or the equals call fails. An empty list gives false.
        boolean temp = false;
        for (int i = 0; i < mList.size(); i++) {
            if (((TagBean) mList.get(i)).getName().equals(str)) {
                temp = true;
                break;
            }
        }
        return temp;
    }

    /**
     * AddViewHolder is static, while TagViewHolder is an inner class and so keeps a reference to
     * the adapter.
     */
    static class AddViewHolder {
        @InjectView(R.id.tagName)
        EditText tagName;

        AddViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    class TagViewHolder {
        @InjectView(R.id.tagName)
        TextView tagName;

        TagViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
