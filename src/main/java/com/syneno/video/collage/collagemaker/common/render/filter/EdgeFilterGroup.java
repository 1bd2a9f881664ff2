/*
 * Builds a GPU filter group that darkens image edges found with a Sobel operator and then passes
 * the result through further filters, two of them fed with the given bitmaps. An optional tail
 * adds three vignettes, a level filter and a lookup-table layer. The edge shader's strength is a
 * uniform: onInit looks up its location in the program of the second filter, and onDraw re-sends
 * the stored edgeStrength each frame.
 */
package com.syneno.video.collage.collagemaker.common.render.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.syneno.video.collage.collagemaker.image.filter.gpu.LayerLoader;
import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;
import com.syneno.video.collage.collagemaker.gl.image.filter.base.GroupLayer;
import com.syneno.video.collage.collagemaker.gl.image.filter.input.ImageInputFilter;
import com.syneno.video.collage.collagemaker.gl.image.filter.shader.ShaderFilter;
import com.syneno.video.collage.collagemaker.gl.image.filter.shader.LutLayer;
import com.syneno.video.collage.collagemaker.gl.image.filter.effect.VignetteFilter;

import java.util.ArrayList;
import java.util.List;

public class EdgeFilterGroup extends GroupLayer {
    private float edgeStrength = 0.7f;
    private int edgeStrengthLocation;


    /**
     * buildFilters runs before the superclass constructor gets the list; context is used only for
     * the last layer, when withExtraEffects is true.
     */
    public EdgeFilterGroup(Bitmap textureA, Bitmap textureB, boolean withExtraEffects, Context context) {
        super(buildFilters(textureA, textureB, withExtraEffects, context));
    }

