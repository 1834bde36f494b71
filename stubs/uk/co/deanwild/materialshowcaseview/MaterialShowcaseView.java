// Stand-in for MaterialShowcaseView (uk.co.deanwild): a dark overlay with a hole over the target, a title, a text and a dismiss button.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Draws a dark overlay with a circular hole over the target, and the show and dismiss steps add it
 * to or remove it from the window at once with no fade animation, unlike the library, which fades
 * the showcase in on show and out on dismiss.
 */
public class MaterialShowcaseView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final LinearLayout textBlock;
    private final TextView titleView;
    private final TextView contentView;
    private final Button dismissButton;
    private View target;
    private String singleUseKey;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        paint.setColor(0xDD000000);
        path.setFillType(Path.FillType.EVEN_ODD);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        textBlock = new LinearLayout(context);
        textBlock.setOrientation(LinearLayout.VERTICAL);
        textBlock.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(24);
        titleView.setTextColor(Color.WHITE);
        contentView = new TextView(context);
        contentView.setTextSize(16);
        contentView.setTextColor(Color.WHITE);
        dismissButton = new Button(context);
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(MaterialShowcaseView.this);
            }
        });
        textBlock.addView(titleView);
        textBlock.addView(contentView);
        textBlock.addView(dismissButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        addView(textBlock, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    /** Adds the overlay to the activity's window, unless its single-use key has been shown before. */
    public void show(Activity activity) {
        if (singleUseKey != null) {
            SharedPreferences prefs = activity.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
            if (prefs.getBoolean(singleUseKey, false)) {
                return;
            }
            prefs.edit().putBoolean(singleUseKey, true).apply();
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The hole circles the target where it is now; the text goes to the half of the screen away from it.
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(at);
        float cx = at[0] - own[0] + target.getWidth() / 2f;
        float cy = at[1] - own[1] + target.getHeight() / 2f;
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addCircle(cx, cy, Math.max(target.getWidth(), target.getHeight()) / 2f + 16, Path.Direction.CW);
        canvas.drawPath(path, paint);
        textBlock.setTranslationY(cy < getHeight() / 2f ? getHeight() / 4f : -getHeight() / 4f);
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setTitleText(CharSequence text) {
            view.titleView.setText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentView.setText(text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissButton.setText(text);
            return this;
        }

        public Builder singleUse(String key) {
            view.singleUseKey = key;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
