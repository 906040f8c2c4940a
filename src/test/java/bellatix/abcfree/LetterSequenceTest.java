/*
 * Checks under Robolectric that LetterSequence reads four xml sets, and that a Stroke takes its
 * stars correctly. In each set the captions come out in order, and each letter has a resolvable
 * guide image, non-empty speech and at least one stroke. A Stroke reaches stars only in order,
 * only within its radius, and only after a draw has given it the view's size. The sounds field
 * counts the star notices sent through the listener lambda.
 */
package bellatix.abcfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LetterSequenceTest
{
  /**
   * Incremented by the lambda attached at 494. JUnit makes a new instance for each test, so it
   * starts at 0.
   */
  private int sounds= 0;

  /****************************************************************
   * Each set reads into its letters in order, each with its guide image and strokes.
   ****************************************************************/
  @Test
  public void setsReadInOrder()
  {
    Context context= RuntimeEnvironment.getApplication();
    int[] sets= { R.xml.caps, R.xml.lowcase, R.xml.numbers, R.xml.vowels };
    // captions[i] is the expected concatenation, in read order, of every caption in sets[i].
    String[] captions= { "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "abcdefghijklmnopqrstuvwxyz", "0123456789", "AEIOU" };

    for (int i=0; i<sets.length; i++)
    {
      String read= "";
      for (LetterSpec letter : new LetterSequence(context, sets[i]))
      {
        read+= letter.getCaption();
        // The image name carries its own type, such as "drawable/caps_a", so an empty type is
        // passed; getIdentifier returns 0 when nothing matches.
        assertNotEquals(0, context.getResources().getIdentifier(letter.getImageName(), "", context.getPackageName()));
        assertFalse(letter.getSpeechText().isEmpty());
        assertFalse(letter.getStrokes().isEmpty());
      }
      assertEquals(captions[i], read);
    }
  }

  /****************************************************************
   * Stars are reached only in order, only near, only once drawn; clear starts over.
   ****************************************************************/
  @Test
  public void strokeReachesItsStarsInOrder()
  {
    // Stars sit at (10,10) and (90,90) percent, which on a 100 by 100 draw are the same pixels.
    Stroke stroke= new Stroke("10,10 90,90");
    Bitmap[] frames= new Bitmap[11];
    java.util.Arrays.fill(frames, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    stroke.setBitmaps(frames);
    stroke.attach(() -> sounds++);

    // No draw yet, so width is 0, the radius is 0 and the point is ignored even though it sits on
    // the star.
    stroke.addPoint(new Point(10, 10));
    assertEquals(0, sounds);
    stroke.draw(new Canvas(), 100, 100);
    // reached is still 0, so this is tested against the first star at (10,10): dx 80, too far.
    stroke.addPoint(new Point(90, 90));
    stroke.addPoint(new Point(50, 50));
    assertEquals(0, sounds);
    // dx 4, dy 3 gives 16+9=25, exactly the radius 100/20=5 squared, so the boundary counts.
    stroke.addPoint(new Point(14, 13));
    stroke.addPoint(new Point(90, 90));
    assertEquals(2, sounds);
    assertTrue(stroke.complete);

    // clear zeroes width as well, which is why the stroke is drawn again before the next point.
    stroke.clear();
    assertFalse(stroke.complete);
    stroke.draw(new Canvas(), 100, 100);
    // After clear the first star is again the target, so (90,90) misses and the count stays 2.
    stroke.addPoint(new Point(90, 90));
    assertEquals(2, sounds);
  }
}