    private static List<BaseGlFilter> buildFilters(Bitmap textureA, Bitmap textureB, boolean withExtraEffects, Context context) {
        List<BaseGlFilter> filters = new ArrayList<>();
        // The plain BaseGlFilter comes first so the edge shader lands at index 1, which onInit and
        // setEdgeStrength depend on. For opaque pixels that shader reduces the eight neighbours to
        // luminance, takes the Sobel gradient length and sets mag = 1 - length*edgeStrength.
        // superimposed then blends each channel with mag around 0.65: with c = 0.5, a flat area
        // (mag 1) brightens to about 0.77, while an edge with mag 0.5 darkens to about 0.38.
        // Output alpha is 1.
        filters.add(new BaseGlFilter());
        // Sobel edge detection, darkened edges blended onto the image
        filters.add(new ShaderFilter("precision mediump float;\n \n varying vec2 textureCoordinate;\n varying vec2 leftTextureCoordinate;\n varying vec2 rightTextureCoordinate;\n \n varying vec2 topTextureCoordinate;\n varying vec2 topLeftTextureCoordinate;\n varying vec2 topRightTextureCoordinate;\n \n varying vec2 bottomTextureCoordinate;\n varying vec2 bottomLeftTextureCoordinate;\n varying vec2 bottomRightTextureCoordinate;\n \n uniform float edgeStrength;\n\n uniform sampler2D inputImageTexture;\n \n // Values from \"Graphics Shaders: Theory and Practice\" by Bailey and Cunningham\n const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n \n uniform lowp float mixturePercent;\n vec4 mixColor(vec2 coordinate){\nlowp vec4 textureColor = texture2D(inputImageTexture, coordinate);\n    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n   lowp vec3 greyScaleColor = vec3(luminance);\n    \n    lowp vec4 textureColor3  = vec4(mix(greyScaleColor, textureColor.rgb, 0.0), textureColor.w);\n     vec4 mixColor = vec4(mix(textureColor.rgb, textureColor3.rgb, textureColor3.a), textureColor.a);\nreturn mixColor;\n}float superimposed(float x1,float x2){\n   float x = x1;\n   if(x1 > 0.65){\n        x = 1.0 - (1.0 - x1) * (1.0 - x2)/0.65;   }else{\n        x = x1 * x2 / 0.65;   }\n   return x;\n}\nvoid main()\n {\n     float bottomLeftIntensity = mixColor(bottomLeftTextureCoordinate).r;\n     float topRightIntensity = mixColor(topRightTextureCoordinate).r;\n     float topLeftIntensity = mixColor(topLeftTextureCoordinate).r;\n     float bottomRightIntensity = mixColor(bottomRightTextureCoordinate).r;\n     float leftIntensity = mixColor(leftTextureCoordinate).r;\n     float rightIntensity = mixColor(rightTextureCoordinate).r;\n     float bottomIntensity = mixColor(bottomTextureCoordinate).r;\n     float topIntensity = mixColor(topTextureCoordinate).r;\n     float h = -topLeftIntensity - 2.0 * topIntensity - topRightIntensity + bottomLeftIntensity + 2.0 * bottomIntensity + bottomRightIntensity;\n     float v = -bottomLeftIntensity - 2.0 * leftIntensity - topLeftIntensity + bottomRightIntensity + 2.0 * rightIntensity + topRightIntensity;\n     \n     float mag = 1.0 - (length(vec2(h, v)) * edgeStrength);\n     \n    vec4 c = texture2D(inputImageTexture, textureCoordinate);\nfloat r = superimposed(c.r,mag);\nfloat g = superimposed(c.g,mag);\nfloat b = superimposed(c.b,mag);\ngl_FragColor = vec4(r,g,b,1.0);\n }"));
        filters.add(new LevelFilter(0.65f));
        ImageInputFilter imageInputFilter = new ImageInputFilter();
        // textureA feeds this image input filter at intensity 1.0; textureB goes to the blend
        // filter further down the chain.
        imageInputFilter.setBitmap(textureA);
        imageInputFilter.setIntensity(1.0f);
        filters.add(imageInputFilter);
        filters.add(new ToneFilter());
        BlendFilter blendFilter = new BlendFilter();
        blendFilter.setBitmap(textureB);
        filters.add(blendFilter);
        if (withExtraEffects) {
            PointF pointF = new PointF();
            pointF.x = 0.3f;
            pointF.y = 0.18f;
            filters.add(new VignetteFilter(pointF, 0.08f, 0.0f, 0.1f, 0.25f));
            pointF = new PointF();
            pointF.x = 0.45f;
            pointF.y = 0.55f;
            filters.add(new VignetteFilter(pointF, 0.05f, 0.0f, 0.1f, 0.2f));
            pointF = new PointF();
            pointF.x = 0.83f;
            pointF.y = 0.99f;
            filters.add(new VignetteFilter(pointF, 0.1f, 0.0f, 0.1f, 0.25f));
            filters.add(new LevelFilter(0.0f));
            // The last filter is a LutLayer made by LayerLoader from the image at this path.
            filters.add(LayerLoader.loadLayer(context, "filter/BW/clarendon/Glacial1.png", LutLayer.class));
        }
        return filters;
    }

    @Override
    public void onInit() {
        super.onInit();
        List filters = getFilters();
        // The lookup follows super.onInit and targets filter 1, the edge shader; buildFilters
        // always adds at least six filters, so the size check passes for lists built here.
        if (filters.size() > 1) {
            this.edgeStrengthLocation = GLES20.glGetUniformLocation(((BaseGlFilter) filters.get(1)).getProgram(), "edgeStrength");
        }
    }

    public void setEdgeStrength(float strength) {
        this.edgeStrength = strength;
        List filters = getFilters();
        // The value is stored even without a filter to send it to; it reaches the shader through
        // the edge filter's setFloat with the location from onInit.
        if (filters.size() > 1) {
            ((BaseGlFilter) filters.get(1)).setFloat(this.edgeStrengthLocation, this.edgeStrength);
        }
    }

    @Override
    public void onDraw() {
        super.onDraw();
        // Sending the stored strength after every super.onDraw keeps the uniform at the last value
        // set, including one set before onInit had the location.
        setEdgeStrength(this.edgeStrength);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
