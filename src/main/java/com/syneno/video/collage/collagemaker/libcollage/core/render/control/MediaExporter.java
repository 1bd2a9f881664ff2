/*
 * Builds a VideoRecorder for an export. create sets the frame interval, filter, frame scheduler,
 * total frames, output file and an even output size, and finish starts the recording. setCallback
 * passes a listener to the recorder once one exists.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.render.control;

import android.content.Context;

import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;
import com.syneno.video.collage.collagemaker.libcollage.core.render.VideoRecorder;

import java.io.File;
import java.io.IOException;

public class MediaExporter {

  private VideoRecorder encoder;

  /**
   * offset goes to setFrameInterval and duration to setTotalFrames.
   */
  public static MediaExporter create(Context context,
      long offset,
      long duration,
      BaseGlFilter filter,
      String output,
      int width, int height,
      ExportCallback callback) {
    MediaExporter exporter = new MediaExporter();

    VideoRecorder recorder = new VideoRecorder(context);
    recorder.setFrameInterval(offset);
    recorder.setFilter(filter);
    recorder.setFrameScheduler(callback);
    recorder.setTotalFrames(duration);

    File file = new File(output);

    // Missing parent folders are created and an empty file is made. A failure to create the file
    // is only printed, and the path is still given to the recorder.
    if(!file.getParentFile().exists()){
      file.getParentFile().mkdirs();
    }

    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    recorder.setOutputFile(file);

    recorder.setFilter(filter);

    // round odd sizes down to even values
    width = (width & 1) == 1 ? width - 1 : width;
    height = (height & 1) == 1 ? height - 1 : height;
    recorder.setSize(width, height);

    exporter.encoder = recorder;

    return exporter;
  }


  public void finish() {
    encoder.startRecording();
  }

  public void setCallback(VideoRecorder.RecorderListener callback) {
    if (encoder != null) {
      encoder.setListener(callback);
    }
  }

  /**
   * create hands this to setFrameScheduler; when isReady and isDone are polled is decided inside
   * VideoRecorder.
   */
  public interface ExportCallback {
    boolean isReady();
    boolean isDone();
  }

}
