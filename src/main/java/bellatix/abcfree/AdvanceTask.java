package bellatix.abcfree;

import java.util.TimerTask;

/**
 * Tells the MainActivity, through its handler, that the time to move on has come.
 */
public class AdvanceTask extends TimerTask
{
  private MainActivity activity;

  public AdvanceTask(MainActivity activity) {
    this.activity= activity;
  }

  /****************************************************************
   * Send a message to the activity's handler.
   ****************************************************************/
  @Override
  public void run() {
    activity.handler.sendEmptyMessage(0);
  }
}
