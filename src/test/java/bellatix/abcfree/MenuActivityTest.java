/*
 * Runs MenuActivity under Robolectric. One test follows the intro MediaPlayer through pause,
 * resume and destroy. The other checks that the four set buttons sit in order in their parent,
 * each with a left margin of one eighth of the display width. Each button must start MainActivity
 * with its set's xml id under "AlphabetType".
 */
package bellatix.abcfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest
{
  /****************************************************************
   * The intro loops, stops on pause, plays on resume, is released on destroy.
   ****************************************************************/
  @Test
  public void introPlaysWhileTheMenuShows()
  {
    // The shadow player needs media info for its data source or preparing it fails. Here every
    // source has a duration of 1000 ms and no preparation delay.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    ActivityController<MenuActivity> controller= Robolectric.buildActivity(MenuActivity.class).setup();
    // Reads the activity's private player field by reflection.
    MediaPlayer player= ReflectionHelpers.getField(controller.get(), "player");

    assertTrue(player.isPlaying());
    assertTrue(player.isLooping());
    controller.pause();
    assertFalse(player.isPlaying());
    controller.resume();
    // Runs anything posted to the main looper on resume before checking that playback restarted.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(player.isPlaying());
    controller.pause().stop().destroy();
    // END is the state a player enters once released.
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
  }

  /****************************************************************
   * Four buttons, top to bottom, each opens its own set.
   ****************************************************************/
  @Test
  public void eachButtonOpensItsSet()
  {
    MenuActivity menu= Robolectric.buildActivity(MenuActivity.class).setup().get();
    int[] ids= { R.id.loadCaps, R.id.loadLoweCase, R.id.loadNumbers, R.id.loadVowels };
    int[] sets= { R.xml.caps, R.xml.lowcase, R.xml.numbers, R.xml.vowels };

    for (int i=0; i<ids.length; i++)
    {
      View button= menu.findViewById(ids[i]);
      // The button's position among its parent's children must equal its place in ids.
      assertEquals(i, ((ViewGroup) button.getParent()).indexOfChild(button));
      // Integer division: a 480 pixel wide display gives a margin of 60.
      assertEquals(menu.getWindowManager().getDefaultDisplay().getWidth()/8, ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).leftMargin);
      button.performClick();
      // getNextStartedActivity removes the intent it returns, so each pass sees only its own
      // button's intent.
      Intent intent= shadowOf(menu).getNextStartedActivity();
      assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
      // The default 0 matches no resource id, so a missing extra fails the check.
      assertEquals(sets[i], intent.getIntExtra("AlphabetType", 0));
    }
  }
}
