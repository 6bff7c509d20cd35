/*
 * Draws the view's image as a circle, or as a rounded rectangle when the corner attribute is set,
 * by filling the shape with a BitmapShader instead of letting ImageView draw the drawable. Each
 * image setter turns its drawable into a Bitmap. updateShader then rebuilds the shader, the border
 * and image rectangles and the radii from the current view size, and updateMatrix scales the
 * bitmap to cover the image rectangle, centered. onDraw only paints from this cached state, so
 * changes to size, border width or overlay go through updateShader. Calls that arrive before init
 * sets ready are deferred through pendingSetup.
 */
package com.ixnovio.adx.sdk.ad.widget;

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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.a.DensityUtil;

/**
 * @description: An ImageView that draws its image clipped to a circle or a rounded rectangle, with an optional border
 */
public class CircleImageView extends ImageView {

    /**
     * The only scale type accepted: getScaleType reports it and setScaleType rejects every other
     * type, because updateMatrix always does centered cover scaling whatever the type.
     */
    private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
    /**
     * Pixel format for the bitmaps that drawableToBitmap renders from drawables that are not
     * BitmapDrawables.
     */
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    /**
     * imageRect is the area the bitmap fills, while borderRect below spans the full view bounds
     * and is used for the border stroke.
     */
    private final RectF imageRect = new RectF();
    private final RectF borderRect = new RectF();

    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    /**
     * Set when updateShader runs before init has run, so that init replays the update once.
     */
    private boolean pendingSetup;
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Half the shorter side of imageRect, used for the image circle.
     */
    private float circleRadius;
    /**
     * Chosen so that a stroke of borderWidth centered on this radius stays inside the view.
     */
    private float borderRadius;
    private ColorFilter colorFilter;
    /**
     * Stays false until init runs, and updateShader builds no state while it is false.
     */
    private boolean ready;
    private boolean borderOverlay;

    private boolean roundedCorner = false;
    /**
     * Corner radius in pixels for rounded-rectangle mode, kept at 5 when the XML attribute is
     * absent.
     */
    private int cornerRadius =  5;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Defaults are no border, a black color, a border inset rather than overlaid, and circle
        // mode.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);

        roundedCorner = a.getBoolean(R.styleable.CircleImageView_coner, false);
        cornerRadius = a.getDimensionPixelSize(R.styleable.CircleImageView_coner_round, cornerRadius);

        a.recycle();
        // Runs only after the attributes are read, so a deferred updateShader sees the XML border
        // settings.
        init();
    }

    private void init() {

        // The super call is needed because this class's setScaleType never forwards to ImageView.
        super.setScaleType(defaultScaleType);
        ready = true;
        // If an image was set during super's constructor, it is rebuilt here now that fields and
        // attributes are in place.
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    private void updateShader() {
        if (!ready) {
            pendingSetup = true;
            return;
        }
        // A null bitmap, from a null drawable or a failed conversion, leaves the previous shader
        // and geometry untouched.
        if (this.bitmap == null) {
            return;
        }
        this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(this.shader);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(this.borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        borderRect.set(0, 0, getWidth(), getHeight());
        // Example: a 100x80 view with borderWidth 4 gives min(38, 48) = 38, so the stroke centered
        // on radius 38 reaches out to 40, which is half the view's height.
        borderRadius = Math.min((borderRect.height() - this.borderWidth) / 2, (borderRect.width() - this.borderWidth) / 2);
        imageRect.set(borderRect);
        // Without overlay the image shrinks by borderWidth on each side so the border rings it;
        // with overlay the image fills the view and the border is drawn over its edge.
        if (!this.borderOverlay) {
            imageRect.inset(borderWidth, borderWidth);
        }

        // With the 100x80 view and border 4, imageRect is 92x72 and circleRadius becomes 36.
        float width = imageRect.height() / (float) 2;
        float width1 = imageRect.width() / (float) 2;
        circleRadius = Math.min(width, width1);
        // The matrix depends on imageRect and the bitmap size set above, so it must be computed
        // after them.
        updateMatrix();
        invalidate();
    }

    private void updateMatrix() {
        final float dx;
        final float dy;
        float scale;
        shaderMatrix.set(null);
            // A cross-multiplied aspect comparison that is true when the bitmap is relatively
            // wider than imageRect, so height is matched and width overflows. Example: a 200x100
            // bitmap into a 92x72 rect gives 14400 > 9200, scale 0.72, a scaled width of 144 and
            // dx = (92 - 144) / 2 = -26.
            if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
                scale = imageRect.height() / (float) bitmapHeight;
                dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
                dy = 0;
            } else {
                scale = imageRect.width() / (float) bitmapWidth;
                dx = 0;
                dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
            }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels and shifted by imageRect's origin, so the centered
        // bitmap lines up with the inset area.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + imageRect.left, (int) (dy + 0.5f) + imageRect.top);
        // shader is non-null here because updateMatrix is called only from updateShader, after the
        // shader has been created.
        shader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }


    public int getBorderWidth() {
        return borderWidth;
    }


    @Override
    public ScaleType getScaleType() {
        return defaultScaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ImageView's own onDraw is never called, so the shader-filled shape is the only content
        // and nothing is drawn without a drawable.
        if (getDrawable() == null) {
            return;
        }
        // Rounded mode fills imageRect and strokes borderRect with the same cornerRadius, while
        // circle mode centers both circles on the view.
        if(roundedCorner){
            canvas.drawRoundRect(imageRect, cornerRadius, cornerRadius, imagePaint);

            if (borderWidth != 0) {
                canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
            }
        }else {
            // The center uses integer division, so an odd width puts it half a pixel left of the
            // exact middle.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, imagePaint);
            if (borderWidth != 0) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The geometry reads getWidth and getHeight, which are zero before layout, so it is
        // rebuilt on every size change.
        updateShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only false is accepted, and it is not passed on to super.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor) {

        // Color only affects borderPaint, so a redraw is enough without rebuilding the geometry.
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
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
        // Width changes the inset and both radii, so a full rebuild is needed.
        this.borderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference, and set on imagePaint because the drawable held by super is never
        // drawn.
        if (cf == this.colorFilter) {
            return;
        }
        this.colorFilter = cf;
        imagePaint.setColorFilter(this.colorFilter);
        invalidate();
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The bitmap is kept for the shader, while super's drawable serves only as the null check
        // in onDraw.
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }


    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Read back through getDrawable because super resolves the resource into a drawable.
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is accepted silently and is not forwarded.
        if (scaleType != defaultScaleType) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * Returns a BitmapDrawable's own bitmap, otherwise a new bitmap the drawable is rendered into,
     * or null for a null drawable or when allocation runs out of memory.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // A flat color looks the same at any size, so a 2x2 bitmap is enough once the
                // shader clamps and scales it.
                bitmap = Bitmap.createBitmap(2, 2, bitmapConfig);
            }else {
                System.out.println(drawable+"...."+drawable.getIntrinsicWidth()+"...3");
                if(drawable.getIntrinsicWidth()<=0){
                    // Drawables with no intrinsic width get a square bitmap whose side comes from
                    // DensityUtil.dpToPx.
                    bitmap = Bitmap.createBitmap(DensityUtil.dpToPx(getContext()),DensityUtil.dpToPx(getContext()), bitmapConfig);
                }else {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
                }
            }
            Canvas canvas = new Canvas(bitmap);
            // The bounds match the bitmap, so the drawable is stretched to fill it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

}
