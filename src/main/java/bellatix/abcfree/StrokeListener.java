package bellatix.abcfree;

/**
 * Told by a Stroke each time one of its stars is reached.
 */
public interface StrokeListener
{
  /****************************************************************
   * Called when a star has been reached.
   ****************************************************************/
  void playStarSound();
}
