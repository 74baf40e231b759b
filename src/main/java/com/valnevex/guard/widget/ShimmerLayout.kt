/*
 * Draws a pulsing circle over a RelativeLayout's children: a filled circle grows from the centre
 * while its alpha fades, then restarts, looping until stopped. startShimmer waits for layout if
 * the view has no width yet, measures the view, then starts a cached AnimatorSet whose update
 * listeners write radius and paint alpha. dispatchDraw reads those values on each redraw.
 * stopShimmer tears the set down and drops the cache, so the next start rebuilds it with the
 * current size and duration. The shimmering flag decides whether the circle is painted at all.
 */
package com.valnevex.guard.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

class ShimmerLayout @JvmOverloads constructor(
    private val context: Context?, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    var paint: Paint? = null
    private var centerX = 0
    private var centerY = 0
    var radius = 0
    private var measuredWidth = 0
    private var measuredHeight = 0
    var shimmering = false
    private var animationStarted = false
    private var animatorSet: AnimatorSet? = null
    private var maxRadius = 0
    private var shimmerStep = 0
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    // Constants
    private val invalidateDelay = 50

    // Configurable properties
    private val rippleColor = Color.WHITE

    /**
     * Read only when the animator set is built, so a change through setShimmerAnimationDuration
     * applies from the next start after a stop.
     */
    private var shimmerDuration = 1000

    // Defaults
    private val defaultDuration = 1000


    /**
     * Built once and cached in animatorSet; the radius range is captured at build time from radius
     * and maxRadius, so it must first be read after initDimensions has run.
     */
    private val shimmerAnimation: AnimatorSet?
        get() {
            if (animatorSet != null) {
                return animatorSet
            }

            val radiusAnimator = ValueAnimator.ofInt(radius, maxRadius)
            radiusAnimator.duration = shimmerDuration.toLong()
            radiusAnimator.repeatMode = ValueAnimator.RESTART
            radiusAnimator.repeatCount = ValueAnimator.INFINITE
            radiusAnimator.interpolator = LinearInterpolator()
            radiusAnimator.addUpdateListener { animation ->
                radius = animation.animatedValue as Int
                invalidate()
            }

            radiusAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationRepeat(animation: Animator) {
                    // Each cycle starts again from a zero radius with drawing enabled.
                    radius = 0
                    shimmering = true
                }
            })

            val alphaAnimator = ValueAnimator.ofInt(0x4C, 0x1E)
            alphaAnimator.duration = shimmerDuration.toLong()
            alphaAnimator.repeatMode = ValueAnimator.RESTART
            alphaAnimator.repeatCount = ValueAnimator.INFINITE
            alphaAnimator.interpolator = LinearInterpolator()
            alphaAnimator.addUpdateListener { animation -> paint!!.alpha = animation.animatedValue as Int }

            alphaAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationRepeat(animation: Animator) {
                    // Restores the starting alpha at each cycle so the fade begins afresh.
                    paint!!.alpha = 0x4C
                }
            })

            animatorSet = AnimatorSet()
            animatorSet!!.playTogether(radiusAnimator, alphaAnimator)
            animatorSet!!.duration = shimmerDuration.toLong()

            return animatorSet
        }

    init {
        initPaint()
    }

    private fun initPaint() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Clears the flag that lets a layout skip drawing itself.
        setWillNotDraw(false)
        paint!!.color = rippleColor
        paint!!.alpha = 128
    }

    private fun initDimensions() {
        centerX = width / 2

        centerY = height / 2

        measuredWidth = getMeasuredWidth()

        measuredHeight = getMeasuredHeight()
        // Half the larger side plus 20 pixels, so the circle slightly overshoots the view; a 300
        // by 200 view gives 150 + 20 = 170.
        maxRadius = Math.max(measuredWidth, measuredHeight) / 2 + 20
        radius = 0
        shimmering = true
        shimmerStep = maxRadius / 20
    }

    fun startShimmer() {
        @Suppress("DEPRECATION")
        if (!animationStarted) {
            if (width == 0) {
                // Wait until the view has been laid out before starting
                preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Removes itself first so the restart happens once; returning true lets
                        // this frame draw.
                        viewTreeObserver.removeOnPreDrawListener(this)
                        startShimmer()
                        return true
                    }
                }
                viewTreeObserver.addOnPreDrawListener(preDrawListener)
            } else {
                initDimensions()
                shimmerAnimation!!.start()
                animationStarted = true
            }
        }
    }

    fun stopShimmer() {
        @Suppress("DEPRECATION")
        if (preDrawListener != null) {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }

        if (animatorSet != null) {
            animatorSet!!.end()
            animatorSet!!.removeAllListeners()
            animatorSet!!.cancel()
        }

        animatorSet = null

        shimmering = false
        // The delayed redraw runs dispatchDraw with shimmering false, which clears the last circle
        // from the screen.
        postInvalidateDelayed(invalidateDelay.toLong())

        animationStarted = false
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The circle is drawn after the children, so it lies on top of them.
        super.dispatchDraw(canvas)
        if (shimmering) {
            canvas.save()
            if (paint != null) canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius.toFloat(), paint!!)
            canvas.restore()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }


    fun setRippleColor(rippleColor: Int) {
        // Sets the paint's colour, including its alpha, until the alpha animator next writes an
        // alpha of its own; the change shows on the next redraw.
        paint!!.color = rippleColor
    }

    fun setShimmerAnimationDuration(duration: Int) {
        shimmerDuration = duration
    }
}
