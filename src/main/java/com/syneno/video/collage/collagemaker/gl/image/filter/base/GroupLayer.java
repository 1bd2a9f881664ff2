/*
 * Chains child filters through offscreen framebuffers. For n filters it keeps n-1 framebuffer
 * textures, sized to the output and rebuilt when that size changes. Init, size changes and destroy
 * are passed to every child. At draw time each pass's output texture becomes the next pass's
 * input. The group's own program is built by init but never drawn with, because onDraw is
 * overridden.
 */
package com.syneno.video.collage.collagemaker.gl.image.filter.base;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * Runs its filters in sequence: each one draws into a framebuffer texture that the next one
 * reads, and the last one draws into whatever target was bound when the group was drawn.
 */
public class GroupLayer extends BaseGlFilter {
    /**
     * The caller's list is kept as is, so later changes to it affect the passes.
     */
    private final List<BaseGlFilter> filters;
    /**
     * Full-screen quad and full-texture coordinates used by the intermediate passes.
     */
    private final FloatBuffer cubeBuffer = createBuffer(CUBE);
    private final FloatBuffer textureBuffer = createBuffer(TEXTURE_COORDS);
    /**
     * One fewer entry than filters. It is null until the first draw.
     */
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    private int frameWidth;
    private int frameHeight;

    public GroupLayer(List<BaseGlFilter> filters) {
        this.filters = filters;
    }

    public List getFilters() {
        return filters;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (BaseGlFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (BaseGlFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cube, FloatBuffer textureCoords) {
        onDraw();
        int width = getOutputWidth();
        int height = getOutputHeight();
        // The buffers are rebuilt lazily on the first draw and whenever the output size differs
        // from the size they were made at.
        if (frameBuffers == null || frameWidth != width || frameHeight != height) {
            createFrameBuffers(width, height);
        }
        int[] target = new int[1];
        // Saves the caller's framebuffer so the final pass can draw back into it rather than into
        // framebuffer 0.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
        // With an empty list, last is -1 and no pass runs.
        int last = filters.size() - 1;
        int input = textureId;
        for (int i = 0; i <= last; i++) {
            BaseGlFilter filter = filters.get(i);
            boolean isLast = i == last;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, isLast ? target[0] : frameBuffers[i]);
            if (!isLast) {
                // Only offscreen passes set the viewport and clear to transparent black. The last
                // pass inherits the current viewport and does not clear the caller's target.
                GLES20.glViewport(0, 0, width, height);
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            // The caller's texture coordinates apply to the first pass and its geometry to the
            // last; the passes between copy full frames.
            filter.draw(input, isLast ? cube : cubeBuffer, i == 0 ? textureCoords : textureBuffer);
            if (!isLast) {
                // For example, with three filters: pass 0 reads textureId into texture 0, pass 1
                // reads texture 0 into texture 1, and pass 2 reads texture 1 into the saved
                // target.
                input = frameBufferTextures[i];
            }
        }
    }

    private void createFrameBuffers(int width, int height) {
        destroyFrameBuffers();
        // One filter needs no offscreen buffer, so count is 0 and empty arrays are kept.
        int count = Math.max(filters.size() - 1, 0);
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        if (count == 0) {
            return;
        }
        GLES20.glGenFramebuffers(count, frameBuffers, 0);
        GLES20.glGenTextures(count, frameBufferTextures, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            // Null data allocates storage without uploading pixels.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // Linear filtering without mipmaps, and clamped wrapping, keep textures of any size
            // usable in GLES 2, where non-power-of-two textures need both.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
        }
        // Unbinds so the texture and framebuffer bound last in the loop are not left active for
        // later GL calls.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        frameWidth = width;
        frameHeight = height;
    }

    private void destroyFrameBuffers() {
        if (frameBufferTextures != null && frameBufferTextures.length > 0) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
        }
        frameBuffers = null;
        frameBufferTextures = null;
    }

    /**
     * Runs from release after the group's own program is deleted. It frees the framebuffers and
     * then destroys each child.
     */
    @Override
    protected void onDestroy() {
        destroyFrameBuffers();
        for (BaseGlFilter filter : filters) {
            filter.destroy();
        }
        super.onDestroy();
    }
}
