// Stand-in for SimpleRatingBar (not served here): a row of star ImageViews whose fill follows the rating, set by code or by touch.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BaseRatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private int numStars;
    private float rating;
    private float stepSize;
    private float minimumStars;
    private int starSize;
    private int starPadding;
    private boolean indicator;
    private int emptyRes;
    private int filledRes;
    private OnRatingChangeListener listener;
    private ImageView[] stars = new ImageView[0];

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        numStars = 5;
        stepSize = 1f;
        starSize = (int) (24 * density);
        starPadding = (int) (2 * density);
        if (attrs != null) {
            // The library's own attributes, read by name since no generated styleable is available.
            numStars = attrs.getAttributeIntValue(NS, "srb_numStars", numStars);
            rating = attrs.getAttributeFloatValue(NS, "srb_rating", 0f);
            stepSize = attrs.getAttributeFloatValue(NS, "srb_stepSize", stepSize);
            minimumStars = attrs.getAttributeFloatValue(NS, "srb_minimumStars", 0f);
            indicator = attrs.getAttributeBooleanValue(NS, "srb_isIndicator", false);
            // The star size comes only from srb_starWidth and is used for both width and height,
            // whereas the library also reads a separate srb_starHeight.
            starSize = dimension(attrs, "srb_starWidth", starSize);
            starPadding = dimension(attrs, "srb_starPadding", starPadding);
            emptyRes = attrs.getAttributeResourceValue(NS, "srb_drawableEmpty", 0);
            filledRes = attrs.getAttributeResourceValue(NS, "srb_drawableFilled", 0);
        }
        if (numStars <= 0) {
            numStars = 5;
        }
        if (stepSize <= 0) {
            stepSize = 1f;
        }
        buildStars();
        applyRating(rating, false);
    }

    private int dimension(AttributeSet attrs, String name, int def) {
        int res = attrs.getAttributeResourceValue(NS, name, 0);
        if (res != 0) {
            try {
                return getResources().getDimensionPixelSize(res);
            } catch (RuntimeException ignored) {
                return def;
            }
        }
        String value = attrs.getAttributeValue(NS, name);
        if (value == null) {
            return def;
        }
        try {
            float density = getResources().getDisplayMetrics().density;
            if (value.endsWith("dip")) {
                return (int) (Float.parseFloat(value.substring(0, value.length() - 3)) * density);
            } else if (value.endsWith("dp")) {
                return (int) (Float.parseFloat(value.substring(0, value.length() - 2)) * density);
            } else if (value.endsWith("px")) {
                return (int) Float.parseFloat(value.substring(0, value.length() - 2));
            }
        } catch (NumberFormatException ignored) {
            // fall through
        }
        return def;
    }

    private Drawable loadDrawable(int res, boolean filled) {
        if (res != 0) {
            try {
                Drawable d = getContext().getDrawable(res);
                if (d != null) {
                    return d.mutate();
                }
            } catch (RuntimeException ignored) {
                // use the drawn star
            }
        }
        // With no star drawable configured, this stub paints its own star in fixed colours,
        // whereas the library falls back to star drawables bundled with it.
        return new StarDrawable(filled ? 0xFFFFC107 : 0xFFE0E0E0);
    }

    private void buildStars() {
        removeAllViews();
        stars = new ImageView[numStars];
        for (int i = 0; i < numStars; i++) {
            ImageView star = new ImageView(getContext());
            ClipDrawable fill = new ClipDrawable(loadDrawable(filledRes, true), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            LayerDrawable layers = new LayerDrawable(new Drawable[]{loadDrawable(emptyRes, false), fill});
            layers.setId(1, android.R.id.progress);
            star.setImageDrawable(layers);
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams lp = new LayoutParams(starSize, starSize);
            lp.leftMargin = starPadding;
            lp.rightMargin = starPadding;
            addView(star, lp);
            stars[i] = star;
        }
    }

    private void applyRating(float value, boolean fromUser) {
        if (value > numStars) {
            value = numStars;
        }
        if (value < minimumStars) {
            value = minimumStars;
        }
        if (value < 0) {
            value = 0;
        }
        boolean changed = value != rating;
        rating = value;
        for (int i = 0; i < stars.length; i++) {
            float part = Math.max(0f, Math.min(1f, rating - i));
            LayerDrawable layers = (LayerDrawable) stars[i].getDrawable();
            Drawable fill = layers.findDrawableByLayerId(android.R.id.progress);
            fill.setLevel((int) (part * 10000));
            stars[i].invalidate();
        }
        if (changed && listener != null) {
            listener.onRatingChange(this, rating, fromUser);
        }
    }

    public void setRating(float rating) {
        applyRating(rating, false);
    }

    public float getRating() {
        return rating;
    }

    public int getNumStars() {
        return numStars;
    }

    public void setNumStars(int numStars) {
        if (numStars <= 0) {
            return;
        }
        this.numStars = numStars;
        buildStars();
        applyRating(rating, false);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Attributes such as srb_clickable, srb_scrollable and srb_clearRatingEnabled are never
        // read here, so any enabled non-indicator bar accepts both taps and drags, and a tap never
        // clears the rating as the library can.
        if (indicator || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
                }
                applyRating(ratingAt(event.getX()), true);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Rating under x: stars fully left of x count 1, the touched star counts its covered part rounded up to stepSize. */
    private float ratingAt(float x) {
        float value = 0;
        for (int i = 0; i < stars.length; i++) {
            ImageView star = stars[i];
            if (x >= star.getRight()) {
                value = i + 1;
                continue;
            }
            if (x > star.getLeft()) {
                float part = (x - star.getLeft()) / Math.max(1, star.getWidth());
                float stepped = (float) Math.ceil(part / stepSize) * stepSize;
                value = i + Math.min(1f, stepped);
            }
            break;
        }
        return value;
    }

    /** A five-pointed star filled with one colour, used when no star drawable is configured. */
    static final class StarDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        StarDrawable(int color) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            path.reset();
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            float outer = Math.min(bounds.width(), bounds.height()) / 2f;
            float inner = outer * 0.4f;
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI / 5 * i - Math.PI / 2;
                float r = (i % 2 == 0) ? outer : inner;
                float px = (float) (cx + r * Math.cos(angle));
                float py = (float) (cy + r * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            path.close();
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return 48;
        }

        @Override
        public int getIntrinsicHeight() {
            return 48;
        }
    }
}
