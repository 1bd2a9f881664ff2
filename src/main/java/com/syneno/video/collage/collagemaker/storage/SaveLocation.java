package com.syneno.video.collage.collagemaker.storage;

/**
 * Where to save a file in external storage.
 *
 */
public enum SaveLocation {
  /**
   * Keep this order if ordinal values are stored anywhere; add new locations last.
   */
  DCIM,         // DCIM directory
  SDROOT,       // Top-level directory on SDCard
  APPDIR,       // In the directory belonging to this application
  PICTURES,     // In the pictures directory
  PICTURESAPPDIR, // In the pictures/appname directory
}
