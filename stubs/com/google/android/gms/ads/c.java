/*
 * Stand-in for the ad service's request builder.
 */
package com.google.android.gms.ads;

public class c
{
  private b_2 request= new b_2();

  /****************************************************************
   * Add a test device.
   ****************************************************************/
  public c b(String device)
  {
    request.testDevices.add(device);
    return this;
  }

  /****************************************************************
   * Build the request.
   ****************************************************************/
  public b_2 a()
  {
    return request;
  }
}
