/*
 * Draws a short "no content" line at the top of a list while its adapter has no rows.
 */
package app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EmptyItemDecoration() {
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null || parent.getAdapter().getItemCount() == 0) {
            paint.setTextSize(16 * parent.getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText("暂无内容", parent.getWidth() / 2f, paint.getTextSize() * 3, paint);
        }
    }
}
