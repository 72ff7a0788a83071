/*
 * Everything is drawn in onDraw from fields that the setters and touch handling change, and each
 * change calls invalidate. The box rectangle is computed on each size change and shared by drawing
 * and hit testing. An animator started on attach drives a 0-to-1 fraction that places the scan
 * line inside the box, and it is cancelled on detach. The light state is kept in lightOn, and the
 * matching hint text is kept in contentDescription.
 */
package com.bririlor.scanner2.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.scanview.ScanListener
import util.DensityUtil

/**
 * The overlay over the camera preview: a mask around a centred square scan box (4/5 of the shorter side, at most
 * 300 dp) with its border, corners and a moving scan line. While dark it shows the flash-light drawable and text
 * for the light's state; a tap in the box goes to the ScanListener, whose answer is the light's new state.
 */
class ScanBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var animator: ValueAnimator? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val box = Rect()
    private var maskColor = 0
    private var cornerColor = 0
    private var borderColor = 0
    private var scanLineColors: List<Int> = emptyList()
    private var flashLightOffDrawable = 0
    private var flashLightOnDrawable = 0
    private var flashLightOffText = ""
    private var flashLightOnText = ""
    private var dark = false
    private var lightOn = false
    private var listener: ScanListener? = null
    private var scanLine = 0f

    fun setMaskColor(color: Int) { maskColor = color }
    fun setCornerColor(color: Int) { cornerColor = color }
    fun setBorderColor(color: Int) { borderColor = color }
    fun setScanLineColor(colors: List<Int>) { scanLineColors = colors }
    fun setFlashLightOffDrawable(resId: Int) { flashLightOffDrawable = resId }
    fun setFlashLightOnDrawable(resId: Int) { flashLightOnDrawable = resId }
    fun setScanBoxClickListener(listener: ScanListener) { this.listener = listener }

    /** The text shown while the light is on (it tells how to turn it off). */
    fun setFlashLightOffText(text: String) {
        flashLightOffText = text
        // Re-applying the current state rewrites contentDescription, so the new text shows at once
        // without changing the light.
        showLight(lightOn)
    }

    /** The text shown while the light is off (it tells how to turn it on). */
    fun setFlashLightOnText(text: String) {
        flashLightOnText = text
        showLight(lightOn)
    }

    /** Dark surroundings: the flash-light control is shown and a tap reaches the listener. */
    fun setDark(dark: Boolean) {
        this.dark = dark
        invalidate()
    }

    private fun showLight(on: Boolean) {
        lightOn = on
        // contentDescription doubles as the drawn hint: with the light on it holds the off text,
        // and with the light off it holds the on text.
        contentDescription = if (on) flashLightOffText else flashLightOnText
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new animator is made on every attach. Each pass takes 2000 ms and starts again from
        // the top, because the default repeat mode is RESTART.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                scanLine = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // For example, a 1080 x 1920 view gives 1080 * 4 / 5 = 864 px, unless the 300 dp cap
        // converts to less. An 864 px box then spans x 108..972 and y 528..1392.
        val size = (Math.min(w, h) * 4 / 5).coerceAtMost(DensityUtil.dp2px(context, 300f))
        box.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2)
    }

    override fun onDraw(canvas: Canvas) {
        paint.shader = null
        paint.style = Paint.Style.FILL
        paint.color = maskColor
        // The four mask rectangles cover the strips above and below the box at full width, then
        // the strips left and right at the box's height, so the box itself stays clear.
        canvas.drawRect(0f, 0f, width.toFloat(), box.top.toFloat(), paint)
        canvas.drawRect(0f, box.bottom.toFloat(), width.toFloat(), height.toFloat(), paint)
        canvas.drawRect(0f, box.top.toFloat(), box.left.toFloat(), box.bottom.toFloat(), paint)
        canvas.drawRect(box.right.toFloat(), box.top.toFloat(), width.toFloat(), box.bottom.toFloat(), paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = DensityUtil.dp2px(context, 1f).toFloat()
        paint.color = borderColor
        canvas.drawRect(box, paint)

        val corner = DensityUtil.dp2px(context, 20f).toFloat()
        paint.strokeWidth = DensityUtil.dp2px(context, 4f).toFloat()
        paint.color = cornerColor
        val l = box.left.toFloat(); val t = box.top.toFloat(); val r = box.right.toFloat(); val b = box.bottom.toFloat()
        // Each corner is two 20 dp lines from the box's corner point, one along each edge. That
        // makes eight lines in all, at four floats per line.
        canvas.drawLines(floatArrayOf(
            l, t, l + corner, t, l, t, l, t + corner,
            r, t, r - corner, t, r, t, r, t + corner,
            l, b, l + corner, b, l, b, l, b - corner,
            r, b, r - corner, b, r, b, r, b - corner
        ), paint)

        // LinearGradient needs at least two colors, so with fewer the scan line is not drawn at
        // all.
        if (scanLineColors.size > 1) {
            val y = t + box.height() * scanLine
            paint.style = Paint.Style.FILL
            paint.shader = LinearGradient(l, y, r, y, scanLineColors.toIntArray(), null, Shader.TileMode.CLAMP)
            canvas.drawRect(l, y, r, y + DensityUtil.dp2px(context, 2f), paint)
            paint.shader = null
        }

        if (dark) {
            // lightOn picks the on drawable, so the icon shows the current state. A zero id draws
            // no icon, but the text is still drawn.
            val drawableId = if (lightOn) flashLightOnDrawable else flashLightOffDrawable
            val icon = DensityUtil.dp2px(context, 32f)
            if (drawableId != 0) {
                context.getDrawable(drawableId)?.apply {
                    // The icon spans from two icon heights to one icon height above the box
                    // bottom, and the text baseline sits half an icon above the bottom.
                    setBounds(box.centerX() - icon / 2, box.bottom - icon * 2, box.centerX() + icon / 2, box.bottom - icon)
                    draw(canvas)
                }
            }
            paint.style = Paint.Style.FILL
            paint.color = Color.WHITE
            paint.textSize = DensityUtil.dp2px(context, 14f).toFloat()
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(contentDescription?.toString() ?: "", box.exactCenterX(), b - icon / 2f, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false when not dark or outside the box lets the touch reach other views.
        // Returning true for every event inside the box claims the gesture, so ACTION_UP arrives
        // here.
        if (!dark || !box.contains(event.x.toInt(), event.y.toInt())) {
            return false
        }
        if (event.action == MotionEvent.ACTION_UP) {
            performClick()
            // The listener's answer becomes the new state in place of a local toggle, so the view
            // shows whatever state the listener reports. With no listener, nothing changes.
            listener?.let { showLight(it.onFlashLightClick()) }
        }
        return true
    }
}
