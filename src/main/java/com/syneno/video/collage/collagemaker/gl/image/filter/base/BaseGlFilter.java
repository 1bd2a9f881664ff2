/*
 * The lifecycle is: construct with shader sources, call init on the GL thread to compile and look
 * up locations, set the output size, then call draw per frame and finally destroy. Each draw first
 * drains the task queue, then binds the program, the quad attributes and texture unit 0. Next it
 * calls prepareDraw, which uploads the optional transform matrix and runs the subclass onDraw
 * hook, and then draws four vertices. Subclasses usually override only onInit and onDraw() to find
 * and set their own uniforms.
 */
package com.syneno.video.collage.collagemaker.gl.image.filter.base;

import android.opengl.GLES20;

import com.syneno.video.collage.collagemaker.image.filter.gpu.util.GlUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Base of every GL filter: one program drawing a 2D texture onto a quad. With the no-arg
 * constructor it passes the picture through unchanged. GL work queued through runOnDraw runs on
 * the GL thread at the next draw.
 */
public class BaseGlFilter {
    /**
     * Passes positions through untouched and hands the xy of the texture coordinate to the
     * fragment shader.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    /**
     * Four corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right). Each
     * texture coordinate pairs with the corner at the same index, so clip (-1,-1) samples texture
     * (0,0).
     */
    public static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * Filled from any thread, emptied on the GL thread. The list itself is the lock.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    private int program;
    private int positionLocation;
    private int textureCoordLocation;
    private int textureLocation;
    /**
     * Stays -1 when the program has no transformMatrix uniform, as with the default shaders, so
     * prepareDraw skips the upload.
     */
    private int matrixLocation = -1;
    private float[] matrix;
    private int outputWidth;
    private int outputHeight;
    protected boolean initialized;

    public BaseGlFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public BaseGlFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * GL reads vertex data from native memory, so the buffer is direct and in native byte order,
     * with 4 bytes per float. Its position is reset to 0 so GL reads from the first value.
     */
    public static FloatBuffer createBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Must run on the GL thread with a context current.
     */
    public void init() {
        initGl();
        // Set only after the program and locations exist, so drawFrame never draws with a
        // half-built filter.
        initialized = true;
    }

    public void initGl() {
        initProgram();
        onInit();
    }

    public void initProgram() {
        program = GlUtils.createProgram(vertexShader, fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        textureCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        // glGetUniformLocation returns -1 for a name the program lacks.
        matrixLocation = GLES20.glGetUniformLocation(program, "transformMatrix");
    }

    /**
     * Hook for subclasses: looks up their own uniforms once the program exists.
     */
    public void onInit() {
    }

    public int getProgram() {
        return program;
    }

    /**
     * The size is only stored here. GroupLayer overrides this method to pass the size to its
     * children.
     */
    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setSize(int width, int height) {
        onOutputSizeChanged(width, height);
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public void setTransformMatrix(float[] matrix) {
        setMatrix(matrix);
    }

    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        drawFrame(textureId, cubeBuffer, textureBuffer);
    }

    /**
     * Queued tasks run on every call, even before init. Drawing is skipped until initialized is
     * true.
     */
    public void drawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingTasks();
        if (!initialized) {
            return;
        }
        onDraw(textureId, cubeBuffer, textureBuffer);
    }

    /**
     * Both attributes read two floats per vertex with no stride, which matches CUBE and
     * TEXTURE_COORDS. The attributes and texture are unbound afterwards so the next filter starts
     * from a clean state.
     */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);
        prepareDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Called with the program in use, right before the draw call.
     */
    protected void prepareDraw() {
        // Uploaded on every draw as a 4x4 column-major matrix, untransposed.
        if (matrix != null && matrixLocation >= 0) {
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        }
        onDraw();
    }

    /**
     * Hook for subclasses: sets their uniforms before each draw.
     */
    public void onDraw() {
    }

    /**
     * Deferred through the queue because callers may be on any thread. The value reaches the
     * program at the next drawFrame.
     */
    public void setFloat(int location, float value) {
        runOnDraw(() -> {
            GLES20.glUseProgram(program);
            GLES20.glUniform1f(location, value);
        });
    }

    protected void runOnDraw(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    /**
     * The lock is held for the whole drain. A task that queues another task runs it in the same
     * drain, because Java locks are reentrant for the same thread.
     */
    protected void runPendingTasks() {
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }
    }

    public void destroy() {
        // Cleared before release, so any drawFrame after destroy returns without drawing.
        initialized = false;
        release();
    }

    public void release() {
        // The zero check makes a second release skip the delete.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        onDestroy();
    }

    protected void onDestroy() {
    }
}
