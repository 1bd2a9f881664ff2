/*
 * Renders one collage cell's video through a filter chain into an OpenGL frame. Preview takes
 * frames live from an ExoPlayer, and export pulls them one by one from a VideoDecoder. Other
 * threads never touch GL state: setCollageInfo, setTransformer, touch events, cell updates and
 * resume queue Runnables, which drawFrame runs on the render thread before drawing. start must run
 * on that thread after setCollageInfo, to create the external texture and the video source.
 * release frees the texture, filter, surfaces and source.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.cell;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;
import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.libcollage.core.render.control.GestureTransformer;
import com.syneno.video.collage.collagemaker.libcollage.core.decode.VideoDecoder;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageCell;
import com.syneno.video.collage.collagemaker.libcollage.core.media.MediaUtils;
import com.syneno.video.collage.collagemaker.libcollage.core.render.LutFilterRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public class CollageRenderer implements TouchHandler, CollageCell.CellListener {
    /**
     * Video size after rotation, swapped for 90 and 270 degree clips; both stay 0 until the first
     * applyCollageInfo has run.
     */
    private int videoWidth;
    private int videoHeight;

    private Player player;
    private VideoDecoder frameSource;

    /**
     * Rotation in degrees from the clip's metadata; stays 0 when the tag is absent.
     */
    private int rotation;
    private Context context;

    /**
     * -1 means no texture exists, so drawFrame skips drawing and release skips deleting.
     */
    private int textureId = -1;

    private Surface surface;
    private SurfaceTexture surfaceTexture;

    private CollageCell collageInfo;
    /**
     * Set at once by setCollageInfo, while collageInfo changes only when the queued task runs;
     * start reads this one so it can act before the first drawFrame.
     */
    private CollageCell pendingCollageInfo;

    private GestureTransformer gestureTransformer;
    /**
     * Shared with gestureTransformer; it holds the pan and zoom from which texture coordinates are
     * computed.
     */
    private TouchHandler.TransformState transformer;

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    /**
     * Flat x,y pairs, six floats per triangle. TransformState rebuilds them in place, then they
     * are copied into the direct buffers that GL reads.
     */
    private float[] vertices;
    private float[] texCoords;

    /**
     * renderer and filterChain are the same object; one handles texture, mask and filter setup,
     * the other GL init, sizing and drawing.
     */
    private LutFilterRenderer renderer;
    private BaseGlFilter filterChain;

    private boolean forExport;
    private OnPreparedListener onPreparedListener;

    private float[] matrix = new float[]{
            1.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 1.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 1.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 1.0F
    };

    /**
     * Guarded by its own monitor; filled from any thread and drained by drawFrame.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();

    public CollageRenderer(Context context, boolean forExport) {
        this.context = context;
        this.forExport = forExport;
        this.renderer = new LutFilterRenderer(context);
        this.filterChain = this.renderer;
    }

    /**
     * Runs on the render thread. Only texture coordinates are rebuilt, so a drag or pinch moves
     * the video inside the cell while the cell's outline stays in place.
     */
    private void handleTouchEvent(GestureTransformer.TouchEvent event) {
        if (this.gestureTransformer != null) {
            this.gestureTransformer.onTouchEvent(event);
        }

        if (this.transformer != null) {
            this.transformer.computeTexCoords(this.collageInfo, this.texCoords, this.rotation);
        }

        this.updateTexCoordBuffer();
    }

    /**
     * Export path: the decoder writes into a Surface backed by the texture, so each decoded frame
     * lands in textureId.
     */
    private void initSurface(String source, int textureId) {
        SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
        this.surface = new Surface(surfaceTexture);
        this.frameSource = new VideoDecoder(source, this.surface);
        this.surfaceTexture = surfaceTexture;
        if (this.renderer != null) {
            this.renderer.setSurfaceTexture(surfaceTexture);
        }

    }

    private void applyTransformer(TransformState transformer) {
        this.transformer = transformer;
        if (this.transformer != null) {
            this.transformer.computeVertices(this.collageInfo, this.vertices);
            this.transformer.computeTexCoords(this.collageInfo, this.texCoords, this.rotation);
        }

        this.updateVertexBuffer();
        this.updateTexCoordBuffer();
    }

    /**
     * Preview path: the player loops the clip muted and starts playing on its own. onPrepared
     * fires once the first frame has been rendered to the surface.
     */
    private void initPlayer(String source, int textureId) {
        SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
        this.surface = new Surface(surfaceTexture);
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(this.context);
        this.surfaceTexture = surfaceTexture;
        if (this.renderer != null) {
            this.renderer.setSurfaceTexture(surfaceTexture);
        }

        this.player = player;
        Uri uri = Uri.parse(source);
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(this.context, "spx")).createMediaSource(uri);
        player.setVideoSurface(this.surface);
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.setVolume(0.0F);
        player.setPlayWhenReady(true);
        player.addVideoListener(new VideoListener() {
            @Override
            public void onRenderedFirstFrame() {
                if (CollageRenderer.this.onPreparedListener != null) {
                    CollageRenderer.this.onPreparedListener.onPrepared(CollageRenderer.this);
                }

            }
        });
        player.prepare(videoSource, false, true);
    }

    /**
     * Runs on the render thread. For a cell with 4 vertices, (4 - 2) * 3 * 2 gives 12 floats: two
     * triangles of three x,y points. The arrays and buffers are reallocated on every call, because
     * the vertex count can differ between cells.
     */
    private void applyCollageInfo(CollageCell info) {
        CollageCell prevInfo = this.collageInfo;
        this.collageInfo = info;
        if (this.renderer != null) {
            this.renderer.setMaskSource(this.collageInfo);
        }

        int vertexCount = (info.getVertices().size() - 2) * 3 * 2;
        this.vertices = new float[vertexCount];
        this.texCoords = new float[vertexCount];
        this.vertexBuffer = ByteBuffer.allocateDirect(this.vertices.length * 4 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer = ByteBuffer.allocateDirect(this.texCoords.length * 4 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Size and rotation are read only for the first cell; later calls keep the values already
        // read.
        if (prevInfo == null) {
            MediaFormat videoFormat = MediaUtils.getVideoFormat(this.collageInfo.getSourcePath());
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

            try {
                metadataRetriever.setDataSource(this.collageInfo.getSourcePath());
                String rotationAngle = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (!TextUtils.isEmpty(rotationAngle)) {
                    // A value that is not a number throws here and is caught below, leaving
                    // rotation unchanged.
                    this.rotation = Integer.parseInt(rotationAngle);
                }
            } catch (Throwable error) {
                error.printStackTrace();
            }

            // Example: a 1920 by 1080 clip tagged 90 gives videoWidth 1080 and videoHeight 1920.
            if (this.rotation != 90 && this.rotation != 270) {
                this.videoWidth = videoFormat.getInteger("width");
                this.videoHeight = videoFormat.getInteger("height");
            } else {
                this.videoWidth = videoFormat.getInteger("height");
                this.videoHeight = videoFormat.getInteger("width");
            }
            // start may have sized the filter before the size was known here.
            if (this.filterChain != null) {
                this.filterChain.setSize(this.videoWidth, this.videoHeight);
            }
        }

        // A new GestureTransformer is made for each cell, so any earlier pan or zoom is dropped.
        this.gestureTransformer = new GestureTransformer(info);
        this.transformer = this.gestureTransformer.getTransformState();
        this.gestureTransformer.setImageSize(this.videoWidth, this.videoHeight);
        if (this.transformer != null) {
            this.transformer.computeVertices(this.collageInfo, this.vertices);
            this.transformer.computeTexCoords(this.collageInfo, this.texCoords, this.rotation);
        }

        this.updateVertexBuffer();
        this.updateTexCoordBuffer();
    }

    /**
     * A SurfaceTexture fills the external OES target. Linear filtering keeps scaled frames smooth,
     * and clamping stops sampling from wrapping around past the edges.
     */
    private int createTexture() {
        int[] values = new int[1];
        GLES20.glGenTextures(1, values, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, values[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return values[0];
    }

    /**
     * Writes from position 0 and then rewinds to 0, so GL reads the whole array from the start.
     */
    private void updateVertexBuffer() {
        if (this.vertexBuffer == null) {
            this.vertexBuffer = ByteBuffer.allocateDirect(this.vertices.length * 4 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        ((Buffer) this.vertexBuffer).clear();
        ((Buffer) this.vertexBuffer.put(this.vertices)).position(0);
    }

    private void updateTexCoordBuffer() {
        if (this.texCoordBuffer == null) {
            this.texCoordBuffer = ByteBuffer.allocateDirect(this.texCoords.length * 4 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        ((Buffer) this.texCoordBuffer).clear();
        ((Buffer) this.texCoordBuffer.put(this.texCoords)).position(0);
    }

    /**
     * Tasks run in the order they were posted. The lock is held while they run, so postTask from
     * another thread waits until the queue is empty.
     */
    private void runPendingTasks() {
        synchronized (this.pendingTasks) {
            while (!this.pendingTasks.isEmpty()) {
                this.pendingTasks.removeFirst().run();
            }

        }
    }

    private void resumePlayback() {
        this.player.setPlayWhenReady(true);
    }

    /**
     * Run after a cell update: the gesture matrix is updated first, then both arrays are rebuilt
     * from the cell's current vertices and bounds.
     */
    private void refreshBuffers() {
        if (this.gestureTransformer != null) {
            this.gestureTransformer.updateMatrix();
        }

        if (this.transformer != null) {
            this.transformer.computeVertices(this.collageInfo, this.vertices);
            this.transformer.computeTexCoords(this.collageInfo, this.texCoords, this.rotation);
        }

        this.updateVertexBuffer();
        this.updateTexCoordBuffer();
    }

    public CollageCell getCollageInfo() {
        return this.collageInfo;
    }

    public void setFilterSource(IconItem source) {
        if (this.renderer != null) {
            this.renderer.setFilterSource(source);
        }

    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    /**
     * Queued, so the new state is applied on the render thread before the next draw.
     */
    public void setTransformer(TransformState transformer) {
        this.postTask(() -> {
            this.applyTransformer(transformer);
        });
    }

    public void postTask(Runnable task) {
        synchronized (this.pendingTasks) {
            this.pendingTasks.add(task);
        }
    }

    /**
     * Takes effect at the next drawFrame, but start can use it straight away through
     * pendingCollageInfo.
     */
    public void setCollageInfo(CollageCell info) {
        this.pendingCollageInfo = info;
        this.postTask(() -> {
            this.applyCollageInfo(info);
        });
    }

    public TransformState getTransformer() {
        return this.transformer;
    }

    @Override
    public void onCellUpdated(CollageCell info) {
        this.postTask(() -> {
            this.refreshBuffers();
        });
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getTextureId() {
        return this.textureId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    /**
     * Must run on the thread that owns the GL context, and does nothing until setCollageInfo has
     * been called. It releases any earlier texture, filter and source first, so a second call
     * rebuilds everything.
     */
    public void start() {
        if (this.pendingCollageInfo != null) {
            this.release();
            this.textureId = this.createTexture();
            if (this.filterChain != null) {
                this.filterChain.init();
                GLES20.glUseProgram(this.filterChain.getProgram());
                this.filterChain.setSize(this.videoWidth, this.videoHeight);
                this.filterChain.setTransformMatrix(this.matrix);
            }

            // Export cells decode through VideoDecoder, others play through the player.
            if (this.forExport) {
                this.initSurface(this.pendingCollageInfo.getSourcePath(), this.textureId);
            } else {
                this.initPlayer(this.pendingCollageInfo.getSourcePath(), this.textureId);
            }
        }

    }

    /**
     * Call once per frame on the GL thread. Queued tasks run before the draw, so updates posted
     * since the last frame show in this one. Nothing is drawn until start has made a texture.
     */
    public void drawFrame() {
        if (this.frameSource != null) {
            this.frameSource.decodeFrame();
        }

        this.runPendingTasks();
        if (this.textureId != -1) {
            if (this.filterChain != null) {
                this.filterChain.draw(this.textureId, this.vertexBuffer, this.texCoordBuffer);
            }

        }
    }

    /**
     * Only textureId is reset here; the other fields still point at their released objects.
     */
    public void release() {
        if (this.textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
            this.textureId = -1;
        }

        if (this.filterChain != null) {
            this.filterChain.destroy();
        }

        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
        }

        if (this.surface != null) {
            this.surface.release();
        }

        if (this.player != null) {
            this.player.release();
        }

        if (this.frameSource != null) {
            this.frameSource.release();
        }

    }

    public void destroy() {
        this.release();
    }

    /**
     * Nothing is queued when there is no player, as in export mode.
     */
    public void resume() {
        if (this.player != null) {
            this.postTask(() -> {
                this.resumePlayback();
            });
        }

    }

    /**
     * Both methods report false in preview mode, where there is no decoder.
     */
    public boolean isReady() {
        return this.frameSource != null ? this.frameSource.isFrameAvailable() : false;
    }

    public boolean isEnded() {
        return this.frameSource != null ? this.frameSource.isEndOfStream() : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The MotionEvent is copied now because it is only valid during dispatch, and only the
        // first two pointers are kept. Returning true keeps the rest of the gesture coming here.
        GestureTransformer.TouchEvent touchEvent = new GestureTransformer.TouchEvent();
        touchEvent.setAction(event.getActionMasked());
        touchEvent.setPointerCount(event.getPointerCount());
        touchEvent.setX(event.getX());
        touchEvent.setY(event.getY());
        if (event.getPointerCount() > 1) {
            touchEvent.setPointerX(0, event.getX(0));
            touchEvent.setPointerX(1, event.getX(1));
            touchEvent.setPointerY(0, event.getY(0));
            touchEvent.setPointerY(1, event.getY(1));
        }

        this.postTask(() -> {
            this.handleTouchEvent(touchEvent);
        });
        return true;
    }

    public interface OnPreparedListener {
        void onPrepared(CollageRenderer renderer);
    }
}
