/*
 * Shows a draggable overlay button in its own application-panel window above the activity; the
 * FloatingActionButton, not this FrameLayout, is the view added to the WindowManager. A tap opens
 * the payment or about screen chosen by a stored preference. A drag moves the window, and on
 * release the button is clamped vertically and snapped to the nearer side edge. Two seconds after
 * creation or after any release, the image dims to a third of its opacity, and a tap or move
 * restores it. The constructor registers with EventBus and adds the window; cleanResources
 * unregisters and removes it.
 */
package com.selrifen.v5.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.SpamClick;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.ui.BaseActivity;

public final class FloatingButton extends FrameLayout {
    private Activity mActivity;
    private boolean isHideFloatingButton = false;
    private GamotaPreferencesHelper preferenceHelper;

    private WindowManager windowManager;
    private FloatingActionButton floatingButton;
    private ImageView ivFloating;
    private Handler handler = new Handler();
    private WindowManager.LayoutParams lpWindowManager;
    private boolean useSmallSize = false;
    private float alpha;
    private long mLastClickTime = 0;
    /**
     * Starting window offset from the top-left corner; xDefault is also the x that moveToLeft
     * snaps to.
     */
    private int xDefault = 0, yDefault = 100;
    /**
     * Screen size, measured only when the touch listener is installed.
     */
    private Point szWindow = new Point();
    private SpamClick spamClick = new SpamClick();


    public FloatingButton(Activity activity, boolean isHideFloatingButton, boolean useSmallSize) {
        super(activity);
        this.useSmallSize = useSmallSize;
        this.mActivity = activity;
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(getContext());
        EventBus.getDefault().register(this);
        doInit(activity, isHideFloatingButton);
    }

    private void doInit(Activity activity, boolean isHideFloatingButton) {
        this.isHideFloatingButton = isHideFloatingButton;

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE leaves key input with the activity's window, and
        // FLAG_LAYOUT_NO_LIMITS lets the window sit partly off screen, as the remove position
        // below the screen does.
        lpWindowManager = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);

        ivFloating = new ImageView(activity);
        ivFloating.setClickable(true);
        ivFloating.setFocusable(true);
        ivFloating.setFocusableInTouchMode(true);
        ivFloating.setScaleType(ImageView.ScaleType.FIT_XY);
        ivFloating.setId(R.id.float_view_id);
        ivFloating.setImageResource(R.drawable.com_gamota_floating_button_v2);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ivFloating.setLayoutParams(relativeParams);
        // The undimmed alpha is read before the first dimming is scheduled, so later restores
        // return to the view's initial opacity.
        alpha = ViewCompat.getAlpha(ivFloating);
        handler.postDelayed(alphaOnRelease, 2000);

