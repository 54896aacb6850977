/*
 * Editable list of tag rows kept in a container, with at least one row present after construction
 * or setTags. When a row's add action fires, every existing row loses its add ability and a new
 * focused row is appended. Row edits and additions report to a single listener, but only when the
 * ';'-joined, de-duplicated tag text differs from the last text seen. An optional suggestion
 * adapter is shared by all rows, current and future.
 */
package com.norsanor.coinoscope.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.norsanor.coinoscope.R;

import java.util.ArrayList;
import java.util.List;

public class TagsView extends FrameLayout {

    private ViewGroup tagsLayout;

    private List<TagView> tagViews = new ArrayList<>();
    private ArrayAdapter<String> lookupAdapter;
    /**
     * Last joined text reported; null until a listener is set or the first change is checked.
     */
    private String lastTagsText;

    public interface OnChangeTagsListener {
        public void onTagsChanged();
    }

    private OnChangeTagsListener changeListener;

    public TagsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private TagView addTagView() {
        TagView tagView = new TagView(getContext());
        if (lookupAdapter != null) {
            tagView.setAdapter(lookupAdapter);
        }
        tagView.setOnAddTagListener(new TagView.OnAddTagListener() {
            @Override
            public void onAddTag() {
                for (TagView tagView : tagViews) {
                    tagView.setCanAdd(false);
                }
                TagView newTagView = addTagView();
                newTagView.requestFocus();
                notifyTagsChanged();
            }
        });
        tagView.setOnChangeTagListener(new TagView.OnChangeTagListener() {
            @Override
            public void onChangeTag() {
                notifyTagsChanged();
            }
        });
        tagViews.add(tagView);
        tagsLayout.addView(tagView);
        return tagView;
    }

    private void notifyTagsChanged() {
        String tagsText = joinTags(";");
        // Filters out edits that leave the tag set unchanged, such as retyping the same tag or
        // adding an empty row.
        if (!tagsText.equals(lastTagsText)) {
            lastTagsText = tagsText;
            if (changeListener != null) {
                changeListener.onTagsChanged();
            }
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_tags, this);
        tagsLayout = findViewById(R.id.tags_layout);

        addTagView();
    }

    private void clearTagViews() {
        tagViews.clear();
        tagsLayout.removeAllViews();
    }

    public String joinTags(String delimiter) {
        StringBuffer tagsText = new StringBuffer();
        for (String tag : getTags()) {
            if (tagsText.length() > 0) {
                tagsText.append(delimiter);
            }
            tagsText.append(tag);
        }
        return tagsText.toString();
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (TagView tagView : tagViews) {
            // Empty and repeated tags are skipped: rows "coin", "", "coin", "euro" yield ["coin",
            // "euro"].
            if (tagView.getTag() != null && tagView.getTag().length() > 0) {
                if (!tags.contains(tagView.getTag())) {
                    tags.add(tagView.getTag());
                }
            }
        }
        return tags;
    }

    public void setLookupTags(List<String> tags) {
        setLookupTags(tags.toArray(new String[tags.size()]));
    }

    /**
     * The new adapter goes to every current row and is stored so that addTagView gives it to rows
     * made later.
     */
    public void setLookupTags(String[] tags) {
        this.lookupAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, tags);
        for (TagView tagView : tagViews) {
            tagView.setAdapter(lookupAdapter);
        }
    }

    public void setOnChangeTagsListener(OnChangeTagsListener onChangeTagsListener) {
        this.changeListener = onChangeTagsListener;
        // Seeds the comparison text with the current tags so the listener fires only on a later
        // change, not on the first check.
        lastTagsText = joinTags(";");
    }

    public void setTags(List<String> tags) {
        clearTagViews();
        for (String tag : tags) {
            addTagView().setTag(tag);
        }
        // An empty list still leaves one blank row for typing.
        if (tagViews.size() == 0) {
            addTagView();
        }
    }
}
