package bellatix.abcfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Turns the page: each draw shows the page background with the turning page one frame further,
 * until the last frame has been drawn.
 */
public class PageCurlView extends View
{
  private static final int FRAMES= 10;

  private Bitmap  pageBackground= null;
  private int     frame= FRAMES;
  private boolean forward= true;
  private Paint   pagePaint= new Paint();
  private Rect    pageRect= new Rect();

  public PageCurlView(Context context) {
    super(context);
  }

  public PageCurlView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PageCurlView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /****************************************************************
   * Set the bitmap of the page.
   ****************************************************************/
  public final void setPageBackground(Bitmap bitmap)
  {
    pageBackground= bitmap;
  }

  /****************************************************************
   * Start turning the page, forward or backward.
   ****************************************************************/
  public final void startCurl(boolean forward)
  {
    this.forward= forward;
    frame= 0;
    invalidate();
  }

  /****************************************************************
   * True until the last frame of the curl has been drawn.
   ****************************************************************/
  public final boolean isCurling()
  {
    return frame < FRAMES;
  }

  /****************************************************************
   * Draw the next frame of the curl.
   ****************************************************************/
  @Override
  protected void onDraw(Canvas canvas) {
    if (!isCurling())
    {
      return;
    }
    canvas.getClipBounds(pageRect);
    if (pageBackground != null)
    {
      canvas.drawBitmap(pageBackground, null, pageRect, null);
    }
    frame++;
    // The turning page covers what it has not yet uncovered: going forward it leaves to the left,
    // going backward to the right.
    int uncovered= pageRect.width()*frame/FRAMES;
    if (forward)
    {
      pageRect.right-= uncovered;
    }
    else
    {
      pageRect.left+= uncovered;
    }
    pagePaint.setColor(0x80808080);
    canvas.drawRect(pageRect, pagePaint);
    invalidate();
  }
}
