package com.elrerix.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Icon button whose art is a placeholder: it shows its contentDescription as a word over its image, widens to fit
 * the word, and so shows and hides the word with itself.
 */
public class WordImageView extends TransableImageView {

  public final Paint wordPaint = wordPaint(this);

  public WordImageView(Context context) {
    super(context);
  }

  public WordImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WordImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(Math.max(getMeasuredWidth(), wordSize(this, wordPaint, true)),
        Math.max(getMeasuredHeight(), wordSize(this, wordPaint, false)));
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawWord(this, canvas, wordPaint);
  }

  static Paint wordPaint(View view) {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
        view.getResources().getDisplayMetrics()));
    paint.setTextAlign(Paint.Align.CENTER);
    return paint;
  }

  /** How wide (or high) the view must be to show its word with a margin: 0 without a word. */
  static int wordSize(View view, Paint paint, boolean width) {
    CharSequence word = view.getContentDescription();
    if (word == null || word.length() == 0) {
      return 0;
    }
    int margin = (int) paint.getTextSize();
    return width ? (int) paint.measureText(word.toString()) + margin : (int) paint.getFontSpacing() + margin / 2;
  }

  /** White word on a dark band across the middle, readable over any art. */
  static void drawWord(View view, Canvas canvas, Paint paint) {
    CharSequence word = view.getContentDescription();
    if (word == null || word.length() == 0) {
      return;
    }
    float half = paint.getFontSpacing() / 2 + 2;
    float middle = view.getHeight() / 2f;
    paint.setColor(0xB0000000);
    canvas.drawRect(0, middle - half, view.getWidth(), middle + half, paint);
    paint.setColor(Color.WHITE);
    Paint.FontMetrics metrics = paint.getFontMetrics();
    canvas.drawText(word.toString(), view.getWidth() / 2f, middle - (metrics.ascent + metrics.descent) / 2, paint);
  }
}
