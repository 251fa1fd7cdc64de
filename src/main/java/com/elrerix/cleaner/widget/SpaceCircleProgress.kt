/*
 * A circular progress view that draws, centred in its bounds, a filled disc, a full ring track, a
 * clockwise progress arc starting at 12 o'clock, and an optional icon. init reads sizes and
 * colours from the SpaceCircleProgress styleable and builds the three paints once. onSizeChanged
 * stores the size that every draw step uses to find the centre. setProgress jumps straight to a
 * value, while setProgressSmooth steps through values emitted by Emitter and redraws on each one.
 */
package com.elrerix.cleaner.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import com.elrerix.cleaner.R

import app.util.BitmapUtils
import app.util.RxUtils

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer

class SpaceCircleProgress : View {

    //内层背景
    private var radius: Float? = null
    /**
     * Together with radius, this sets the track ring, which spans from radius out to radius +
     * strokeWidth.
     */
    private var strokeWidth: Float? = null
    private var fillColor: Int? = null
    private var trackColor: Int? = null

    //progress
    private var progressRadius: Float? = null
    private var progressStrokeWidth: Float? = null
    private var progressColor: Int? = null

    //icon
    private var icon: Drawable? = null
    private var iconSize: Float? = null

    /**
     * Created once in init, after every colour and width has been read, so the !! dereferences in
     * init and the draw methods do not fail.
     */
    private var fillPaint: Paint? = null
    private var trackPaint: Paint? = null
    private var progressPaint: Paint? = null

    /**
     * These stay 0 until the first onSizeChanged, so a draw before layout centres everything on
     * the view's top-left corner.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * drawProgress maps 100 to a full 360° sweep.
     */
    private var progress = 0

    private var iconBitmap: Bitmap? = null

