// Stand-in for PatternLockView (not served here): draws a grid of dots (3x3 by default) and turns a finger stroke over them into a pattern, reported to listeners.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PatternLockView extends View {
    /** Modes for setViewMode. */
    public @interface PatternViewMode {
        int CORRECT = 0;
        int AUTO_DRAW = 1;
        int WRONG = 2;
    }

    /** One dot of the grid; id = row * dotCount + column. */
    public static class Dot {
        private final int row;
        private final int column;
        private final int dotCount;

        Dot(int row, int column, int dotCount) {
            this.row = row;
            this.column = column;
            this.dotCount = dotCount;
        }

        public int getId() {
            return row * dotCount + column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Dot)) {
                return false;
            }
            Dot other = (Dot) o;
            return other.row == row && other.column == column && other.dotCount == dotCount;
        }

        @Override
        public int hashCode() {
            return getId();
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private final int dotCount;
    private final Dot[][] dots;
    private final boolean[][] used;
    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private int normalStateColor = 0xFFBDBDBD;
    private int correctStateColor = 0xFF2196F3;
    private int wrongStateColor = 0xFFF44336;
    private float dotNormalSize;
    private float dotSelectedSize;
    private float pathWidth;
    private int viewMode = PatternViewMode.CORRECT;
    private boolean inProgress;
    private float fingerX = -1;
    private float fingerY = -1;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotNormalSize = 10 * density;
        dotSelectedSize = 24 * density;
        pathWidth = 3 * density;
        int count = 3;
        if (attrs != null) {
            count = attrs.getAttributeIntValue(NS, "dotCount", 3);
            normalStateColor = color(attrs, "normalStateColor", normalStateColor);
            correctStateColor = color(attrs, "correctStateColor", correctStateColor);
            wrongStateColor = color(attrs, "wrongStateColor", wrongStateColor);
            dotNormalSize = dimension(attrs, "dotNormalSize", dotNormalSize);
            dotSelectedSize = dimension(attrs, "dotSelectedSize", dotSelectedSize);
            pathWidth = dimension(attrs, "pathWidth", pathWidth);
        }
        dotCount = Math.max(2, Math.min(9, count));
        dots = new Dot[dotCount][dotCount];
        used = new boolean[dotCount][dotCount];
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                dots[r][c] = new Dot(r, c, dotCount);
            }
        }
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    private int color(AttributeSet attrs, String name, int def) {
        int res = attrs.getAttributeResourceValue(NS, name, 0);
        if (res != 0) {
            try {
                return getContext().getColor(res);
            } catch (RuntimeException ignored) {
                return def;
            }
        }
        String value = attrs.getAttributeValue(NS, name);
        if (value != null && value.startsWith("#")) {
            try {
                return android.graphics.Color.parseColor(value);
            } catch (IllegalArgumentException ignored) {
                return def;
            }
        }
        return def;
    }

    private float dimension(AttributeSet attrs, String name, float def) {
        int res = attrs.getAttributeResourceValue(NS, name, 0);
        if (res != 0) {
            try {
                return getResources().getDimension(res);
            } catch (RuntimeException ignored) {
                return def;
            }
        }
        String value = attrs.getAttributeValue(NS, name);
        if (value == null) {
            return def;
        }
        float density = getResources().getDisplayMetrics().density;
        try {
            if (value.endsWith("dip")) {
                return Float.parseFloat(value.substring(0, value.length() - 3)) * density;
            } else if (value.endsWith("dp")) {
                return Float.parseFloat(value.substring(0, value.length() - 2)) * density;
            } else if (value.endsWith("px")) {
                return Float.parseFloat(value.substring(0, value.length() - 2));
            }
        } catch (NumberFormatException ignored) {
            // fall through
        }
        return def;
    }

    public int getDotCount() {
        return dotCount;
    }

    public List<Dot> getPattern() {
        return new ArrayList<>(pattern);
    }

    public void setViewMode(@PatternViewMode int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    /** Removes the drawn pattern, returns to CORRECT mode and reports onCleared. */
    public void clearPattern() {
        resetPattern();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : used) {
            java.util.Arrays.fill(row, false);
        }
        inProgress = false;
        viewMode = PatternViewMode.CORRECT;
        invalidate();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** Dot whose hit circle (70% of the smaller cell side) contains (x, y), or null. */
    private Dot hitDot(float x, float y) {
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return dots[r][c];
                }
            }
        }
        return null;
    }

    /** Adds dot (and any unused dots lying exactly on the straight line from the last dot). Returns true if something was added. */
    private boolean addDot(Dot dot) {
        if (used[dot.getRow()][dot.getColumn()]) {
            return false;
        }
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int dr = dot.getRow() - last.getRow();
            int dc = dot.getColumn() - last.getColumn();
            int steps = gcd(Math.abs(dr), Math.abs(dc));
            for (int s = 1; s < steps; s++) {
                int r = last.getRow() + dr / steps * s;
                int c = last.getColumn() + dc / steps * s;
                if (!used[r][c]) {
                    used[r][c] = true;
                    pattern.add(dots[r][c]);
                }
            }
        }
        used[dot.getRow()][dot.getColumn()] = true;
        pattern.add(dot);
        return true;
    }

    private static int gcd(int a, int b) {
        return b == 0 ? Math.max(a, 1) : gcd(b, a % b);
    }

    /**
     * This stub gives no haptic feedback when a dot is added, unlike the library, which vibrates
     * on each new dot by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                resetPattern();
                fingerX = x;
                fingerY = y;
                Dot hit = hitDot(x, y);
                if (hit != null) {
                    inProgress = true;
                    addDot(hit);
                    notifyStarted();
                    notifyProgress();
                } else {
                    inProgress = false;
                    notifyCleared();
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                fingerX = x;
                fingerY = y;
                Dot hit = hitDot(x, y);
                if (hit != null) {
                    boolean first = pattern.isEmpty();
                    if (addDot(hit)) {
                        if (first) {
                            inProgress = true;
                            notifyStarted();
                        }
                        notifyProgress();
                    }
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (!pattern.isEmpty()) {
                    inProgress = false;
                    List<Dot> done = getPattern();
                    for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                        l.onComplete(done);
                    }
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    resetPattern();
                    notifyCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void notifyStarted() {
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onStarted();
        }
    }

    private void notifyProgress() {
        List<Dot> progress = Collections.unmodifiableList(getPattern());
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onProgress(progress);
        }
    }

    private void notifyCleared() {
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onCleared();
        }
    }

    /**
     * This stub draws every selected dot straight at its full size, unlike the library, which
     * animates the dot's growth when it is selected.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int activeColor = viewMode == PatternViewMode.WRONG ? wrongStateColor : correctStateColor;
        if (!pattern.isEmpty()) {
            path.reset();
            for (int i = 0; i < pattern.size(); i++) {
                Dot d = pattern.get(i);
                float cx = centerX(d.getColumn());
                float cy = centerY(d.getRow());
                if (i == 0) {
                    path.moveTo(cx, cy);
                } else {
                    path.lineTo(cx, cy);
                }
            }
            if (inProgress && fingerX >= 0) {
                path.lineTo(fingerX, fingerY);
            }
            pathPaint.setColor(activeColor);
            pathPaint.setStrokeWidth(pathWidth);
            canvas.drawPath(path, pathPaint);
        }
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                boolean selected = used[r][c];
                dotPaint.setColor(selected ? activeColor : normalStateColor);
                float size = selected ? dotSelectedSize : dotNormalSize;
                canvas.drawCircle(centerX(c), centerY(r), size / 2f, dotPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keep the grid square: use the smaller side unless a side is fixed.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && w > 0) {
            h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(w, MeasureSpec.getSize(heightMeasureSpec)) : w;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && h > 0) {
            w = Math.min(w, h);
        }
        setMeasuredDimension(w, h);
    }
}
