/*
 * Wraps one EGL window surface that EglCore creates on the given surface object. makeCurrent,
 * swapBuffers and setPresentationTime all hand this EGL surface to EglCore, and release frees it,
 * so release must come last.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.render;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface on a Surface (a SurfaceView's or a video encoder's input). With
 * releaseSurface the Surface is released with it.
 */
public class WindowSurface {
    private final EglCore eglCore;
    private final Object surface;
    private final boolean releaseSurface;
    private EGLSurface eglSurface;

    public WindowSurface(EglCore eglCore, Object surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        this.eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    public void release() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            eglCore.releaseSurface(eglSurface);
            // Resetting to EGL_NO_SURFACE makes a second release skip EglCore.
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
        // A surface object that is not a Surface is never released here, even with releaseSurface
        // set.
        if (releaseSurface && surface instanceof Surface) {
            ((Surface) surface).release();
        }
    }
}
