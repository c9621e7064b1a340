/*
 * Draws a stroked oval, in colorBorder, over the frame that the given BioMaskView reports for the
 * face. The oval outlines the hole that the mask clears. The stroke is anti-aliased and 6 dp wide.
 * Nothing is drawn until both the mask view and a colour are set.
 */
package com.privora.acessobio_android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** The border drawn around the mask's oval, in {@link #colorBorder}. */
@SuppressLint("ViewConstructor")
public class BioMaskSilhouette extends View {

    /**
     * Read on every onDraw, so a new value shows up on the view's next draw.
     */
    public Integer colorBorder;

    private BioMaskView bioMaskView;
    private BioMaskView.MaskType maskType;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BioMaskSilhouette(Context context, BioMaskView bioMaskView, BioMaskView.MaskType maskType,
            Integer colorBorder) {
        super(context);
        this.bioMaskView = bioMaskView;
        this.maskType = maskType;
        this.colorBorder = colorBorder;
        borderPaint.setStyle(Paint.Style.STROKE);
        // Converts 6 dp to pixels; at density 2.0 this gives 12 px, and the stroke is centred on
        // the oval's edge.
        borderPaint.setStrokeWidth(6.0F * context.getResources().getDisplayMetrics().density);
    }

    public void setBioMaskView(BioMaskView bioMaskView) {
        this.bioMaskView = bioMaskView;
    }

    public void setMaskType(BioMaskView.MaskType maskType) {
        this.maskType = maskType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a mask view there is no frame, and without a colour there is no paint, so the
        // view stays blank.
        if (bioMaskView == null || colorBorder == null) {
            return;
        }
        borderPaint.setColor(colorBorder);
        canvas.drawOval(bioMaskView.getFrame(), borderPaint);
    }
}
