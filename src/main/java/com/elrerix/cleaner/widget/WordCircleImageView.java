package com.elrerix.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/** A round image (an avatar) that a user taps: it shows its contentDescription as a word, as WordImageView does. */
public class WordCircleImageView extends TransableCircleImageView {

  public final Paint wordPaint = WordImageView.wordPaint(this);

  public WordCircleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(Math.max(getMeasuredWidth(), WordImageView.wordSize(this, wordPaint, true)),
        Math.max(getMeasuredHeight(), WordImageView.wordSize(this, wordPaint, false)));
  }

  @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    WordImageView.drawWord(this, canvas, wordPaint);
  }
}
