/*
 * Draws its image as a center-cropped circle with an optional fill and border ring. updateShader
 * turns the current bitmap and size into a BitmapShader, radii and a shader matrix, and onDraw
 * paints from those results. Image setters convert their input into the bitmap field first,
 * geometry setters rerun updateShader, and color setters just invalidate. Calls made before init()
 * are only flagged in pendingUpdate and replayed by init().
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.elrerix.cleaner.R;

import app.util.BitmapUtils;

public class TransableCircleImageView extends TransableImageView {

	public static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.TRANSPARENT;
	private static final int DEFAULT_FILL_COLOR = Color.TRANSPARENT;
	private static final boolean DEFAULT_BORDER_OVERLAY = false;

	public final RectF imageRect = new RectF();
	public final RectF viewRect = new RectF();

	public BitmapShader shader;
	public Bitmap bitmap;
	public int bitmapWidth;
	public int bitmapHeight;

	public float borderRadius;
	public float fillRadius;

	public final Matrix shaderMatrix = new Matrix();
	public final Paint bitmapPaint = new Paint();
	public final Paint borderPaint = new Paint();
	public final Paint fillPaint = new Paint();

	public int borderColor = DEFAULT_BORDER_COLOR;
	public int borderWidth = DEFAULT_BORDER_WIDTH;
	public int fillColor = DEFAULT_FILL_COLOR;

	/**
	 * False until init(); any setter reached from the superclass constructor runs before field
	 * initializers such as imageRect, so updateShader must not touch them yet.
	 */
	public boolean initialized;
	public boolean borderOverlay;
	public boolean pendingUpdate;

	public ColorFilter colorFilter;

	public TransableCircleImageView(Context context) {
		super(context);
		init();
	}

	public TransableCircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TransableCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

		// styleable indices: 5 border width, 3 border color, 4 border overlay, 6 fill color
		borderWidth = a.getDimensionPixelSize(5, DEFAULT_BORDER_WIDTH);
		borderColor = a.getColor(3, DEFAULT_BORDER_COLOR);
		borderOverlay = a.getBoolean(4, DEFAULT_BORDER_OVERLAY);
		fillColor = a.getColor(6, DEFAULT_FILL_COLOR);

		a.recycle();

		init();
	}

	public final Bitmap toBitmap(Drawable drawable) {
		return BitmapUtils.drawableToBitmap(drawable);
	}

	
	public void drawBorder(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, borderRadius, borderPaint);
	}

	public void updateShader() {
		if (!initialized) {
			pendingUpdate = true;
			return;
		}
		// Not laid out yet; onSizeChanged calls this again once a size exists.
		if(getWidth()==0&&getHeight()==0)
		   return;
		if (bitmap == null) {
			invalidate();
			return;
		}

		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setShader(shader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(fillColor);

		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();

		viewRect.set(0f, 0f, getWidth(), getHeight());

		// A stroke is centered on its path, so removing the full width keeps half the stroke
		// inside each edge: a 100x80 view with borderWidth 4 gives min(38, 48) = 38.
		borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);

		imageRect.set(viewRect);
		// Without overlay the image shrinks by the full border on each side, so that example gives
		// a 92x72 imageRect and fillRadius 36, ending where the ring's inner edge starts.
		if (!borderOverlay) {
			imageRect.inset(borderWidth, borderWidth);
		}

		fillRadius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);

		updateShaderMatrix();
		invalidate();
	}

	/**
	 * Builds a center-crop mapping into imageRect; relies on the shader and the cached bitmap
	 * sizes set by updateShader.
	 */
	public final void updateShaderMatrix() {
		float scale;
		float dx = 0;
		float dy = 0;

		shaderMatrix.set(null);

		// Compares aspect ratios without dividing: true when the bitmap is relatively wider, so
		// height sets the scale and the excess width is split. A 200x100 bitmap in a 100x100 rect
		// gets scale 1.0 and dx -50.
		if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
			scale = imageRect.height() / (float) bitmapHeight;
			dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = imageRect.width() / (float) bitmapWidth;
			dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		// Offsets become whole pixels by adding 0.5 and truncating, then move by imageRect's
		// origin into the border inset.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + imageRect.left, (int) (dy + 0.5f) + imageRect.top);

		shader.setLocalMatrix(shaderMatrix);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public int getFillColor() {
		return fillColor;
	}

	/**
	 * Fixed at CENTER_CROP, the mapping updateShaderMatrix always builds.
	 */
	public ScaleType getScaleType() {
		return DEFAULT_SCALE_TYPE;
	}

	public final void init() {
		super.setScaleType(DEFAULT_SCALE_TYPE);
		initialized = true;
		if (pendingUpdate) {
			updateShader();
			pendingUpdate = false;
		}
	}

	/**
	 * super.onDraw is not called, so only these circles appear; the fill goes first to show
	 * through transparent bitmap pixels and the border last, on top.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}

		if (fillColor != Color.TRANSPARENT) {
			canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, fillRadius, fillPaint);
		}
		canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, fillRadius, bitmapPaint);
		if (borderWidth != 0) {
			drawBorder(canvas);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateShader();
	}

	public void setBorderColor(int borderColor) {
		if (borderColor == this.borderColor) {
			return;
		}

		this.borderColor = borderColor;
		borderPaint.setColor(this.borderColor);
		invalidate();
	}

	/**
	 * The gradient's center is taken from the view size at call time, and updateShader leaves this
	 * shader on borderPaint.
	 */
	public void setBorderColor(int[] gradient) {
		borderPaint.setShader(new SweepGradient(getWidth() / 2.0f, getHeight() / 2.0f, gradient, null));
		invalidate();
	}

	public void setBorderColorResource(int borderColorRes) {
		setBorderColor(getContext().getResources().getColor(borderColorRes));
	}

	public void setBorderOverlay(boolean borderOverlay) {
		if (borderOverlay == this.borderOverlay) {
			return;
		}

		this.borderOverlay = borderOverlay;
		updateShader();
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}

		this.borderWidth = borderWidth;
		updateShader();
	}

	/**
	 * Compared by reference; the filter applies only to the image disc.
	 */
	public void setColorFilter(ColorFilter cf) {
		if (cf == colorFilter) {
			return;
		}

		colorFilter = cf;
		bitmapPaint.setColorFilter(colorFilter);
		invalidate();
	}

	public void setFillColor(int fillColor) {
		if (fillColor == this.fillColor) {
			return;
		}

		this.fillColor = fillColor;
		fillPaint.setColor(fillColor);
		invalidate();
	}

	public void setFillColorResource(int fillColorRes) {
		setFillColor(getContext().getResources().getColor(fillColorRes));
	}

	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		updateShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = toBitmap(drawable);
		updateShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		bitmap = toBitmap(getDrawable());
		updateShader();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		// A null uri clears the bitmap, so nothing but the background draws.
		bitmap = uri != null ? toBitmap(getDrawable()) : null;
		updateShader();
	}
}
