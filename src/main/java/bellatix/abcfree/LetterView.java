package bellatix.abcfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Shows one letter to trace over a page background. When every Stroke is complete it speaks, plays
 * applause once, fades in the guide letter and then notifies the listener once.
 */
public class LetterView extends PageCurlView
  implements SoundPool.OnLoadCompleteListener, Handler.Callback, TextToSpeech.OnInitListener, StrokeListener
{
  private CompletionListener  completionListener= null;
  private Bitmap              pageBitmap= null;
  private List<Stroke>        segments= null;
  private ArrayList<Point>    currentStroke;
  private Paint               paint= new Paint();
  private Timer               timer= new Timer();
  Handler                     handler= null;
  private TextToSpeech        tts;
  private SoundPool           soundPool= null;
  private HashMap<Integer, Integer> soundIds= new HashMap<Integer, Integer>();
  private Bitmap              overlayBitmap= null;
  private boolean             finished= false;
  private String              caption= new String();
  private int                 fadeAlpha= 0;
  private Rect                clipRect= new Rect();
  private String              speechText= null;
  private boolean             ttsReady= false;
  private int                 spokenCount= 0;
  private boolean             initialized= false;
  private boolean             applauded= false;
  private int                 curlDirection= 0;

  private ArrayList<ArrayList<Point>> strokes= new ArrayList<ArrayList<Point>>();

  public LetterView(Context context) {
    super(context);
    init();
  }

  public LetterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public LetterView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /****************************************************************
   * Initialize the component attributes and resources
   ****************************************************************/
  private void init(){
    this.setKeepScreenOn(true);

    // Create the audio engine
    soundPool= new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

    // Element 1 is the star sound
    soundIds.put(1, soundPool.load(getContext(), R.raw.star1, 1));
    // Element 2 is the success applause
    soundIds.put(2, soundPool.load(getContext(), R.raw.applause, 1));

    // Speech synthesizer initialization
    tts= new TextToSpeech(getContext(), this);

    // The fade of the guide letter starts fully transparent
    fadeAlpha= 0;

    // Antialiasing and redraw timing for the strokes
    paint.setAntiAlias(true);
    // The handler is bound to the thread that builds the view (the UI thread), so invalidate() in
    // handleMessage runs where drawing is allowed.
    handler= new Handler(this);
    // Ticks every 100 ms from the start and only stops in onDetachedFromWindow.
    timer.scheduleAtFixedRate(new RedrawTask(this), 0, 100);

    soundPool.setOnLoadCompleteListener(this);
    initialized= false;
    applauded= false;
  }

  /****************************************************************
   * Called when the speech synthesizer has been initialized.
   * On error, the synthesizer is released.
   ****************************************************************/
  @Override
  public void onInit(int status) {
    // status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
    if (status == TextToSpeech.SUCCESS)
    {
      Log.d("LetterView", "TextToSpeech init OK");
      ttsReady= true;
    }
    else
    {
      Log.e("LetterView", "TextToSpeech init ERROR");
      try
      {
        // On failure the engine is released and tts is set to null, so speakText and
        // onDetachedFromWindow skip it. ttsReady stays false.
        tts.stop();
        tts.shutdown();
      }
      catch(Exception e)
      {
      }
      tts= null;
    }
  }

  /****************************************************************
   * Launch the TextToSpeech synthesizer.
   ****************************************************************/
  private void speakText()
  {
    // spokenCount only grows when speech is actually queued. If the engine is not ready yet,
    // onDraw retries on every frame until it is.
    if (ttsReady && (tts != null) && (speechText != null) && (speechText.length() > 0))
    {
      spokenCount++;
      try
      {
        // QUEUE_ADD plays after any speech still running instead of cutting it off.
        tts.speak(speechText, TextToSpeech.QUEUE_ADD, null);
      }
      catch(Exception e)
      {
        Log.e("LetterView", e.getMessage());
      }
    }
  }

  /****************************************************************
   * Method called when loading is complete.
   ****************************************************************/
  @Override
  public void onLoadComplete(SoundPool pool, int sampleId, int status)
  {
  }

  /****************************************************************
   * Play star sound.
   ****************************************************************/
  @Override
  public final void playStarSound(){
    // Key 1 is always present because init fills soundIds.
    soundPool.play(soundIds.get(1),1,1,1,0,1);
  }

  /****************************************************************
   * Store the direction of the curl effect.
   ****************************************************************/
  public final void setCurlDirection(int direction)
  {
    curlDirection= direction;
  }

  /****************************************************************
   * Load the bitmap of the guide letter and store its caption.
   ****************************************************************/
  public final void loadOverlay(int resourceId, String captionText)
  {
    BitmapFactory.Options options= new BitmapFactory.Options();

    // Decode at the resource's own pixel size. onDraw stretches it to the clip bounds anyway.
    options.inScaled= false;

    if (overlayBitmap != null)
    {
      // Recycle the previous overlay before replacing it. The old bitmap must not be drawn after
      // this.
      overlayBitmap.recycle();
      overlayBitmap= null;
    }

    overlayBitmap= BitmapFactory.decodeResource(getContext().getResources(), resourceId, options);

    caption= captionText;
  }

  /****************************************************************
   * Set the background page bitmap.
   ****************************************************************/
  public final void setPageBitmap(Bitmap bitmap)
  {
    pageBitmap= bitmap;
    setPageBackground(pageBitmap);
  }

  /****************************************************************
   * Add a point to the current stroke.
   ****************************************************************/
  public final void addPoint(Point point)
  {
    try
    {
      // currentStroke is null until startStroke runs, and segments is null until setSegments runs.
      // Either failure is caught and logged here.
      currentStroke.add(point);
      // Every point goes to every Stroke, not only to the one being traced.
      for (Iterator<Stroke> it= segments.iterator(); it.hasNext();)
      {
        it.next().addPoint(point);
      }
    }
    catch (Exception e)
    {
      Log.e("LetterView", e.getMessage());
    }
  }

  /****************************************************************
   * Set the text to speak, when necessary.
   ****************************************************************/
  public final void setSpeechText(String text)
  {
    // A zero count makes the next plain draw speak the new text once.
    spokenCount= 0;
    speechText= text;
  }

  /****************************************************************
   * Set the list of letter segments.
   ****************************************************************/
  public final void setSegments(List<Stroke> segments)
  {
    this.segments= segments;
    // segments must not be null. Each Stroke receives this view through attach.
    for (Iterator<Stroke> it= segments.iterator(); it.hasNext();)
    {
      it.next().attach(this);
    }
  }

  /****************************************************************
   * Sets the listener for the completion of a letter.
   ****************************************************************/
  public final void setCompletionListener(CompletionListener listener)
  {
    completionListener= listener;
  }

  /****************************************************************
   * Start drawing a new stroke.
   ****************************************************************/
  public final void startStroke()
  {
    // The same list is stored in strokes and in currentStroke, so addPoint appends directly to
    // what onDraw paints.
    currentStroke = new ArrayList<Point>();
    strokes.add(currentStroke);
  }

  /****************************************************************
   * Resets the status of the view.
   ****************************************************************/
  public final void reset()
  {
    // Unlike clearStrokes, this also clears initialized, spokenCount and applauded. The next draw
    // restarts the curl, speaks again and allows applause again.
    fadeAlpha= 0;
    finished= false;
    strokes.clear();
    spokenCount= 0;
    initialized= false;
    applauded= false;
    // setSegments must have run first, because segments is iterated here.
    for (Iterator<Stroke> it= segments.iterator(); it.hasNext();)
    {
      Stroke stroke= it.next();
      stroke.clear();
    }
  }

  /****************************************************************
   * Clear all strokes on the page.
   ****************************************************************/
  public final void clearStrokes()
  {
    // applauded is left set, so retracing after a clear replays the fade and the listener but not
    // the applause or the speech.
    fadeAlpha= 0;
    finished= false;
    strokes.clear();
    for (Iterator<Stroke> it= segments.iterator(); it.hasNext();)
    {
      Stroke stroke= it.next();
      stroke.clear();
    }
  }

  /****************************************************************
   * Handle messages.
   ****************************************************************/
  @Override
  public boolean handleMessage(Message msg)
  {
    // Only arg1 16 redraws. Every message is reported as handled.
    if (msg.arg1 == 16)
    {
      invalidate();
    }
    return true;
  }

  /****************************************************************
   * Release resources.
   ****************************************************************/
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stop the redraw ticks before releasing the sound, speech and bitmaps they use.
    timer.cancel();
    timer.purge();
    soundPool.release();
    if (tts != null)
    {
      tts.stop();
      tts.shutdown();
    }
    if (pageBitmap != null)
    {
      // The page bitmap passed to setPageBitmap is recycled here, so the caller must not use it
      // after detach.
      pageBitmap.recycle();
      pageBitmap= null;
    }
    if (overlayBitmap != null)
    {
      overlayBitmap.recycle();
      overlayBitmap= null;
    }
  }

  /****************************************************************
   * Method called whenever a repaint is requested.
   ****************************************************************/
  @Override
  protected void onDraw(Canvas canvas) {

    // Turns off density scaling. Bitmaps are stretched to clipRect instead.
    canvas.setDensity(Bitmap.DENSITY_NONE);
    canvas.getClipBounds(clipRect);

    if (!initialized)
    {
      // The first draw after a reset only starts the curl and paints nothing else.
      initialized= true;

      // Start the curl animation only when the view is not hardware accelerated
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) || !isHardwareAccelerated())
      {
        // curlDirection 0 (going forward) curls one way; 1 (going back) curls the other.
        startCurl(curlDirection == 0);
      }
    }
    else if (isCurling())
    {
      // Draw curl effect
      super.onDraw(canvas);
    }
    else
    {
      // Draw background page
      if (pageBitmap != null)
      {
        canvas.drawBitmap(pageBitmap, null, clipRect, null);
      }

      // Speak the letter once, on the first plain draw after the curl.
      if (spokenCount == 0)
      {
        speakText();
      }

      // Draw guide letter
      if (overlayBitmap != null)
      {
        paint.setColor(Color.BLACK);
        // setColor resets alpha to opaque, so alpha must be set after it. 128 draws the guide at
        // about half opacity.
        paint.setAlpha(128);
        canvas.drawBitmap(overlayBitmap, null, clipRect, paint);
        paint.setAlpha(255);
      }

      // Draw user strokes
      paint.setColor(Color.BLUE);
      int width= clipRect.width();
      int height= clipRect.height();
      // The line width is width/15 and the dot radius is width/30, so dots are as wide as lines.
      // For example, at 480 px the line is 32 px and the radius is 16 px.
      paint.setStrokeWidth(width/15);
      Point p, pprev;
      for (ArrayList<Point> stroke : strokes)
      {
        pprev= null;
        for (Iterator<Point> it= stroke.iterator(); it.hasNext();)
        {
          p= it.next();
          // Null points are skipped and also break the line at that spot.
          if ((pprev != null) && (p != null))
          {
            canvas.drawLine(pprev.x, pprev.y, p.x, p.y, paint);
          }
          if (p != null)
          {
            canvas.drawCircle(p.x, p.y, width/30, paint);
          }
          pprev= p;
        }
      }

      // Draw set of animated stars over the complete strokes
      if (segments != null)
      {
        boolean    incomplete= false;
        // Drawing stops at the first incomplete Stroke, so later ones stay hidden until it is
        // done. An empty list counts as complete.
        for (Iterator<Stroke> it= segments.iterator(); it.hasNext() && !incomplete;)
        {
          Stroke stroke= it.next();
          stroke.draw(canvas, width, height);
          incomplete= !stroke.complete;
        }

        // When all strokes have been sequentially completed, then finish
        if (!incomplete)
        {
          // applauded limits the speech and applause to one time per reset.
          if (!applauded)
          {
            // Launch the speech synthesizer
            speakText();
            // Play the success sound
            soundPool.play(soundIds.get(2),0.5f,0.5f,1,0,1);
            applauded= true;
          }

          // Fade in the letter overlay
          if (overlayBitmap != null)
          {
            if (fadeAlpha < 255)
            {
              // Fade goes up 15 per completed draw: 17 × 15 = 255, so it is fully opaque on the
              // 17th draw.
              fadeAlpha+= 15;
            }
            if (fadeAlpha >= 255)
            {
              fadeAlpha= 255;

              // finished makes the listener fire once per completion. clearStrokes clears it.
              if (!finished)
              {
                finished= true;
                // Notify listener
                if (completionListener != null)
                {
                  completionListener.onLetterComplete();
                }
              }
            }

            paint.setColor(Color.BLACK);
            paint.setAlpha(fadeAlpha);
            canvas.drawBitmap(overlayBitmap, null, clipRect, paint);
            paint.setAlpha(255);
          }
        }
      }
    }
  }
}
