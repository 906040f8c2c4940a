package bellatix.abcfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * One stroke of a letter: stars, in percent of the view, that are reached in their order. A stroke
 * takes points only after it has been drawn, since it needs the view's size to place its stars.
 */
public class Stroke
{
  public boolean         complete= false;
  private int[]          starX, starY;
  private int[]          frames;
  private int            reached= 0;
  private int            width= 0, height= 0;
  private Bitmap[]       bitmaps= null;
  private StrokeListener listener= null;
  private Rect           rect= new Rect();

  /**
   * stars reads "x,y x,y ...", each pair in percent of the view's width and height.
   */
  public Stroke(String stars) {
    String[] points= stars.trim().split("\\s+");

    starX= new int[points.length];
    starY= new int[points.length];
    frames= new int[points.length];
    for (int i=0; i<points.length; i++)
    {
      String[] xy= points[i].split(",");
      starX[i]= Integer.parseInt(xy[0]);
      starY[i]= Integer.parseInt(xy[1]);
    }
  }

  /****************************************************************
   * Set the listener told of each reached star.
   ****************************************************************/
  public final void attach(StrokeListener listener)
  {
    this.listener= listener;
  }

  /****************************************************************
   * Set the star frames, from empty (0) to full (10).
   ****************************************************************/
  public final void setBitmaps(Bitmap[] bitmaps)
  {
    this.bitmaps= bitmaps;
  }

  /****************************************************************
   * Radius of a star, from the width of the last draw.
   ****************************************************************/
  private int radius()
  {
    return width/20;
  }

  /****************************************************************
   * Reach the next star when the point, in view pixels, falls on it.
   ****************************************************************/
  public final void addPoint(Point point)
  {
    if (complete)
    {
      return;
    }
    int dx= point.x - starX[reached]*width/100;
    int dy= point.y - starY[reached]*height/100;
    int r= radius();
    if ((r > 0) && (dx*dx + dy*dy <= r*r))
    {
      reached++;
      complete= (reached == starX.length);
      if (listener != null)
      {
        listener.playStarSound();
      }
    }
  }

  /****************************************************************
   * Make the stroke new again: no star reached, not yet drawn.
   ****************************************************************/
  public final void clear()
  {
    complete= false;
    reached= 0;
    width= 0;
    height= 0;
    for (int i=0; i<frames.length; i++)
    {
      frames[i]= 0;
    }
  }

  /****************************************************************
   * Draw the stars; each reached star steps one frame a draw.
   ****************************************************************/
  public final void draw(Canvas canvas, int width, int height)
  {
    this.width= width;
    this.height= height;
    int r= radius();
    for (int i=0; i<starX.length; i++)
    {
      if ((i < reached) && (frames[i] < bitmaps.length - 1))
      {
        frames[i]++;
      }
      int x= starX[i]*width/100;
      int y= starY[i]*height/100;
      rect.set(x - r, y - r, x + r, y + r);
      canvas.drawBitmap(bitmaps[frames[i]], null, rect, null);
    }
  }
}
