package bellatix.abcfree;

import java.util.ArrayList;

/**
 * One letter of a set: its guide image, caption, speech text and strokes.
 */
public class LetterSpec
{
  private String            imageName;
  private String            caption;
  private String            speechText;
  private ArrayList<Stroke> strokes= new ArrayList<Stroke>();

  public LetterSpec(String imageName, String caption, String speechText) {
    this.imageName= imageName;
    this.caption= caption;
    this.speechText= speechText;
  }

  /****************************************************************
   * Name of the guide image, with its type, for example "drawable/caps_a".
   ****************************************************************/
  public final String getImageName()
  {
    return imageName;
  }

  /****************************************************************
   * Caption of the letter.
   ****************************************************************/
  public final String getCaption()
  {
    return caption;
  }

  /****************************************************************
   * Text spoken for the letter.
   ****************************************************************/
  public final String getSpeechText()
  {
    return speechText;
  }

  /****************************************************************
   * Strokes of the letter, in the order they are written.
   ****************************************************************/
  public final ArrayList<Stroke> getStrokes()
  {
    return strokes;
  }
}
