/*
 * Drives MainActivity under Robolectric from its intent through the letter view. draw renders one
 * frame off-screen and returns the resource names of the bitmaps drawn. touch turns percent
 * coordinates into MotionEvents, and trace follows each stroke's stars. The tests check the curl
 * before a letter shows, star frames and sounds while tracing, the move to the next letter by
 * itself, reset, Prev and Next at both ends, and the release of the banner and star bitmaps on
 * close.
 */
package bellatix.abcfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.SoundPool;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
  /**
   * One inner array per stroke, as x,y pairs in percent, in the order the stars must be reached.
   * Here that is the two slants from the apex (50,15), then the crossbar.
   */
  private static final int[][] LETTER_A= { { 50,15, 25,85 }, { 50,15, 75,85 }, { 35,60, 65,60 } };
  /**
   * A single stroke of six stars. (68,35) is both the first and the fifth star.
   */
  private static final int[][] NUMBER_9= { { 68,35, 50,50, 32,35, 50,15, 68,35, 68,85 } };

  private ActivityController<MainActivity> controller;
  private MainActivity activity;
  private LetterView   view;
  private Bitmap       screen;
  /**
   * Kept after draw so tests can query the shadow of the canvas just used.
   */
  private Canvas       canvas;

  /****************************************************************
   * Start MainActivity on a set, or on none (0), with speech ready.
   ****************************************************************/
  private void start(int set)
  {
    Intent intent= new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    // With 0 the extra is left out, so the activity's default set is used; the first test expects
    // caps.
    if (set != 0)
    {
      intent.putExtra("AlphabetType", set);
    }
    controller= Robolectric.buildActivity(MainActivity.class, intent).setup();
    activity= controller.get();
    view= activity.findViewById(R.id.letterView);
    // Calls the view's TextToSpeech init callback directly with SUCCESS rather than waiting for an
    // engine.
    view.onInit(TextToSpeech.SUCCESS);
    // Sized from the view as laid out by setup(); touch scales percent against this size.
    screen= Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
  }

  /****************************************************************
   * Draw the view once; the bitmaps that it drew.
   ****************************************************************/
  private String draw()
  {
    // The shadow description accumulates across draws, so it is reset to hold only this draw's
    // bitmaps.
    shadowOf(screen).setDescription("");
    // A fresh canvas keeps the line, circle and rect histories limited to this draw.
    canvas= new Canvas(screen);
    view.draw(canvas);
    return shadowOf(screen).getDescription();
  }

  /****************************************************************
   * Draw through the curl; what has been spoken since the letter showed.
   ****************************************************************/
  private List<String> show()
  {
    // Per showsTheFirstLetterAfterTheCurl, eleven draws pass with nothing spoken and the next
    // shows the letter. After twelve the letter's speech is in the list.
    for (int i=0; i<12; i++)
    {
      draw();
    }
    return spoken();
  }

  private List<String> spoken()
  {
    // The spoken list grows across the whole test, so callers index it: the nth speech is
    // get(n-1).
    return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
  }

  private boolean played(int sound)
  {
    // Reads the view's private soundPool by reflection, then checks whether a raw resource id was
    // played.
    SoundPool pool= ReflectionHelpers.getField(view, "soundPool");
    return shadowOf(pool).wasResourcePlayed(sound);
  }

  private Button button(int id)
  {
    return activity.findViewById(id);
  }

  /****************************************************************
   * A touch at a point given in percent of the view.
   ****************************************************************/
  private void touch(int action, int x, int y)
  {
    // Arguments are down time, event time, action, x, y and meta state. For example, 50 percent of
    // a 400 pixel wide screen gives x 200.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x*screen.getWidth()/100f, y*screen.getHeight()/100f, 0));
  }

  /****************************************************************
   * Trace each stroke along its stars, drawing before each stroke.
   ****************************************************************/
  private void trace(int[][] strokes)
  {
    for (int[] stroke : strokes)
    {
      // Points are ignored by a stroke that has not yet been drawn, so each stroke is drawn before
      // it is traced.
      draw();
      for (int i=0; i<stroke.length; i+=2)
      {
        // The first star is touched with ACTION_DOWN and the rest are dragged through with
        // ACTION_MOVE.
        touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, stroke[i], stroke[i + 1]);
      }
    }
  }

  private int drawn(String picture, String frame)
  {
    // Counts matches of "drawable/<frame> " by splitting. For example, two matches give three
    // pieces, so the count is 2. The -1 limit keeps a trailing empty piece when the last match
    // ends the text.
    return picture.split("drawable/" + frame + " ", -1).length - 1;
  }

  /****************************************************************
   * Caps by default: curl, then page, guide and the first stroke's stars, speech once; Prev off.
   ****************************************************************/
  @Test
  public void showsTheFirstLetterAfterTheCurl()
  {
    start(0);
    AdView adView= activity.findViewById(R.id.adMob);
    // Setup is expected to have loaded the banner twice.
    assertEquals(2, adView.loads);
    assertTrue(adView.request.testDevices.contains(AdRequest.DEVICE_ID_EMULATOR));

    draw();
    for (int i=0; i<10; i++)
    {
      assertTrue(view.isCurling());
      // The guide image must not be drawn while the curl runs.
      assertEquals(0, drawn(draw(), "caps_a"));
    }
    assertFalse(view.isCurling());
    assertTrue(spoken().isEmpty());
    String picture= draw();
    assertTrue(picture.startsWith("Bitmap for resource:bellatix.abcfree:drawable/notebook "));
    assertEquals(1, drawn(picture, "caps_a"));
    // Only the two stars of A's first stroke are drawn, both on the empty frame.
    assertEquals(2, drawn(picture, "star0000"));
    draw();
    assertEquals(List.of("A"), spoken());

    assertFalse(button(R.id.prev).isEnabled());
    assertEquals(R.drawable.prev2_disable, shadowOf(button(R.id.prev).getBackground()).getCreatedFromResId());
    assertTrue(button(R.id.next).isEnabled());
  }

  /****************************************************************
   * Stars are reached in order, each with a sound, fill in, and open the next stroke.
   ****************************************************************/
  @Test
  public void tracingFillsTheStarsInOrder()
  {
    start(R.xml.caps);
    show();
    // (25,85) is the second star of the first stroke, so touching it first reaches nothing and
    // plays no sound.
    touch(MotionEvent.ACTION_DOWN, 25, 85);
    assertFalse(played(R.raw.star1));
    touch(MotionEvent.ACTION_MOVE, 50, 15);
    assertTrue(played(R.raw.star1));
    String picture= draw();
    // After one draw the reached star has stepped to frame 1, while the other stays empty.
    assertEquals(1, drawn(picture, "star0001"));
    assertEquals(1, drawn(picture, "star0000"));
    assertEquals(1, shadowOf(canvas).getLinePaintHistoryCount());
    assertEquals(Color.BLUE, shadowOf(canvas).getDrawnLine(0).paint.getColor());

    touch(MotionEvent.ACTION_MOVE, 25, 85);
    // The first stroke's stars are past frame 0, so these two empty stars belong to the second
    // stroke.
    assertEquals(2, drawn(draw(), "star0000"));
    for (int i=0; i<10; i++)
    {
      picture= draw();
    }
    // Ten more draws carry both reached stars to frame 10 and hold them there.
    assertEquals(2, drawn(picture, "star0010"));
  }

  /****************************************************************
   * A complete letter speaks, applauds, fades in, and the next shows 2 s later; redraws tick.
   ****************************************************************/
  @Test
  public void completedLetterMovesOnByItself() throws InterruptedException
  {
    start(R.xml.caps);
    show();
    trace(LETTER_A);
    assertFalse(played(R.raw.applause));
    for (int i=0; i<17; i++)
    {
      // Seventeen draws after the last star, each showing caps_a twice, before applause is
      // checked.
      assertEquals(2, drawn(draw(), "caps_a"));
    }
    assertTrue(played(R.raw.applause));
    // A is spoken once on showing and once more on completion.
    assertEquals(List.of("A", "A"), spoken());
    shadowOf(Looper.getMainLooper()).idle();
    // Idling alone does not move on; the letter is still A.
    assertEquals(2, drawn(draw(), "caps_a"));

    shadowOf(view).clearWasInvalidated();
    // Lets wall-clock time pass beyond the two second delay. Idling then handles what was posted
    // meanwhile, which must include an invalidation.
    Thread.sleep(3000);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shadowOf(view).wasInvalidated());
    // The third speech so far is the next letter.
    assertEquals("B", show().get(2));
  }

  /****************************************************************
   * Reset clears the strokes and stars of the letter.
   ****************************************************************/
  @Test
  public void resetClearsTheLetter()
  {
    start(R.xml.caps);
    show();
    touch(MotionEvent.ACTION_DOWN, 50, 15);
    assertEquals(1, drawn(draw(), "star0001"));
    button(R.id.reset).performClick();
    assertEquals(2, drawn(draw(), "star0000"));
    // After reset no circles are drawn on the new canvas.
    assertEquals(0, shadowOf(canvas).getCirclePaintHistoryCount());
  }

  /****************************************************************
   * Next and Prev curl both ways, stop at the ends; the last letter returns to the menu.
   ****************************************************************/
  @Test
  public void nextAndPrevWalkTheSet()
  {
    start(R.xml.numbers);
    assertEquals("zero", show().get(0));
    button(R.id.next).performClick();
    draw();
    draw();
    // The last rect drawn is the turning page. Going forward its left edge stays at 0 and its
    // right edge has moved in; going back the reverse holds.
    RectF turning= shadowOf(canvas).getLastDrawnRect().rect;
    assertTrue(turning.left == 0 && turning.right < screen.getWidth());
    assertEquals("one", show().get(1));
    assertTrue(button(R.id.prev).isEnabled());

    button(R.id.prev).performClick();
    draw();
    draw();
    turning= shadowOf(canvas).getLastDrawnRect().rect;
    assertTrue(turning.left > 0 && turning.right == screen.getWidth());
    assertEquals("zero", show().get(2));
    assertFalse(button(R.id.prev).isEnabled());

    // Nine clicks from index 0 reach "nine", the tenth and last number. Clicks are made without
    // drawing, so no curl is waited for.
    for (int i=0; i<9; i++)
    {
      assertTrue(button(R.id.next).isEnabled());
      button(R.id.next).performClick();
    }
    assertFalse(button(R.id.next).isEnabled());
    assertEquals(R.drawable.next2_disable, shadowOf(button(R.id.next).getBackground()).getCreatedFromResId());
    button(R.id.prev).performClick();
    assertTrue(button(R.id.next).isEnabled());
    assertEquals("eight", show().get(3));
    button(R.id.next).performClick();
    assertEquals("nine", show().get(4));

    // The same seventeen draws as for A finish the letter before the touch.
    trace(NUMBER_9);
    for (int i=0; i<17; i++)
    {
      draw();
    }
    assertFalse(activity.isFinishing());
    touch(MotionEvent.ACTION_DOWN, 50, 50);
    // A touch after the last letter is complete finishes the activity.
    assertTrue(activity.isFinishing());
  }

  /****************************************************************
   * Begin closes the letter screen; the banner and all star frames go with it.
   ****************************************************************/
  @Test
  public void beginClosesAndDestroysTheBanner()
  {
    start(R.xml.vowels);
    // The array is cloned so the bitmaps can still be checked even if the activity clears or
    // replaces its field.
    Bitmap[] stars= ReflectionHelpers.<Bitmap[]>getField(activity, "starBitmaps").clone();
    button(R.id.begin).performClick();
    assertTrue(activity.isFinishing());
    controller.pause().stop().destroy();
    // After destroy the banner has dropped its request, showing that destroy was called on it.
    assertEquals(null, ((AdView) activity.findViewById(R.id.adMob)).request);
    for (Bitmap star : stars)
    {
      assertTrue(star.isRecycled());
    }
  }
}
