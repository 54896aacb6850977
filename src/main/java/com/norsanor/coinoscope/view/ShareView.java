/*
 * Compound view that inflates the share layout into itself, looks up its image and text child
 * views by ID and keeps references to them.
 */
package com.norsanor.coinoscope.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsanor.coinoscope.R;

public class ShareView extends FrameLayout
{

    private ImageView shareImageView;
    private TextView shareTextView;

    public ShareView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    /**
     * Inflation must come first, since findViewById searches the children it adds.
     */
    private void initView()
    {
        inflate(getContext(), R.layout.layout_share, this);
        shareImageView = findViewById(R.id.share_imageview);
        shareTextView = findViewById(R.id.share_textview);
    }
}
