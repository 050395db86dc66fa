/*
 * A Canvas that draws nothing for the overridden calls and instead appends each call's arguments
 * to public lists. Tests can then check the texts and their points, circles, whole line arrays,
 * single segments, rect colours, bounds and transforms, and background colours. None of the
 * overrides calls super, so only calls that are not overridden reach the small backing bitmap.
 */
package org.calbetec.bubblelevel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** A canvas that records what a view draws on it. */
public final class DrawnCanvas extends Canvas {

    /**
     * texts and textPoints are always added together, so index i of one belongs to index i of the
     * other.
     */
    public final List<String> texts = new ArrayList<>();
    public final List<float[]> textPoints = new ArrayList<>();
    public final List<float[]> circles = new ArrayList<>();
    public final List<float[]> lines = new ArrayList<>();
    public final List<float[]> segments = new ArrayList<>();
    public final List<Integer> rectColors = new ArrayList<>();
    public final List<Rect> rects = new ArrayList<>();
    public final List<Matrix> rectMatrices = new ArrayList<>();
    public final List<Integer> backgrounds = new ArrayList<>();

    public DrawnCanvas() {
        // Canvas state such as getMatrix needs a bitmap target; 10 by 10 is enough because the
        // recorded calls draw nothing.
        super(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        texts.add(text.substring(start, end));
        textPoints.add(new float[]{x, y});
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
        textPoints.add(new float[]{x, y});
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        circles.add(new float[]{cx, cy, radius});
    }

    @Override
    public void drawLines(float[] points, Paint paint) {
        // The caller's array is stored as given, not copied.
        lines.add(points);
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        segments.add(new float[]{startX, startY, stopX, stopY});
    }

    @Override
    public void drawRect(Rect rect, Paint paint) {
        rectColors.add(paint.getColor());
        // Copied because the caller may reuse and change its Rect after the call; the matrix saved
        // next is the transform in force for this rect.
        rects.add(new Rect(rect));
        rectMatrices.add(getMatrix());
    }

    @Override
    public void drawColor(int color) {
        backgrounds.add(color);
    }
}
