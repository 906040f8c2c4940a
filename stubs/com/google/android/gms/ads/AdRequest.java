/*
 * Stand-in for the ad service's request: the test devices it names.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest
{
  /**
   * Id that stands for the emulator as a test device.
   */
  public static final String DEVICE_ID_EMULATOR= "emulator";

  public final List<String> testDevices= new ArrayList<String>();

  /**
   * Stand-in for the request's builder.
   */
  public static class Builder
  {
    private AdRequest request= new AdRequest();

    /****************************************************************
     * Add a test device.
     ****************************************************************/
    public Builder addTestDevice(String device)
    {
      request.testDevices.add(device);
      return this;
    }

    /****************************************************************
     * Build the request.
     ****************************************************************/
    public AdRequest build()
    {
      return request;
    }
  }
}
