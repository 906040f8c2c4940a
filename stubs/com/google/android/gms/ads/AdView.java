/*
 * Stand-in for the ad service's banner view: it shows nothing and reaches no network. It keeps the
 * last request and counts the loads so that a caller can see them.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
  public AdRequest request= null;
  public int loads= 0;

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /****************************************************************
   * Load an ad for the request.
   ****************************************************************/
  public void loadAd(AdRequest request)
  {
    this.request= request;
    loads++;
  }

  /****************************************************************
   * Destroy the banner.
   ****************************************************************/
  public void destroy()
  {
    request= null;
  }
}
