/*
 * Inflates one tag row and forwards its two events to listeners set from outside: a click on the
 * add button calls onAddTag, and every edit of the text calls onChangeTag once the text has
 * changed. Either listener may be null, and its event is then dropped. The owner controls whether
 * adding is offered through setCanAdd and fills the suggestions through setAdapter.
 */
package com.norsanor.coinoscope.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.norsanor.coinoscope.R;

/**
 * One tag field of TagsView: text with a drop-down of known tags and a button that asks for
 * another field. getTag and setTag stand for the field's text.
 */
public class TagView extends LinearLayout {

    public interface OnAddTagListener {
        public void onAddTag();
    }

    public interface OnChangeTagListener {
        public void onChangeTag();
    }

    private AutoCompleteTextView tagTextView;
    private View addTagButton;
    private OnAddTagListener addTagListener;
    private OnChangeTagListener changeTagListener;

    public TagView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // View.inflate attaches the layout to this view, so the lookups below search inside it.
        inflate(getContext(), R.layout.layout_tag, this);
        tagTextView = findViewById(R.id.tag_edittext);
        addTagButton = findViewById(R.id.add_tag_button);
        addTagButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addTagListener != null) {
                    addTagListener.onAddTag();
                }
            }
        });
        // afterTextChanged fires on each edit and also when setTag sets the text, so setTag
        // notifies the change listener too.
        tagTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (changeTagListener != null) {
                    changeTagListener.onChangeTag();
                }
            }
        });
    }

    public void setAdapter(ArrayAdapter<String> adapter) {
        tagTextView.setAdapter(adapter);
    }

    public void setOnAddTagListener(OnAddTagListener listener) {
        this.addTagListener = listener;
    }

    public void setOnChangeTagListener(OnChangeTagListener listener) {
        this.changeTagListener = listener;
    }

    /**
     * GONE removes the button from the layout instead of leaving an empty gap.
     */
    public void setCanAdd(boolean canAdd) {
        addTagButton.setVisibility(canAdd ? View.VISIBLE : View.GONE);
    }

    /**
     * The trimmed text of the field.
     */
    @Override
    public String getTag() {
        // Returns null until initView has assigned the field; otherwise trimmed, so "  euro "
        // gives "euro". This replaces View's own object tag.
        return tagTextView == null ? null : tagTextView.getText().toString().trim();
    }

    /**
     * Stored untrimmed; getTag trims on read.
     */
    public void setTag(String tag) {
        tagTextView.setText(tag);
    }
}
