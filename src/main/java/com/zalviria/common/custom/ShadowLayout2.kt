/*
 * Lays out children as a FrameLayout and draws a soft shadow behind a rounded rectangle, trims the
 * children's top corners to rounded ones, and can stroke a border on top. The constructor reads
 * the styled attributes first, then turns the shadow radius and offsets into padding so the shadow
 * has room. onSizeChanged then builds the content rectangle inside that padding, plus an inset
 * border rectangle. dispatchDraw paints shadow, children and border in that order. All three steps
 * share one Paint and reset it after use.
 */
package com.zalviria.common.custom

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zalviria.common.R
import com.zalviria.common.utils.containsFlag
import com.zalviria.common.utils.createPaint
import com.zalviria.common.utils.dpf2pxf
import com.zalviria.common.utils.helpGreenCurtain
import com.zalviria.common.utils.utilReset
import kotlin.math.abs
import kotlin.properties.Delegates

/**
 *可设置圆角的Layout
 */
class ShadowLayout2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    companion object {
        const val debug = false

        const val default_shadowColor = Color.BLACK
        const val default_shadowRadius = 0.0f
        const val default_dx = 0.0f
        const val default_dy = 0.0f
        const val default_cornerRadius = 0.0f
        const val default_borderColor = Color.RED
        const val default_borderWidth = 0.0f

