/*
 * Wraps one content view in a square frame; the Builder collects the view and size choice, and
 * build converts dp to pixels.
 */
package com.selrifen.v5.widget;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The floating button's frame. It holds its content view at a fixed size: 40 dp when small,
 * 56 dp otherwise.
 */
public class FloatingActionButton extends FrameLayout {

    public FloatingActionButton(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final Activity activity;
        private View contentView;
        private boolean useSmallSize;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View contentView, boolean useSmallSize) {
            this.contentView = contentView;
            this.useSmallSize = useSmallSize;
            return this;
        }

        public FloatingActionButton build() {
            FloatingActionButton button = new FloatingActionButton(activity);
            // The dp size is scaled by screen density and rounded up; for example, 40 dp at
            // density 1.33 is 53.2, which becomes 54 px, and 56 dp at 2.0 is exactly 112 px.
            int size = (int) Math.ceil((useSmallSize ? 40 : 56) * activity.getResources().getDisplayMetrics().density);
            // Only the content view gets the fixed size; the frame's own layout is set by whoever
            // adds it.
            button.addView(contentView, new FrameLayout.LayoutParams(size, size));
            return button;
        }
    }
}
