/*
 * Stand-in for the ad service's request: the test devices it names.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class b_2
{
  /**
   * Id that stands for the emulator as a test device.
   */
  public static final String a= "emulator";

  public final List<String> testDevices= new ArrayList<String>();
}