        /**
         * Left is bit 3 while top, right and bottom are bits 0 to 2, so sl_shadowSides is matched
         * against these bits, and FLAG_SIDES_ALL (15) is the default.
         */
        private const val FLAG_SIDES_LEFT = 1 shl 3  // 0b1000
        private const val FLAG_SIDES_TOP = 1 shl 0   // 0b0001
        private const val FLAG_SIDES_RIGHT = 1 shl 1 // 0b0010
        private const val FLAG_SIDES_BOTTOM = 1 shl 2 // 0b0100
        private const val FLAG_SIDES_ALL = FLAG_SIDES_LEFT or
                FLAG_SIDES_TOP or FLAG_SIDES_RIGHT or FLAG_SIDES_BOTTOM // 0b1111
        const val default_shadowSides = FLAG_SIDES_ALL
    }


    @ColorInt
    private var mShadowColor: Int = 0
    private var mShadowRadius = default_shadowRadius
    private var mDx = default_dx
    private var mDy = default_dy
    /**
     * mCornerRadius shapes the shadow and border, while only the two top per-corner radii are
     * used, when trimming children.
     */
    private var mCornerRadius = 0f
    private var mRightTopRadius = 0f
    private var mLeftTopRadius = 0f
    private var mLeftBottomRadius = 0f
    private var mRightBottomRadius = 0f
    @ColorInt
    private var mBorderColor: Int = 0
    private var mBorderWidth: Float = default_borderWidth
    private var mShadowSides: Int = default_shadowSides

    /**
     * Shared by shadow, child layer and border; each of those steps calls utilReset on it after
     * drawing.
     */
    private var mPaint: Paint = createPaint(color = Color.WHITE)
    private var mHelpPaint: Paint = createPaint(color = Color.RED)

    //内容区域
    private var mContentRF: RectF by Delegates.notNull()

    //内容区域 除去 边框后的区域
    private var mBorderRF: RectF? = null

    /**
     * Delegates.notNull throws IllegalStateException if read before assignment; this is set in
     * initDrawAttributes, and mContentRF is set in onSizeChanged.
     */
    private var mXfermode: PorterDuffXfermode by Delegates.notNull()

    /**
     * Reused for every frame's corner mask and emptied after each use.
     */
    private var mPath = Path()

    /**
     * processPadding must run after initAttributes, since the padding is computed from the shadow
     * radius, offsets and side flags it reads.
     */
    init {
        initAttributes(context, attrs)
        initDrawAttributes()
        processPadding()

        // 阴影层需要软件绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Any attribute missing from XML falls back to its default, and the TypedArray is recycled in
     * finally even if a read throws.
     */
    private fun initAttributes(context: Context, attributeSet: AttributeSet?) {
        val a: TypedArray? = context.obtainStyledAttributes(attributeSet, R.styleable.ShadowLayout2)
        try {
            if (a != null) {
                mShadowColor = a.getColor(R.styleable.ShadowLayout2_sl_shadowColor, default_shadowColor)
                mShadowRadius = a.getDimension(R.styleable.ShadowLayout2_sl_shadowRadius,
                    context.dpf2pxf(default_shadowRadius))
                mDx = a.getDimension(R.styleable.ShadowLayout2_sl_dx, default_dx)
                mDy = a.getDimension(R.styleable.ShadowLayout2_sl_dy, default_dy)
                mCornerRadius = a.getDimension(R.styleable.ShadowLayout2_sl_cornerRadius, context.dpf2pxf(
                    default_cornerRadius))
                mLeftTopRadius = a.getDimension(R.styleable.ShadowLayout2_sl_leftTopRadius,
                    context.dpf2pxf(0f))
                mLeftBottomRadius = a.getDimension(R.styleable.ShadowLayout2_sl_leftBottomRadius,
                    context.dpf2pxf(0f))
                mRightTopRadius = a.getDimension(R.styleable.ShadowLayout2_sl_rightTopRadius,
                    context.dpf2pxf(0f))
                mRightBottomRadius = a.getDimension(R.styleable.ShadowLayout2_sl_rightBottomRadius,
                    context.dpf2pxf(0f))

                mBorderColor = a.getColor(R.styleable.ShadowLayout2_sl_borderColor,
                    default_borderColor)
                mBorderWidth = a.getDimension(R.styleable.ShadowLayout2_sl_borderWidth,
                    context.dpf2pxf(default_borderWidth))
                mShadowSides = a.getInt(R.styleable.ShadowLayout2_sl_shadowSides, default_shadowSides)
            }
        } finally {
            a?.recycle()
        }
    }

    //绘制时会用到的一些属性
    private fun initDrawAttributes() {
        mXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    /**
     * Padding replaces any padding given in XML. Example: radius 10.6 and dx -4 give offsetX =
     * (10.6 + 4).toInt() = 14, and a side without its flag gets 0.
     */
    private fun processPadding() {
        val offsetX = (mShadowRadius + abs(mDx)).toInt()
        val offsetY = (mShadowRadius + abs(mDy)).toInt()
        setPadding(
            if (mShadowSides.containsFlag(FLAG_SIDES_LEFT)) offsetX else 0,
            if (mShadowSides.containsFlag(FLAG_SIDES_TOP)) offsetY else 0,
            if (mShadowSides.containsFlag(FLAG_SIDES_RIGHT)) offsetX else 0,
            if (mShadowSides.containsFlag(FLAG_SIDES_BOTTOM)) offsetY else 0
        )
    }

    /**
     * The content rectangle is the view minus the shadow padding; the shadow and the corner mask
     * are both drawn on it.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //布局展开完成后再来确定区域
        mContentRF = RectF(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (w - paddingRight).toFloat(),
            (h - paddingBottom).toFloat()
        )

        // 按边线宽度 1/3 缩绘制进
        val pad = mBorderWidth / 3
        // With zero border width mBorderRF stays null and drawBorder does nothing.
        if (pad > 0) {
            mBorderRF = RectF(
                mContentRF.left + pad,
                mContentRF.top + pad,
                mContentRF.right - pad,
                mContentRF.bottom - pad
            )
        }
    }

    /**
     * Shadow is drawn first so children cover it, and the border last so it sits above them.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        if (canvas == null) return

        canvas.helpGreenCurtain(debug)

        drawShadow(canvas)

        canvas.drawChild {
            super.dispatchDraw(it)
        }

        drawBorder(canvas)
    }

    private fun drawShadow(canvas: Canvas) {
        canvas.save()

        // The shadow is cast by a white filled round rect, so that white fill stays visible
        // wherever children leave gaps.
        mPaint.setShadowLayer(mShadowRadius, mDx, mDy, mShadowColor)
        canvas.drawRoundRect(
            mContentRF, mCornerRadius, mCornerRadius,
            mPaint
        )

        mPaint.utilReset()
        canvas.restore()
    }

    /**
     * Children are drawn into an offscreen layer so the DST_OUT mask erases only their pixels, not
     * the shadow already on the canvas; restore composites the layer back.
     */
    private fun Canvas.drawChild(func: (Canvas) -> Unit) {
        this.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), mPaint, Canvas.ALL_SAVE_FLAG)

        func(this)

        // 用 DST_OUT 擦除顶部圆角以外的子 View 内容
        val arrayAndroidR = floatArrayOf(
            mLeftTopRadius, mLeftTopRadius,     // top left radius in px
            mRightTopRadius, mRightTopRadius,    // top right radius in px

            0f, 0f,   // bottom right radius in px
            0f, 0f    // bottom left radius in px
        )
        // Under EVEN_ODD the overlap of the rectangle and rounded rectangle cancels out, leaving
        // only the slivers outside the top corners, which are then erased. The bottom radii are 0,
        // so bottom corners stay square.
        mPath.addRect(mContentRF, Path.Direction.CW)
        mPath.addRoundRect(mContentRF, arrayAndroidR, Path.Direction.CW)
        mPath.fillType = Path.FillType.EVEN_ODD

        mPaint.setXfermode(mXfermode)
        drawPath(mPath, mPaint)

        // Without resetting, the xfermode would leak into the border stroke and the path would
        // pile up shapes across frames.
        mPaint.utilReset()
        mPath.reset()

        this.restore()
    }

    /**
     * 绘制边框
     */
    private fun drawBorder(canvas: Canvas) {
        if (mBorderRF != null) {
            canvas.save()

            // The stroke is centred on mBorderRF, which is inset by a third of the width. Example:
            // width 6 gives an inset of 2, so the stroke reaches 3 either side and spills 1 px
            // past the content rectangle.
            mPaint.strokeWidth = mBorderWidth
            mPaint.style = Paint.Style.STROKE
            mPaint.color = mBorderColor

            canvas.drawRoundRect(
                mBorderRF!!,
                mCornerRadius,
                mCornerRadius,
                mPaint
            )

            mPaint.utilReset()

            canvas.restore()
        }
    }

}
