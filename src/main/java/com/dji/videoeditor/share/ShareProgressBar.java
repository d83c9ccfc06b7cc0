/*
 * Draws a status overlay on a video thumbnail: a dimmed view with a yellow-on-gray progress ring
 * and percentage while uploading, a dimmed band with a localized label for three other states, and
 * corner icons. Callers push state through setProgress, setVideoStatus and setNewFlag, each of
 * which triggers a redraw, and onDraw reads videoStatus, progressAngle and newFlag to pick what to
 * paint. onMeasure forces the view square and rescales the ring and band from the measured width.
 * While uploading, the view consumes touches and offers a cancel confirmation from the top-right
 * close icon.
 */
package com.dji.videoeditor.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dji.videoeditor.production.DeleteConfirmDialog;

import dji.pilot.R;

public class ShareProgressBar extends ImageView {

    Paint paint = null;

    /**
     * Set only by setProgress from a 0–100 percentage; for example, 50% gives 180.
     */
    int progressAngle = 0; //0 -360;

    /**
     * Selects what onDraw paints: 0 nothing extra, 1 the ring and close icon, 2, 6 and 7 a labeled
     * band, and any other value the cloud icon.
     */
    int videoStatus = 0;

    /**
     * These defaults hold only until onMeasure, which overwrites width, height, radius and
     * vertical inset; the horizontal inset and text size keep their defaults.
     */
    private int viewWidth = 500;

    private int viewHeight = 281;

    private int verticalInset = 100;

    private int horizontalInset = 40;

    private int textSize = 60;

    private int circleRadius = 90;
    /**
     * Static, so all instances share these bitmaps; each constructor decodes them again and
     * replaces the shared references.
     */
    private static Bitmap cloudBitmap = null;

    private static Bitmap closeBitmap = null;

    private static Bitmap newBadgeBitmap = null;

    String filePath = "";

    private boolean newFlag = false;

    private Context context;

    public ShareProgressBar(Context context) {
        super(context);
        this.context = context;
        loadBitmaps();
    }

