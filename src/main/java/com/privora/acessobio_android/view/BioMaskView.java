package com.privora.acessobio_android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.privora.acessobio_android.R;
import com.privora.acessobio_android.activities.SelfieXActivity;

/**
 * The selfie screen's mask: the screen covered in the mask color, less an oval where the face goes.
 * The oval takes the screen's frame proportions: 20% side margins, top at 30% and 30% high.
 * The view draws in its own layer, so that clearing the oval shows the camera preview beneath it.
 */
@SuppressLint("ViewConstructor")
public class BioMaskView extends View {

    public enum MaskType {
        SELFIE
    }

    private final MaskType maskType;
    private final SelfieXActivity activity;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BioMaskView(Context context, MaskType maskType, SelfieXActivity activity, Integer color) {
        super(context);
        this.maskType = maskType;
        this.activity = activity;
        maskPaint.setColor(color);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public BioMaskView(Context context, MaskType maskType, SelfieXActivity activity) {
        this(context, maskType, activity, ContextCompat.getColor(context, R.color.unico_color_background));
    }

    /** Where the face goes, in this view's coordinates. */
    public RectF getFrame() {
        float width = activity.getWidthPixels();
        float height = activity.getHeightPixels();
        return new RectF(width * 0.2F, height * 0.3F, width * 0.8F, height * 0.6F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        canvas.drawOval(getFrame(), clearPaint);
    }
}
