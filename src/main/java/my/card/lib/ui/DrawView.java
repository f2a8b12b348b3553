/*
 * Records finger strokes as Paths over the card and redraws them all in onDraw. Paths and Paints
 * are parallel lists: each touch-down appends a new Path together with the current pen, and moves
 * and lifts extend the last Path. SetPaint replaces the pen object rather than changing it, so
 * finished strokes keep the colour and style they were started with. Clear empties both lists.
 */
package my.card.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import my.card.lib.common.DimensionConverter;

/**
 * Lets the child draw on the card with a finger. While disabled it lets every touch through to
 * the card below.
 */
public class DrawView extends View {
    /**
     * Index i here must always match index i in Paints; only onTouchEvent and Clear change either
     * list, and each keeps the two lists the same length.
     */
    public ArrayList<Path> Paths = new ArrayList<Path>();
    ArrayList<Paint> Paints = new ArrayList<Paint>();
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the default pen, so a stroke made before any SetPaint call still has a paint.
        SetPaint(0xFFE53935, "6dp");
    }

    /** The pen for the next strokes: a colour and a line style "width[,dash,gap]" (DrawLineStyle). */
    public void SetPaint(int color, String lineStyle) {
        // "6dp" gives a solid 6dp line. "4dp,10dp,6dp" gives a 4dp line dashed 10dp on, 6dp off.
        // With two parts the second is ignored.
        String[] parts = lineStyle.split("\\,");
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(px(parts[0]));
        if (parts.length >= 3)
            mPaint.setPathEffect(new DashPathEffect(new float[]{px(parts[1]), px(parts[2])}, 0));
    }

    float px(String dimension) {
        return DimensionConverter.stringToDimension(dimension, getResources().getDisplayMetrics());
    }

    public void Clear() {
        Paths.clear();
        Paints.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false leaves the gesture unhandled, so it reaches the views beneath, such as
        // the card gallery.
        if (!isEnabled())
            return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Path p = new Path();
                p.moveTo(e.getX(), e.getY());
                Paths.add(p);
                // Stores the pen object itself; a later SetPaint builds a new one and leaves this
                // one unchanged.
                Paints.add(mPaint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Guards against a move or lift arriving with no stroke started, for example after
                // Clear during a gesture.
                if (!Paths.isEmpty())
                    Paths.get(Paths.size() - 1).lineTo(e.getX(), e.getY());
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < Paths.size(); i++)
            canvas.drawPath(Paths.get(i), Paints.get(i));
    }
}
