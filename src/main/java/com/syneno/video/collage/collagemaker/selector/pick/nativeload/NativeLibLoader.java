package com.syneno.video.collage.collagemaker.selector.pick.nativeload;

import android.util.Log;

/**
 * Loads the native libraries once and records whether loading succeeded.
 */
public class NativeLibLoader {

  /**
   * Starts true and is cleared only when a load in the static block throws.
   */
  public static boolean librariesLoaded = true;

  static {
    try {
      // Load the libraries here
      System.loadLibrary("AuronaFfmpeg");
      // Loaded only after AuronaFfmpeg succeeds; if the first load throws, this one is never
      // tried.
      System.loadLibrary("AuronaUtils");
    } catch (UnsatisfiedLinkError ex) {
      Log.e("SWLoaderUtils", "WARNING : Could not load library x.so!");
      librariesLoaded = false;
    } catch (Exception ex) {
      librariesLoaded = false;
    }
  }



}
