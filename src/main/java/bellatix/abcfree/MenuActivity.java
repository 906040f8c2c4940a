/*
 * Shows the start menu: each of four buttons launches MainActivity with a different XML resource
 * id (caps, lower case, numbers, vowels) as the "AlphabetType" extra. A looping intro track plays
 * through one MediaPlayer. playIntro resets the player, loads the raw resource and prepares it,
 * and onPrepared starts it. onPause stops the track and onResume calls playIntro again, so the
 * player is reset and prepared anew each time the menu returns to the foreground.
 */
package bellatix.abcfree;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;

/**
 * Main menu with options.
 */
public class MenuActivity extends Activity
  implements MediaPlayer.OnPreparedListener, View.OnClickListener
{
  private Button capsButton, lowerButton, numbersButton, vowelsButton;
  /**
   * One player for the activity's life; it is reset for each playback and released in onDestroy.
   */
  private MediaPlayer player= new MediaPlayer();

  /****************************************************************
   * Start intro sounds.
   ****************************************************************/
  private void playIntro() {
    AssetFileDescriptor afd;

    try {
      afd= getResources().openRawResourceFd(R.raw.intro);
      // reset returns the player to the idle state so setDataSource is accepted again. This
      // matters because onResume runs right after onCreate, so playIntro runs twice at launch, and
      // again after every stop.
      player.reset();
      player.setOnPreparedListener(this);
      player.setLooping(true);
      // A raw resource is read through a descriptor into the package file, so the offset and
      // length select just that track.
      player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      afd.close();
      player.prepare();
    } catch (IOException e) {
      // A failed load is only logged; the menu works without sound.
      Log.d("menuActivity", "create failed:", e);
      // fall through
    } catch (IllegalArgumentException e) {
      Log.d("menuActivity", "create failed:", e);
      // fall through
    } catch (SecurityException e) {
      Log.d("menuActivity", "create failed:", e);
      // fall through
    }
  }

  /****************************************************************
   * Handler for button clicks in the menu.
   * We use an intent to launch the main activity.
   ****************************************************************/
  @Override
  public void onClick(View v) {
    Intent intent;

    if (v == capsButton)
    {
      intent= new Intent(this, MainActivity.class);
      intent.putExtra("AlphabetType", R.xml.caps);
      startActivity(intent);
    }
    else if (v == lowerButton)
    {
      intent= new Intent(this, MainActivity.class);
      intent.putExtra("AlphabetType", R.xml.lowcase);
      startActivity(intent);
    }
    else if (v == numbersButton)
    {
      intent= new Intent(this, MainActivity.class);
      intent.putExtra("AlphabetType", R.xml.numbers);
      startActivity(intent);
    }
    else if (v == vowelsButton)
    {
      intent= new Intent(this, MainActivity.class);
      intent.putExtra("AlphabetType", R.xml.vowels);
      startActivity(intent);
    }
  }

  /****************************************************************
   * Activity initialization
   ****************************************************************/
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.d("MENU", "Menu loaded");

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.menu);

    Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

    capsButton= findViewById(R.id.loadCaps);
    capsButton.setKeepScreenOn(true);
    capsButton.setOnClickListener(this);
    lowerButton= findViewById(R.id.loadLoweCase);
    lowerButton.setOnClickListener(this);
    numbersButton= findViewById(R.id.loadNumbers);
    numbersButton.setOnClickListener(this);
    vowelsButton= findViewById(R.id.loadVowels);
    vowelsButton.setOnClickListener(this);

    Display display= getWindowManager().getDefaultDisplay();
    int displayWidth= display.getWidth();
    int displayHeight= display.getHeight();

    LinearLayout.LayoutParams centerParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT,
      4.0f);
    LinearLayout.LayoutParams topParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT,
      4.0f);
    LinearLayout.LayoutParams bottomParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT,
      4.0f);

    // Side margins are one eighth of the screen width, e.g. 100 px on each side of an 800 px
    // display; this params object is shared by the two middle buttons.
    centerParams.setMargins(displayWidth/8, 20, displayWidth/8, 20);
    lowerButton.setLayoutParams(centerParams);
    numbersButton.setLayoutParams(centerParams);

    // The first button also gets a top margin of one twentieth of the height, e.g. 24 px on a 480
    // px display, and the last button gets the same at the bottom.
    topParams.setMargins(displayWidth/8, displayHeight/20, displayWidth/8, 20);
    capsButton.setLayoutParams(topParams);

    bottomParams.setMargins(displayWidth/8, 20, displayWidth/8, displayHeight/20);
    vowelsButton.setLayoutParams(bottomParams);

    playIntro();
  }

  /****************************************************************
   * Stop and release intro sounds.
   ****************************************************************/
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (player.isPlaying())
    {
      player.stop();
    }
    player.release();
  }

  /****************************************************************
   * On hide activity, stop intro sounds.
   ****************************************************************/
  @Override
  protected void onPause()
  {
    super.onPause();
    if (player.isPlaying())
    {
      // A stopped player must be prepared again before it can play, which the playIntro call in
      // onResume does after its reset.
      player.stop();
    }
  }

  /****************************************************************
   * Start intro sounds once the player is prepared.
   ****************************************************************/
  @Override
  public void onPrepared(MediaPlayer mp) {
    // Starts playback once prepare has completed; the listener is set in playIntro before prepare
    // is called.
    mp.start();
  }

  /****************************************************************
   * On show activity, restart intro sounds.
   ****************************************************************/
  @Override
  protected void onResume()
  {
    super.onResume();
    playIntro();
  }
}
