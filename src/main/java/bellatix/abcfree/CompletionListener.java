package bellatix.abcfree;

/**
 * Told by LetterView once every Stroke of the shown letter is complete.
 */
public interface CompletionListener
{
  /****************************************************************
   * Called once when a letter has been completed.
   ****************************************************************/
  void onLetterComplete();
}