    /**
     * Holds the running smooth animation so that a new setProgressSmooth call can cancel it.
     */
    private var smoothDisposable: Disposable? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs, defStyleAttr)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.SpaceCircleProgress,
            defStyle, 0
        )
        //定义内层背景
        radius = ta.getDimension(R.styleable.SpaceCircleProgress_space_circle_radius, 72F)
        // getDimension returns pixels, so fallbacks such as 72F and 40F are used as raw pixels
        // without any density conversion.
        strokeWidth = ta.getDimension(R.styleable.SpaceCircleProgress_space_circle_strokeWidth, 40F)
        fillColor = ta.getColor(R.styleable.SpaceCircleProgress_space_circle_fillColor, Color.WHITE)
        trackColor = ta.getColor(
            R.styleable.SpaceCircleProgress_space_circle_trackColor,
            Color.parseColor("#F6F9FE")
        )

        //定义进度条
        progressRadius =
            ta.getDimension(R.styleable.SpaceCircleProgress_space_circle_progress_radius, 64F)
        progressStrokeWidth =
            ta.getDimension(R.styleable.SpaceCircleProgress_space_circle_progress_strokeWidth, 56F)
        progressColor = ta.getColor(
            R.styleable.SpaceCircleProgress_space_circle_progressColor,
            Color.parseColor("#2EB0FF")
        )
        progress = ta.getInteger(R.styleable.SpaceCircleProgress_space_circle_progress, 0)

        //icon
        icon = ta.getDrawable(R.styleable.SpaceCircleProgress_space_circle_icon)
        iconSize = ta.getDimension(R.styleable.SpaceCircleProgress_space_circle_icon_size, 44F)

        // Called only after the last attribute read, because the TypedArray must not be used once
        // it is recycled.
        ta.recycle()

        fillPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = fillColor!!
            isDither = true
        }

        trackPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = trackColor!!
            isDither = true
            // The qualifier is needed because, inside apply, strokeWidth would refer to the
            // Paint's own property.
            strokeWidth = this@SpaceCircleProgress.strokeWidth!!
        }

        progressPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = progressColor!!
            isDither = true
            strokeWidth = progressStrokeWidth!!
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (canvas == null) {
            return
        }
        // Order matters: each later layer paints over the earlier ones, so the icon ends up on
        // top.
        drawFill(canvas)
        drawTrack(canvas)
        drawProgress(canvas)
        drawIcon(canvas)
    }

    private fun drawFill(canvas: Canvas) {
        canvas.save()
        canvas.translate((viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
        canvas.drawCircle(0F, 0F, radius!!, fillPaint!!)
        canvas.restore()
    }

    private fun drawTrack(canvas: Canvas) {
        canvas.save()
        canvas.translate((viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
        // The stroke is centred on the oval's edge, so using radius + strokeWidth/2 puts the
        // ring's inner edge at radius. With the defaults 72 and 40, the oval's half-size is 92 and
        // the ring covers 72 to 112.
        canvas.drawArc(
            RectF(
                -(radius!! + strokeWidth!! / 2),
                -(radius!! + strokeWidth!! / 2),
                radius!! + strokeWidth!! / 2,
                radius!! + strokeWidth!! / 2
            ), 0F, 360F, false, trackPaint!!
        )
        canvas.restore()
    }

    private fun drawIcon(canvas: Canvas) {
        // When no icon attribute is set, nothing is drawn and no bitmap is created.
        icon ?: return
        canvas.save()
        canvas.translate((viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
        // The drawable is turned into a bitmap lazily on the first draw and then reused.
        if (iconBitmap == null) {
            iconBitmap = BitmapUtils.drawableToBitmap(icon!!)
        }
        val w = iconBitmap!!.width
        val h = iconBitmap!!.height
        // This scales each axis on its own to a square of iconSize*2. For example, a 100x50 bitmap
        // with iconSize 44 gives sw 0.88 and sh 1.76, so the result is 88x88.
        val sw = iconSize!! * 2 / w
        val sh = iconSize!! * 2 / h
        val matrix = Matrix()
        matrix.postScale(sw, sh)
        val bitmap =
            Bitmap.createBitmap(iconBitmap!!, 0, 0, w, h, matrix, true)
        // Offsetting by -iconSize centres the 2*iconSize square on the translated origin.
        canvas.drawBitmap(bitmap, -iconSize!!, -iconSize!!, Paint())
        canvas.restore()
    }

    private fun drawProgress(canvas: Canvas) {
        canvas.save()
        canvas.translate((viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
        // The sweep starts at -90°, which is 12 o'clock. Integer multiplication happens before the
        // float division, so progress 25 gives 9000/100F = 90°.
        canvas.drawArc(
            RectF(
                -(progressRadius!! + progressStrokeWidth!! / 2),
                -(progressRadius!! + progressStrokeWidth!! / 2),
                progressRadius!! + progressStrokeWidth!! / 2,
                progressRadius!! + progressStrokeWidth!! / 2
            ), -90F, progress * 360 / 100F, false, progressPaint!!
        )
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

    fun setProgress(p: Int) {
        // A smooth animation that is still running is not cancelled here, so its next emission
        // will overwrite this value.
        progress = p
        invalidate()
    }

    fun setProgressSmooth(p: Int) {
        // Cancels any earlier animation so that two emitters never fight over progress.
        smoothDisposable?.dispose()
        Observable.create(Emitter(p))
            .compose(RxUtils.singleIoToMain())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                    smoothDisposable = d
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}

                override fun onNext(value: Int) {
                    // Each emitted value replaces progress and triggers a redraw.
                    progress = value
                    invalidate()
                }
            })
    }

    // 从0逐个发射到目标进度，每次间隔20ms
    class Emitter(private val target: Int) : ObservableOnSubscribe<Int> {
        override fun subscribe(emitter: ObservableEmitter<Int>) {
            // A negative target emits nothing.
            if (target < 0) return
            var temp = 0
            // Emits every value from 0 up to and including target. For target 3, that is 0, 1, 2,
            // 3; for target 0, it is only 0.
            do {
                emitter.onNext(temp)
                try {
                    // The 20 ms sleep blocks whichever thread the composed transformer subscribes
                    // on. An interruption is swallowed, so the loop keeps going.
                    Thread.sleep(20)
                } catch (e: Exception) {
                }
            } while (temp++ != target)
        }
    }
}
