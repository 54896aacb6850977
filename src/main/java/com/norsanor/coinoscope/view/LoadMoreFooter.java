/*
 * Holds a load-more button and a message view that callers switch between. reset hides both; each
 * show method makes only its own view visible and leaves the other as it is. Clicks on the button
 * are wired by the caller through getLoadMoreButton.
 */
package com.norsanor.coinoscope.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsanor.coinoscope.R;

/**
 * The market list's footer: a load-more button or a message, or nothing.
 */
public class LoadMoreFooter extends FrameLayout {

    private final Button loadMoreButton;
    private final TextView messageView;

    public LoadMoreFooter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_load_more_footer, this, true);
        loadMoreButton = findViewById(R.id.load_more_button);
        messageView = findViewById(R.id.message_textview);
    }

    public Button getLoadMoreButton() {
        return loadMoreButton;
    }

    /**
     * GONE takes both views out of layout, so the footer shrinks to nothing.
     */
    public void reset() {
        loadMoreButton.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
    }

    public void showLoadMoreButton() {
        loadMoreButton.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the button as it is; call reset first so only the message shows.
     */
    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}
