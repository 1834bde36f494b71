// Stand-in for Flipboard's bottomsheet BottomSheetLayout: a FrameLayout that shows a sheet view at its bottom.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetLayout extends FrameLayout {
    public enum State { HIDDEN, PEEKED, EXPANDED }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private final List<OnSheetDismissedListener> dismissedListeners = new ArrayList<>();
    private final List<OnSheetStateChangeListener> stateListeners = new ArrayList<>();
    private final View dimView;
    private View sheetView;
    private State state = State.HIDDEN;
    private boolean peekOnDismiss;
    private boolean shouldDim = true;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimView = new View(context);
        dimView.setBackgroundColor(0x66000000);
    }

    /** Shows the view as the sheet, peeked: only its top half-screen is visible until it is touched. */
    public void showWithSheetView(View view) {
        // The dim view, and the view itself while a dismissal has yet to remove it
        removeView(dimView);
        removeView(view);
        // Replacing a sheet that is showing fires no dismissal listeners, unlike the library,
        // which dismisses the old sheet first.
        if (sheetView != null) {
            removeView(sheetView);
        }
        sheetView = view;
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setState(State.PEEKED);
    }

    public void dismissSheet() {
        if (sheetView == null) {
            return;
        }
        final View sheet = sheetView;
        sheetView = null;
        // As the library's, the sheet is removed after it has slid out (posted), so views in it keep their parents until then
        post(new Runnable() {
            @Override
            public void run() {
                if (sheetView != sheet) removeView(sheet);
                if (sheetView == null) removeView(dimView);
            }
        });
        setState(State.HIDDEN);
        for (int i = 0; i < dismissedListeners.size(); i++) {
            dismissedListeners.get(i).onDismissed(this);
        }
    }

    public boolean isSheetShowing() {
        return state != State.HIDDEN;
    }

    /** With true, a tap outside an expanded sheet only brings it back to peeked. */
    public void setPeekOnDismiss(boolean peekOnDismiss) {
        this.peekOnDismiss = peekOnDismiss;
    }

    public void setShouldDimContentView(boolean shouldDim) {
        this.shouldDim = shouldDim;
        place();
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener listener) {
        dismissedListeners.add(listener);
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        stateListeners.add(listener);
    }

    private void setState(State state) {
        this.state = state;
        place();
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onSheetStateChanged(state);
        }
    }

    private void place() {
        if (sheetView != null) {
            dimView.setVisibility(shouldDim ? VISIBLE : GONE);
            // The sheet jumps into place at once, where the library slides it there with an
            // animation.
            sheetView.setTranslationY(state == State.PEEKED ? Math.max(0, sheetView.getHeight() - getHeight() / 2) : 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (sheetView != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (ev.getY() < sheetView.getTop() + sheetView.getTranslationY()) {
                // A touch on the content outside the sheet is taken here and closes the sheet.
                if (peekOnDismiss && state == State.EXPANDED) {
                    setState(State.PEEKED);
                } else {
                    dismissSheet();
                }
                return true;
            }
            if (state == State.PEEKED) {
                // A touch on a peeked sheet expands it at once, where the library follows a drag
                // of the sheet.
                setState(State.EXPANDED);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
