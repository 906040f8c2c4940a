package bellatix.abcfree;

import java.util.TimerTask;

/**
 * Asks the LetterView, through its handler, to redraw itself.
 */
public class RedrawTask extends TimerTask
{
  private LetterView view;

  public RedrawTask(LetterView view) {
    this.view= view;
  }

  /****************************************************************
   * Send the redraw message, arg1 16, to the view's handler.
   ****************************************************************/
  @Override
  public void run() {
    view.handler.obtainMessage(0, 16, 0).sendToTarget();
  }
}
