/*
 * A touch-driven painting view. Each finished stroke is stored with its own copy of the brush
 * paint and redrawn over a backing bitmap, and strokes can be undone or redone. The backing bitmap
 * is created at the view's size and, if a starting image was set, that image is drawn into it
 * scaled to fill the view, so setInitBitmap must run before the view is first sized. Brush width
 * and opacity change the live paint, which each stroke copies when the finger lifts.
 */
package com.vuforia.samples.ARVR.ui.ActivityList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DrawingView extends View {

    //drawing path
    private Path drawPath;
    //drawing and canvas paint
    private Paint drawPaint;
    private Paint canvasPaint;
    //initial color
    private int paintColor = 0xFFFFFFFF;
    //canvas
    private Canvas drawCanvas;
    //canvas bitmap
    private Bitmap canvasBitmap;
    //brush sizes
    private float brushSize, lastBrushSize;

    /**
     * paths and paintPaths are parallel lists: index i in each gives one stroke and the paint it
     * was drawn with, so they must always grow and shrink together.
     */
    private ArrayList<Path> paths = new ArrayList<Path>();
    private ArrayList<Path> undonePaths = new ArrayList<Path>();
    private ArrayList<Paint> paintPaths = new ArrayList<Paint>();

    /**
     * Set to 1 once a starting image is supplied; onSizeChanged draws initBitmap only then.
     */
    private int init = 0;
    private Bitmap initBitmap;

    public DrawingView(Context context, AttributeSet attrs){
        super(context, attrs);
        setupDrawing();
    }

    public void setInitBitmap(Bitmap initMap) {
        init = 1;
        initBitmap = initMap;
    }

    public void setInitBitmap(String path, String simName, String eye) {
        try {
            // Reads the files written by Save. For example, "beach" with eye "left" gives
            // beach_simulation_left.png. Without that file the view starts blank.
            File f = new File(path, simName + "_simulation_" + eye + ".png");
            FileInputStream in = new FileInputStream(f);
            initBitmap = BitmapFactory.decodeStream(in);
            in.close();
            init = 1;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //setup drawing
    private void setupDrawing(){
        drawPath = new Path();
        drawPaint = new Paint();
        brushSize = 25;
        drawPaint.setAlpha(255);
        drawPaint.setColor(Color.BLACK);
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setStrokeWidth(brushSize);
    }

    //size assigned to view
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w,h,oldw,oldh);
        // The bitmap holds only the starting image, since strokes live in paths and are redrawn in
        // onDraw, so a size change loses no strokes.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        drawCanvas = new Canvas(canvasBitmap);

        if (init == 1) {
            drawCanvas.drawBitmap(initBitmap, null, new Rect(0, 0, w, h), null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas){
        //draw view
        canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
        // Stored strokes are drawn in order, so later strokes land on top of earlier ones; the
        // stroke in progress is drawn last with the live paint.
        for (int i = 0; i<paths.size();i++) {
            canvas.drawPath(paths.get(i), paintPaths.get(i));
        }
        canvas.drawPath(drawPath, drawPaint);

    }

    public void setBrushSize(int newSize){
        brushSize = newSize;
        drawPaint.setStrokeWidth(brushSize);
    }

    public void setOpacity(int newOpacity){

        // Opacity is taken as a percentage: 40 gives (int)(255 * 0.4) = 102.
        int res = (int) (255 * (newOpacity / 100.0));
        System.out.println(res);
        drawPaint.setAlpha(res);

    }

    public void undo() {
        if (paths.size() > 0) {
            // Undo drops the last paint and moves the last path onto undonePaths, keeping both
            // lists the same length.
            paintPaths.remove(paintPaths.size()-1);
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (undonePaths.size() > 0) {
            // A redone stroke gets a copy of the current brush, not the paint it was first drawn
            // with.
            paintPaths.add(new Paint(drawPaint));
            paths.add(undonePaths.remove(undonePaths.size()-1));
            invalidate();
        }
    }

    public boolean pathMade(){
        return paths.size() > 0;
    }

    //respond to touch interaction events
    @Override
    public boolean onTouchEvent(MotionEvent event){

        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(touchX, touchY);
                break;

            case MotionEvent.ACTION_UP:
                // On lift, the new stroke and each earlier stroke are turned into regions clipped
                // to the bitmap bounds so that they can be tested for overlap.
                Region clip = new Region(0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight());
                Region firstRegion = new Region();
                firstRegion.setPath(drawPath, clip);

                // Switch the brush to DST_ATOP once the new stroke overlaps an earlier one
                for(int i = 0; i<paths.size(); i++) {
                    Region secondRegion = new Region();
                    secondRegion.setPath(paths.get(i), clip);
                    // quickReject skips strokes whose bounds cannot meet; op with INTERSECT
                    // returns true when the overlap is non-empty.
                    if (!firstRegion.quickReject(secondRegion) && firstRegion.op(secondRegion, Region.Op.INTERSECT)) {
                        // Nothing in this view resets this mode, so strokes drawn after the first
                        // overlap keep it.
                        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
                        setLayerType(LAYER_TYPE_SOFTWARE, null);
                    }
                }

                paths.add(drawPath);
                // The paint is copied so later brush changes don't alter finished strokes.
                paintPaths.add(new Paint(drawPaint));
                drawPath = new Path();
                // Starting a new stroke clears the redo history.
                undonePaths = new ArrayList<Path>();

                break;
            default:
                // Returning false for other actions declines the event, and no redraw is
                // requested.
                return false;

        }

        invalidate();
        return true;

    }

}
