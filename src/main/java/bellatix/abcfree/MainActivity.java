/*
 * Runs the tracing screen: it builds a LetterSequence from the XML resource passed as the
 * "AlphabetType" extra, walks it with a ListIterator, and hands each LetterSpec to the LetterView
 * through showLetter. Touches on the view become stroke points, Next and Prev move the iterator,
 * and Reset clears the strokes. When the view reports a finished letter, autoAdvancing is set and
 * an AdvanceTask is scheduled on the timer. The iterator position, the direction field and the
 * autoAdvancing flag are shared by all these paths and decide which letter comes next.
 */
package bellatix.abcfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Timer;

public class MainActivity extends Activity
  implements Handler.Callback, View.OnClickListener, View.OnTouchListener, CompletionListener
{
  private LetterView       letterView;
  private Button           resetButton, nextButton, prevButton, beginButton;
  /**
   * Eleven star frames, indices 0 to 10, all decoded in onCreate and given to the sequence.
   */
  private Bitmap[]         starBitmaps= new Bitmap[11];
  private Bitmap[]         extraBitmaps= new Bitmap[11];
  private LetterSequence   sequence;
  private ListIterator<LetterSpec> letterIterator;
  /**
   * True only between a reported completion and the next showLetter, reset or Prev at the first
   * letter; while set, any touch or handler message moves on instead of drawing.
   */
  private boolean          autoAdvancing= false;
  /**
   * 0 before the first move, 1 after moving forward, 2 after moving back; tells the navigation
   * code whether the iterator cursor sits after or before the shown letter.
   */
  private int              direction= 0;
  private Timer            timer= new Timer();

  Handler handler= null;

  /****************************************************************
   * Handler for the completion timeout.<br>
   * Just call the main process method, that however is ignored
   * if there is no pending notification of completion.
   ****************************************************************/
  @Override
  public boolean handleMessage(Message msg)
  {
    // showLetter and the Reset and Prev paths clear the flag, so a message that arrives after the
    // user has moved on or reset does nothing.
    if (autoAdvancing)
    {
      advanceLetter();
    }
    return true;
  }

  /****************************************************************
   * Handlers for button clicks.
   ****************************************************************/
  @Override
  public void onClick(View v) {
    if (v == resetButton)
    {
      letterView.clearStrokes();
      // Only the drawing is cleared; the segments and the letter stay, and a pending auto-advance
      // is dropped.
      autoAdvancing= false;
    }
    else if (v == nextButton)
    {
      // Move to the next letter
      advanceLetter();
    }
    else if (v == prevButton)
    {
      boolean  go= false;

      // A ListIterator returns the same element when the direction of travel flips, so after a
      // forward move one extra previous() is needed. Example: showing index 3 leaves the cursor at
      // 4; the first previous() returns 3 again and the second returns 2.
      if (letterIterator.hasPrevious())
      {
        go= true;
        // Check if we need to move twice if changing reading direction
        if (direction == 1)
        {
          letterIterator.previous();
          go= letterIterator.hasPrevious();
        }
      }
      if (go)
      {
        LetterSpec letter= letterIterator.previous();
        direction= 2;
        letterView.setCurlDirection(1);
        showLetter(letter);
      }
      else
      {
        // Already at the first letter: the same letter is restarted instead of moving.
        letterView.reset();
        autoAdvancing= false;
      }
    }
    else if (v == beginButton)
    {
      // Return to main menu
      finish();
    }
  }

  /****************************************************************
   * Shows the specified letter.
   ****************************************************************/
  private void showLetter(LetterSpec letter)
  {
    int    resId;

    autoAdvancing= false;

    int k= sequence.size();
    // Moves the sequence index on by one and wraps at the end, e.g. with 26 letters index 25
    // becomes 0.
    k= (sequence.currentIndex() + 1) % k;
    sequence.setIndex(k);

    String name= letter.getImageName();
    // The image is looked up by name at runtime, so the name in the XML must match a resource in
    // this package.
    resId= getResources().getIdentifier(name, "", getPackageName());

    letterView.setOnTouchListener(this);

    // Set the image to trace and fill over
    letterView.loadOverlay(resId, letter.getCaption());
    letterView.setSpeechText(letter.getSpeechText());
    ArrayList<Stroke> segments= new ArrayList<Stroke>();
    for (Stroke segment : letter.getStrokes())
    {
      segments.add(segment);
    }
    letterView.setSegments(segments);
    letterView.setCompletionListener(this);
    // Must follow setSegments, because reset iterates the new list.
    letterView.reset();

    // Next is disabled when the cursor equals sequence.lastIndex(); the button state and image
    // only change on a real transition.
    if (letterIterator.nextIndex() == sequence.lastIndex())
    {
      if (nextButton.isEnabled())
      {
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.drawable.next2_disable);
      }
    }
    else
    {
      if (!nextButton.isEnabled())
      {
        nextButton.setEnabled(true);
        nextButton.setBackgroundResource(R.drawable.next2);
      }
    }

    // When moving backwards, the iterator is one position before the shown letter
    k= letterIterator.previousIndex();
    // After a forward move previousIndex() is the shown letter; after a backward move it is one
    // less, so it is raised by one. Example: going back to index 2 leaves previousIndex() at 1,
    // and k becomes 2, so Prev stays enabled; only index 0 disables it.
    if (direction == 2)
    {
      k++;
    }
    if (k <= 0)
    {
      if (prevButton.isEnabled())
      {
        prevButton.setEnabled(false);
        prevButton.setBackgroundResource(R.drawable.prev2_disable);
      }
    }
    else
    {
      if (!prevButton.isEnabled())
      {
        prevButton.setEnabled(true);
        prevButton.setBackgroundResource(R.drawable.prev2);
      }
    }


    // Uses adView and adRequest, so onCreate must assign them before the first advanceLetter call.
    adView.loadAd(adRequest);   // Refresh advertisement
  }

  /****************************************************************
   * Moves to the next letter.
   ****************************************************************/
  private void advanceLetter()
  {
    boolean go= false;

    // Mirror of the Prev logic: after a backward move the first next() returns the letter already
    // shown, so it is skipped.
    if (letterIterator.hasNext())
    {
      go= true;
      // Check if we need to move twice if changing reading direction
      if (direction == 2)
      {
        letterIterator.next();
        go= letterIterator.hasNext();
      }
    }
    if (go)
    {
      LetterSpec letter= letterIterator.next();
      direction= 1;
      letterView.setCurlDirection(0);
      showLetter(letter);
    }
    else
    {
      // Return to main menu
      finish();
    }
  }

  private AdView adView= null;
  private AdRequest adRequest= null;

  /****************************************************************
   * Initialization of the activity:
   * Load bitmaps, values and other priming operations.
   ****************************************************************/
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.main_banner);

    this.autoAdvancing= false;

    letterView= findViewById(R.id.letterView);

    BitmapFactory.Options options = new BitmapFactory.Options();
    // Keeps the page bitmap at its pixel size instead of scaling it for screen density.
    options.inScaled= false;

    Bitmap pageBitmap = BitmapFactory.decodeResource(getResources(),
      R.drawable.notebook,
      options);
    letterView.setPageBitmap(pageBitmap);

    // Set listeners for the buttons
    beginButton= findViewById(R.id.begin);
    beginButton.setOnClickListener(this);
    resetButton= findViewById(R.id.reset);
    resetButton.setOnClickListener(this);
    prevButton= findViewById(R.id.prev);
    prevButton.setOnClickListener(this);
    nextButton= findViewById(R.id.next);
    nextButton.setOnClickListener(this);

    // Load selected character sequence
    // R.xml.lowcase, R.xml.caps, R.xml.vowels, R.xml.numbers
    int alphabetType= getIntent().getIntExtra("AlphabetType", R.xml.caps);

    // Parse the complete xml
    sequence= new LetterSequence(this, alphabetType);

    handler= new Handler(this);

    adView= findViewById(R.id.adMob);

    adRequest= new AdRequest.Builder()
    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
    .addTestDevice("6E7C15FBD8011938CFBB5836ED818D20")
    .build();

    // First ad load; showLetter reloads it on every letter change.
    adView.loadAd(adRequest);

    // Load bitmaps to fill up the stars
    starBitmaps[0]= BitmapFactory.decodeResource(getResources(), R.drawable.star0000);
    starBitmaps[1]= BitmapFactory.decodeResource(getResources(), R.drawable.star0001);
    starBitmaps[2]= BitmapFactory.decodeResource(getResources(), R.drawable.star0002);
    starBitmaps[3]= BitmapFactory.decodeResource(getResources(), R.drawable.star0003);
    starBitmaps[4]= BitmapFactory.decodeResource(getResources(), R.drawable.star0004);
    starBitmaps[5]= BitmapFactory.decodeResource(getResources(), R.drawable.star0005);
    starBitmaps[6]= BitmapFactory.decodeResource(getResources(), R.drawable.star0006);
    starBitmaps[7]= BitmapFactory.decodeResource(getResources(), R.drawable.star0007);
    starBitmaps[8]= BitmapFactory.decodeResource(getResources(), R.drawable.star0008);
    starBitmaps[9]= BitmapFactory.decodeResource(getResources(), R.drawable.star0009);
    starBitmaps[10]= BitmapFactory.decodeResource(getResources(), R.drawable.star0010);

    sequence.setBitmaps(starBitmaps);

    direction= 0;
    // direction is 0 and the cursor sits before the first letter, so the following advanceLetter
    // takes a single next() and shows letter 0.
    letterIterator= sequence.listIterator();

    // Show the first letter
    advanceLetter();
  }

  /****************************************************************
   * Recycles previously loaded bitmaps.
   ****************************************************************/
  @Override
  protected void onDestroy() {
    int   i;

    // The timer is stopped first so no scheduled AdvanceTask runs once the activity is being torn
    // down.
    timer.cancel();
    timer.purge();
    super.onDestroy();

    // Every slot was filled in onCreate, so none is null here; the sequence also holds these
    // bitmaps and must not draw them after this point.
    for (i=0; i<starBitmaps.length; i++)
    {
      starBitmaps[i].recycle();
      starBitmaps[i]= null;
    }

    // Stop and destroy advertisement
    if (adView != null)
    {
      adView.destroy();
    }
  }

  /****************************************************************
   * Handler for touch events of the main view.
   ****************************************************************/
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // While waiting for auto-advance, any touch event, including a move or up, skips straight to
    // the next letter.
    if (autoAdvancing)
    {
      advanceLetter();
    }
    else
    {
      int actionMasked= event.getActionMasked();
      if (actionMasked == MotionEvent.ACTION_DOWN)
      {
        // ACTION_DOWN starts a new stroke before its point is added, so the point opens that
        // stroke; a second finger (ACTION_POINTER_DOWN) adds to the current stroke, and getX/getY
        // read the first pointer.
        letterView.startStroke();
      }
      if ((actionMasked == MotionEvent.ACTION_DOWN) ||
          (actionMasked == MotionEvent.ACTION_MOVE) ||
          (actionMasked == MotionEvent.ACTION_POINTER_DOWN))
      {
        Point point= new Point((int)event.getX(), (int)event.getY());
        letterView.addPoint(point);
      }
    }
    return true;
  }

  /****************************************************************
   * Method called when a letter has been completed.
   ****************************************************************/
  @Override
  public final void onLetterComplete()
  {
    // Start the timer to show the next letter
    autoAdvancing= true;
    // The task runs 2000 ms later on the timer thread; autoAdvancing is set before scheduling so
    // touches in between advance at once.
    AdvanceTask task= new AdvanceTask(this);
    timer.schedule(task, 2*1000);
  }
}
