package bellatix.abcfree;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A set of letters read from an xml resource: letter elements (image, caption, speech) holding
 * stroke elements (stars).
 */
public class LetterSequence extends ArrayList<LetterSpec>
{
  private int index= -1;

  public LetterSequence(Context context, int xmlResourceId) {
    XmlResourceParser parser= context.getResources().getXml(xmlResourceId);
    LetterSpec letter= null;

    try
    {
      for (int event= parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event= parser.next())
      {
        if (event != XmlPullParser.START_TAG)
        {
          continue;
        }
        if (parser.getName().equals("letter"))
        {
          letter= new LetterSpec(parser.getAttributeValue(null, "image"),
            parser.getAttributeValue(null, "caption"),
            parser.getAttributeValue(null, "speech"));
          add(letter);
        }
        else if (parser.getName().equals("stroke"))
        {
          letter.getStrokes().add(new Stroke(parser.getAttributeValue(null, "stars")));
        }
      }
    }
    catch (XmlPullParserException | IOException e)
    {
      Log.e("LetterSequence", "parse failed:", e);
    }
    parser.close();
  }

  /****************************************************************
   * Index kept by the caller.
   ****************************************************************/
  public final int currentIndex()
  {
    return index;
  }

  /****************************************************************
   * Store the index kept by the caller.
   ****************************************************************/
  public final void setIndex(int index)
  {
    this.index= index;
  }

  /****************************************************************
   * The iterator's next index once the last letter has been read.
   ****************************************************************/
  public final int lastIndex()
  {
    return size();
  }

  /****************************************************************
   * Hand the star frames to every Stroke.
   ****************************************************************/
  public final void setBitmaps(Bitmap[] bitmaps)
  {
    for (LetterSpec letter : this)
    {
      for (Stroke stroke : letter.getStrokes())
      {
        stroke.setBitmaps(bitmaps);
      }
    }
  }
}