    public ShareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadBitmaps();
    }

    private void loadBitmaps() {
        paint = new Paint();
        cloudBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cloud);
        closeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_notify_close);
        newBadgeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.product_new);
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (videoStatus) {
            case 1://上传动画
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(120, 0, 0, 0));
                canvas.drawRect(new Rect(0, 0, viewWidth, viewHeight), paint);

                paint.setColor(Color.YELLOW);
                // The ring's square bounds are centered in the view; with a 300-pixel width,
                // onMeasure sets the radius to 100, so the square spans 50 to 250 on both axes.
                RectF rect = new RectF(viewWidth / 2 - circleRadius,
                        viewHeight / 2 - circleRadius,
                        viewWidth / 2 + circleRadius,
                        viewHeight / 2 + circleRadius);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4f);
                // Starts at -90 degrees (12 o'clock) and sweeps clockwise by progressAngle; the
                // gray arc below starts where this one ends and covers the remaining 360 -
                // progressAngle, closing the circle.
                canvas.drawArc(rect, -90, progressAngle, false, paint);
                paint.setColor(Color.GRAY);
                paint.setStrokeWidth(4f);
                canvas.drawArc(rect, progressAngle - 90, 360 - progressAngle, false, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                // Integer division can round down: setProgress(33) stores 118 degrees, which
                // displays as 32%.
                String percentageString = String.format("%d%%", progressAngle * 100 / 360);
                paint.setTextSize(textSize);
                Rect bounds = new Rect();
                paint.getTextBounds(percentageString, 0, percentageString.length(), bounds);
                canvas.drawText(percentageString, (viewWidth - bounds.width()) / 2, (viewHeight + bounds.height()) / 2, paint);

                paint.setTextSize(textSize / 2);
                String progressString = context.getString(R.string.share_msg_video_status_uploading);
                paint.getTextBounds(progressString, 0, progressString.length(), bounds);
                // The label is drawn at half the text size, with its baseline 2 pixels below the
                // circle's bottom edge plus the label's height.
                canvas.drawText(progressString, (viewWidth - bounds.width()) / 2, viewHeight / 2 + circleRadius + 2 + bounds.height(), paint);
                break;
            case 6://上传失败
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(120, 0, 0, 0));
                // Only an inset band is dimmed here; with a 300-pixel width it runs from (40, 100)
                // to (260, 200).
                canvas.drawRect(new Rect(horizontalInset, verticalInset, viewWidth - horizontalInset, viewHeight - verticalInset), paint);
                bounds = new Rect();
                paint.setTextSize(textSize / 2);
                paint.setColor(Color.WHITE);
                progressString = context.getString(R.string.share_msg_video_status_failed);
                paint.getTextBounds(progressString, 0, progressString.length(), bounds);
                canvas.drawText(progressString, (viewWidth - bounds.width()) / 2, (viewHeight + bounds.height()) / 2, paint);
                break;
            case 7://审核不过
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(120, 0, 0, 0));
                canvas.drawRect(new Rect(horizontalInset, verticalInset, viewWidth - horizontalInset, viewHeight - verticalInset), paint);
                bounds = new Rect();
                paint.setTextSize(textSize / 2);
                paint.setColor(Color.WHITE);
                progressString = context.getString(R.string.share_msg_video_status_reject);
                paint.getTextBounds(progressString, 0, progressString.length(), bounds);
                canvas.drawText(progressString, (viewWidth - bounds.width()) / 2, (viewHeight + bounds.height()) / 2, paint);
                break;
            case 2://审核中
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(120, 0, 0, 0));
                canvas.drawRect(new Rect(horizontalInset, verticalInset, viewWidth - horizontalInset, viewHeight - verticalInset), paint);
                bounds = new Rect();
                paint.setTextSize(textSize / 2);
                paint.setColor(Color.WHITE);
                progressString = context.getString(R.string.share_msg_video_status_reviewing);
                paint.getTextBounds(progressString, 0, progressString.length(), bounds);
                canvas.drawText(progressString, (viewWidth - bounds.width()) / 2, (viewHeight + bounds.height()) / 2, paint);
                break;
            default:
                break;

        }

        if (videoStatus != 6 && videoStatus != 2 && videoStatus != 7 && videoStatus != 0 && videoStatus != 1) {
            canvas.drawBitmap(cloudBitmap, viewWidth - cloudBitmap.getWidth(), 0f, paint);
        }

        // All three icons share the top-right corner, so the badge paints over the cloud, and the
        // close icon, drawn last, paints over both.
        if (newFlag) {
            canvas.drawBitmap(newBadgeBitmap, viewWidth - newBadgeBitmap.getWidth(), 0f, paint);
        }

        if (videoStatus == 1) {
            canvas.drawBitmap(closeBitmap, viewWidth - closeBitmap.getWidth(), 0f, paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height is forced to match the allowed width, and the radius and vertical inset are a
        // third of that side; a width of 300 gives 300, 100 and 100.
        viewWidth = getMeasuredWidth();
        viewHeight = viewWidth;
        circleRadius = viewHeight / 3;
        verticalInset = viewHeight / 3;
        this.setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While uploading, every touch is consumed so it does not fall through to the parent; only
        // an ACTION_DOWN inside the close icon's top-right box opens the dialog, whose confirm
        // listener receives this view.
        if (videoStatus == 1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && event.getX() > viewWidth - closeBitmap.getWidth()
                    && event.getY() < closeBitmap.getHeight()) {

                DeleteConfirmDialog dialog = new DeleteConfirmDialog(context);
                dialog.setTitle(context.getString(R.string.share_cancel_upload_title));
                dialog.setMessage(context.getString(R.string.share_cancel_upload_desc));
                dialog.setConfirmListener(new CancelUploadListener(this));
                dialog.show();
            }
            return true;
        } else {
            return false;
        }
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
        this.invalidate();
    }

    /**
     * A progress update alone switches the view to the uploading state; out-of-range values are
     * clamped, so 150 becomes 100, which is 360 degrees.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        progressAngle = progress * 360 / 100;
        videoStatus = 1;
        this.invalidate();
    }

    /**
     * Any int is accepted; setting 1 here reuses the last progressAngle.
     */
    public void setVideoStatus(int status) {
        videoStatus = status;
        this.invalidate();
    }
}
