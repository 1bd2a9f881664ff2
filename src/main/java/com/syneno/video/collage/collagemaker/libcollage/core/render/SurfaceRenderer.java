/*
 * Callbacks for surface creation, surface size changes and each drawn frame.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.render;

public interface SurfaceRenderer {

	void onSurfaceCreated();

	void onSurfaceChanged(int width, int height);

	void onDrawFrame();
}