        floatingButton = new FloatingActionButton
                .Builder(activity)
                .setContentView(ivFloating, useSmallSize)
                .build();
        floatingButton.setVisibility(isHideFloatingButton ? GONE : VISIBLE);
        // With TOP|START gravity, x and y are pixel offsets from the top-left corner, which the
        // drag and snap arithmetic assumes.
        lpWindowManager.gravity = Gravity.TOP | Gravity.START;
        lpWindowManager.x = xDefault;
        lpWindowManager.y = yDefault;
        lpWindowManager.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lpWindowManager.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Adding the view with lpWindowManager is what makes floatingButton.getLayoutParams() a
        // WindowManager.LayoutParams, so the casts in onTouch and the move methods need this to
        // happen before any touch.
        windowManager.addView(floatingButton, lpWindowManager);
        setButtonOnTouchListener();
    }

    /**
     * Takes the button off the event bus. Nulling floatingButton makes repeat calls do nothing
     * and stops alphaOnRelease from changing the image.
     */
    public void cleanResources() {
        EventBus.getDefault().unregister(this);
        if (windowManager != null && floatingButton != null) {
            try {
                windowManager.removeView(floatingButton);
                Log.i("Button", "Remove button1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            floatingButton = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Overloads View.setVisibility(int); the flag is recorded even when floatingButton is already
     * null.
     */
    public void setVisibility(boolean visible) {
        isHideFloatingButton = !visible;
        if (floatingButton != null) {
            if (isHideFloatingButton) {
                floatingButton.setVisibility(GONE);
            } else {
                floatingButton.setVisibility(VISIBLE);
            }
        }
    }

    private void showAboutView(int tabCurrentItem) {
        Intent intent = new Intent(mActivity, BaseActivity.class);
        intent.putExtra("fragment", "UserAbout");
        intent.putExtra("tabHostCurentItem", tabCurrentItem);
        intent.putExtra("packageID", "");
        mActivity.startActivity(intent);
    }

    private void doShowPaymentView() {
        // Returns early while SpamClick reports a repeated click, before any activity is started.
        if (spamClick.isSpam()) return;

        Bundle anim = ActivityOptions.makeCustomAnimation(
                mActivity, R.anim.com_gamota_slide_from_left, R.anim.com_gamota_slide_to_right).toBundle();

        Intent intent = new Intent(mActivity, BaseActivity.class);
        intent.putExtra("fragment", "UserPayment");
        intent.putExtra("packageID", "");
        mActivity.startActivity(intent, anim);
    }

    /**
     * Unlike setVisibility, show and hide dereference floatingButton directly, so they must run
     * before cleanResources nulls it.
     */
    public void show() {
        floatingButton.setVisibility(VISIBLE);
    }

    public void hide() {
        floatingButton.setVisibility(GONE);
    }

    /**
     * Removes the button's window rather than any child of this layout. WindowManager throws
     * IllegalArgumentException for a view that is not attached, and that is caught. floatingButton
     * keeps its reference, so a later cleanResources tries the removal again.
     */
    @Override
    public void removeAllViews() {
        try {
            if (floatingButton != null) {
                windowManager.removeView(floatingButton);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setButtonOnTouchListener() {
        // Display.getSize is unavailable below HONEYCOMB, so width and height are read separately
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            windowManager.getDefaultDisplay().getSize(szWindow);
        } else {
            int w = windowManager.getDefaultDisplay().getWidth();
            int h = windowManager.getDefaultDisplay().getHeight();
            szWindow.set(w, h);
        }
        floatingButton.setOnTouchListener(new OnTouchListener() {
            // isLongclick becomes true once a press has lasted 600 ms; each release cancels the
            // pending runnable and resets the flag.
            boolean isLongclick = false;
            boolean inBounded = false;
            Handler handler_longClick = new Handler();
            Runnable runnable_longClick = new Runnable() {
                @Override
                public void run() {
                    isLongclick = true;
                }
            };
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingButton.getLayoutParams();
                int x_cord = (int) event.getRawX();
                int y_cord = (int) event.getRawY();
                int x_cord_Destination, y_cord_Destination;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler_longClick.postDelayed(runnable_longClick, 600);
                        // The raw press point and the window offset at press time are kept, so
                        // every move and release is measured from the press rather than from the
                        // previous event.
                        x_init_cord = x_cord;
                        y_init_cord = y_cord;
                        //remember the initial position.
                        x_init_margin = layoutParams.x;
                        y_init_margin = layoutParams.y;
                        break;
                    case MotionEvent.ACTION_UP:
                        handler_longClick.removeCallbacks(runnable_longClick);
                        isLongclick = false;
                        int x_diff_move = x_cord - x_init_cord;
                        int y_diff_move = y_cord - y_init_cord;

                        // A release 6 px right and 4 px down of the press counts as a tap: it
                        // opens a screen and the snap below still runs.
                        if (Math.abs(x_diff_move) < 10 && Math.abs(y_diff_move) < 10) {
                            //The check for Xdiff <10 && YDiff< 10 because sometime elements moves a little while clicking.
                            //So that is click event.
                            floatHeadClick();
                            ViewCompat.setAlpha(ivFloating, alpha);
                        }

                        // The new y stays between 0 and the screen height minus the button height
                        // and the estimated status bar. With szWindow.y 1920, a 150 px button and
                        // density 3, the bar is 75 px and y is capped at 1695.
                        y_cord_Destination = y_init_margin + y_diff_move;
                        int barHeight = getStatusBarHeight();
                        if (y_cord_Destination < 0) {
                            y_cord_Destination = 0;
                        } else if (y_cord_Destination + (floatingButton.getHeight() + barHeight) > szWindow.y) {
                            y_cord_Destination = szWindow.y - (floatingButton.getHeight() + barHeight);
                        }
                        // layoutParams is the window's own params object, so this y takes effect
                        // through the updateViewLayout call inside moveToLeft or moveToRight.
                        layoutParams.y = y_cord_Destination;
                        inBounded = false;
                        resetPosition(x_cord);

                        // Re-arm dimming two seconds after this release, dropping an earlier one.
                        handler.removeCallbacks(alphaOnRelease);
                        handler.postDelayed(alphaOnRelease, 2000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ViewCompat.setAlpha(ivFloating, alpha);
                        int x_diff = x_cord - x_init_cord;
                        int y_diff = y_cord - y_init_cord;

                        x_cord_Destination = x_init_margin + x_diff;
                        y_cord_Destination = y_init_margin + y_diff;

                        if (isLongclick) {
                            int xbound_upper = (szWindow.x / 2);
                            int xbound_lower = (szWindow.x / 2);
                            int ybound_upper = (szWindow.y);

                            // Both x bounds equal half the width, so this matches only during a
                            // long press at x_cord exactly szWindow.x / 2 and at or below
                            // szWindow.y. The button is then parked half its size past the centre
                            // and below the screen, and the regular update is skipped.
                            if (x_cord >= xbound_upper && x_cord <= xbound_lower && y_cord >= ybound_upper) {
                                inBounded = true;
                                int x_cord_remove = (szWindow.x / 2) + (Math.abs(floatingButton.getWidth())) / 2;
                                int y_cord_remove = szWindow.y + ((Math.abs(floatingButton.getHeight())) / 2) + getStatusBarHeight();
                                layoutParams.x = x_cord_remove;
                                layoutParams.y = y_cord_remove;
                                windowManager.updateViewLayout(floatingButton, layoutParams);
                                break;
                            } else {
                                inBounded = false;
                            }
                        }

                        // Otherwise the window follows the finger by its offset from the press
                        // point.
                        layoutParams.x = x_cord_Destination;
                        layoutParams.y = y_cord_Destination;
                        windowManager.updateViewLayout(floatingButton, layoutParams);
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void resetPosition(int x_cord_now) {
        // A release at or left of the centre snaps to x 0: on a 1080 px screen, x 540 goes left
        // and x 541 goes right, to 1080 minus the button width.
        if (x_cord_now <= szWindow.x / 2) {
            moveToLeft();
        } else {
            moveToRight();
        }

    }

    private void moveToLeft() {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingButton.getLayoutParams();
        layoutParams.x = xDefault;
        windowManager.updateViewLayout(floatingButton, layoutParams);
    }

    private void moveToRight() {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingButton.getLayoutParams();
        layoutParams.x = szWindow.x - floatingButton.getWidth();
        windowManager.updateViewLayout(floatingButton, layoutParams);
    }

    private int getStatusBarHeight() {
        // Estimates the status bar as 25 dp rounded up: density 2.75 gives 68.75, so 69 px.
        return (int)Math.ceil(25 * mActivity.getResources().getDisplayMetrics().density);
    }

    /**
     * Press-time touch and window coordinates, written on ACTION_DOWN and read by later MOVE and
     * UP events.
     */
    private int x_init_cord, y_init_cord, x_init_margin, y_init_margin;

    private void floatHeadClick() {
        // Taps within 1000 ms of the last accepted one are ignored; elapsedRealtime keeps the gap
        // unaffected by wall-clock changes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // A startup-menu value of 2 opens payment; any other value opens the about screen at that
        // value minus one, so 1 selects tab 0.
        if (preferenceHelper.getFloatButtonStartupMenu() == 2) {
            doShowPaymentView();
        }else {
            showAboutView(preferenceHelper.getFloatButtonStartupMenu() - 1);
        }
    }

    private Runnable alphaOnRelease = new Runnable() {
        @Override
        public void run() {
            // Dims the image to a third of the opacity read at creation, so 1.0 becomes about
            // 0.33.
            if(floatingButton != null)
                ViewCompat.setAlpha(ivFloating, alpha / 3);
        }
    };

}
