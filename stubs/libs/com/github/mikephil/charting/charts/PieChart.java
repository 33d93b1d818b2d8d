/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which is published only where these
 * machines cannot reach. Only the members the app calls. It draws one slice per entry, clockwise
 * from the top, sized by its value in its colour, then the hole and the centre text as set. A tap
 * on a slice calls onValueSelected with that entry and a Highlight whose getX() is its index; a tap
 * off the slices (outside them or in the hole) calls onNothingSelected. No animation. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {
    private static final float START_ANGLE = 270f;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface;
    private int centerTextColor = Color.BLACK;
    private Typeface entryLabelTypeface;
    private Typeface noDataTextTypeface;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private OnChartValueSelectedListener listener;
    private PieData data;
    private int highlighted = -1;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The description and the legend are never drawn in this stub, while MPAndroidChart draws both
     * while they are enabled.
     */
    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Offsets in dp around the chart. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    /** Percent of the chart's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
        invalidate();
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    /** Size in dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public int getCenterTextColor() {
        return centerTextColor;
    }

    /**
     * Only used as a fallback typeface for the values; this stub never draws the entries' labels,
     * while MPAndroidChart draws them by default.
     */
    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    public void setNoDataTextTypeface(Typeface typeface) {
        noDataTextTypeface = typeface;
    }

    /**
     * Only stored in this stub, unlike MPAndroidChart, where a drag rotates the pie while rotation
     * is enabled; the drag friction set above is stored and ignored here as well.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** null, or an empty array, takes every highlight away. */
    public void highlightValues(Highlight[] highlights) {
        highlighted = highlights == null || highlights.length == 0 ? -1 : (int) highlights[0].getX();
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * The duration and easing are ignored, and the chart is simply redrawn, unlike MPAndroidChart,
     * which animates the slices over the duration.
     */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float total() {
        float total = 0;
        for (PieEntry entry : data.getDataSet().getEntries()) {
            total += entry.getY();
        }
        return total;
    }

    private void computeCircle() {
        float left = getPaddingLeft() + dp(offsetLeft), top = getPaddingTop() + dp(offsetTop);
        float width = getWidth() - getPaddingRight() - dp(offsetRight) - left;
        float height = getHeight() - getPaddingBottom() - dp(offsetBottom) - top;
        float radius = Math.max(0, Math.min(width, height) / 2);
        float cx = left + width / 2, cy = top + height / 2;
        circle.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeCircle();
        float cx = circle.centerX(), cy = circle.centerY(), radius = circle.width() / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null) {
            paint.setColor(Color.DKGRAY);
            paint.setTypeface(noDataTextTypeface);
            paint.setTextSize(dp(12));
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        List<PieEntry> entries = data.getDataSet().getEntries();
        float total = total(), angle = START_ANGLE;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = total <= 0 ? 0 : entries.get(i).getY() / total * 360f;
            paint.setColor(data.getDataSet().getColor(i));
            paint.setAlpha(highlighted < 0 || highlighted == i ? 255 : 160);
            canvas.drawArc(circle, angle, sweep, true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            float labelRadius = drawHole ? radius * (1 + holeRadius / 100f) / 2 : radius * 0.6f;
            paint.setColor(data.getValueTextColor());
            paint.setTypeface(data.getValueTypeface() != null ? data.getValueTypeface() : entryLabelTypeface);
            paint.setTextSize(dp(data.getDataSet().getValueTextSize()));
            if (sweep > 0) {
                canvas.drawText(String.valueOf((int) entries.get(i).getY()),
                        cx + (float) Math.cos(middle) * labelRadius, cy + (float) Math.sin(middle) * labelRadius, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        if (drawCenterText) {
            paint.setColor(centerTextColor);
            paint.setTypeface(centerTextTypeface);
            paint.setTextSize(dp(centerTextSize));
            String[] lines = centerText.toString().split("\n");
            float lineHeight = paint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2 - (paint.ascent() + paint.descent()) / 2;
            for (String line : lines) {
                canvas.drawText(line, cx, y, paint);
                y += lineHeight;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        performClick();
        if (!highlightPerTap || data == null || listener == null) {
            return true;
        }
        // A tap on the slice that is already highlighted selects it again here; MPAndroidChart
        // instead clears the highlight and calls onNothingSelected.
        int index = indexAt(event.getX(), event.getY());
        highlighted = index;
        invalidate();
        if (index < 0) {
            listener.onNothingSelected();
        } else {
            listener.onValueSelected(data.getDataSet().getEntries().get(index), new Highlight(index));
        }
        return true;
    }

    /** The index of the slice under a point, or -1 off the slices. */
    private int indexAt(float x, float y) {
        computeCircle();
        float dx = x - circle.centerX(), dy = y - circle.centerY(), radius = circle.width() / 2;
        double distance = Math.hypot(dx, dy);
        float total = total();
        if (distance > radius || (drawHole && distance < radius * holeRadius / 100f) || total <= 0) {
            return -1;
        }
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE + 720) % 360;
        List<PieEntry> entries = data.getDataSet().getEntries();
        float start = 0;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getY() / total * 360f;
            if (angle >= start && angle < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }
}
