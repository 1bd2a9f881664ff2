package com.syneno.video.collage.collagemaker.media.filter.gpu.effect;

import com.syneno.video.collage.collagemaker.gl.image.filter.input.ImageInputFilter;

/**
 * Recolours the picture through a lookup table, mixed with the original by the intensity. The
 * table is a 512x512 image of 8x8 tiles of 64x64: blue picks two neighbouring tiles, red and
 * green a spot inside each (the same lookup as libcollage's LutFilterRenderer).
 */
public class IntensityEffectFilter extends ImageInputFilter {
    private static final String LOOKUP_FRAGMENT_SHADER = "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform float intensity;\n"
            + "void main() {\n"
            + "    vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float blueColor = clamp(textureColor.b, 0.0, 1.0) * 63.0;\n"
            + "    vec2 quad1;\n"
            + "    quad1.y = floor(floor(blueColor) * 0.125);\n"
            + "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n"
            + "    vec2 quad2;\n"
            + "    quad2.y = floor(ceil(blueColor) * 0.125);\n"
            + "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n"
            + "    float r = clamp(textureColor.r, 0.0, 1.0);\n"
            + "    float g = clamp(textureColor.g, 0.0, 1.0);\n"
            + "    vec2 texPos1;\n"
            + "    texPos1.x = (quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * r);\n"
            + "    texPos1.y = (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * g);\n"
            + "    vec2 texPos2;\n"
            + "    texPos2.x = (quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * r);\n"
            + "    texPos2.y = (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * g);\n"
            + "    vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n"
            + "    vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n"
            + "    vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n"
            + "    gl_FragColor = vec4(mix(textureColor.rgb, newColor.rgb, newColor.a * intensity), textureColor.a);\n"
            + "}";

    public IntensityEffectFilter() {
        super(LOOKUP_FRAGMENT_SHADER);
    }
}
