/*
 * Builds a two-pass Gaussian blur whose GLSL is generated for one sigma. fromRadius rounds the
 * radius, derives how many texels on each side of the center carry weight, and generates a vertex
 * and a fragment shader for that count. The same pair is given for both passes; direction comes
 * from the texelWidthOffset and texelHeightOffset uniforms that the shaders multiply in. Both
 * builders compute the same normalized weights and merge neighbouring texels into single samples;
 * the vertex shader precomputes up to seven offsets per side, and the fragment shader adds any
 * further ones itself.
 */
package com.LorreLio.potobase.utils.filter2;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoPassTextureSamplingFilter;

public class GaussianBlurFilter extends GPUImageTwoPassTextureSamplingFilter {

    private boolean initialized;
    private float sigma;
    private float radius;


    private GaussianBlurFilter(String vertexShader, String fragmentShader,
                               String vertexShader2, String fragmentShader2) {
        super(vertexShader, fragmentShader, vertexShader2, fragmentShader2);
        initialized = false;
        sigma = 1.0f;
        this.radius = 2.0f;
    }


    /**
     * The rounded radius is used as sigma. For radius 4, delta is 13, padded to 14 texels; for
     * radius 8 it is 26. A radius that rounds below 1 gives 0 texels and pass-through shaders.
     */
    public static GaussianBlurFilter fromRadius(float radius){
        radius = Math.round(radius);

        int numOfPixels = 0;
        if (radius >= 1){
            // sampling radius at which the weight drops below 1/256, or below 1/256 of the center
            // weight once the center weight itself is below 1/256
            int delta = (int) Math.floor(Math.sqrt(-2 * Math.pow(radius, 2)
                    * Math.log(Math.min(0.00390625f * Math.sqrt(2 * Math.PI * Math.pow(radius, 2)),
                    0.00390625f))));
            // An odd delta is rounded up to even, so the texels beyond the center split into whole
            // pairs. The builders index these pairs as i*2+1 and i*2+2, up to pixels.
            numOfPixels = delta + (delta % 2);
        }

        String vShader, fShader;
        vShader = buildVertexShader(numOfPixels, radius);
        fShader = buildFragmentShader(numOfPixels, radius);

        GaussianBlurFilter f = new GaussianBlurFilter(vShader, fShader, vShader, fShader);
        // Set after construction because the constructor stores a default of 2.
        f.radius = radius;
        return f;
    }


    private static synchronized String buildVertexShader(int pixels, float sigma){
        String vShader;
        if (pixels < 1){
            vShader = "attribute vec4 position;\n"+
                    " attribute vec4 inputTextureCoordinate;\n"+
                    " \n"+
                    " varying vec2 textureCoordinate;\n"+
                    " \n"+
                    " void main()\n"+
                    " {\n"+
                    "     gl_Position = position;\n"+
                    "     textureCoordinate = inputTextureCoordinate.xy;\n"+
                    " }";
        } else{
            // Holds weights for offsets 0..pixels. Every offset except 0 occurs on both sides, so
            // it counts twice in the sum. Dividing by that sum makes the full symmetric kernel add
            // up to 1.
            float weights[] = new float[pixels + 1];
            float sum = 0.0f;

            for (int i = 0; i < weights.length; i++){
                weights[i] = (float) (1/ Math.sqrt(2 * Math.PI * Math.pow(sigma, 2)) * Math
                        .exp(-Math.pow(i, 2) / (2 * Math.pow(sigma, 2))));

                if (i == 0){
                    sum += weights[i];
                } else{
                    sum += 2 * weights[i];
                }
            }

            for (int i = 0; i < weights.length; i++){
                weights[i] = weights[i] / sum;
            }

            // Each optimized sample covers two texels, so a side needs pixels/2 samples. The cap
            // of 7 keeps the varying array at 15 entries. For radius 4 (14 texels) the count is
            // exactly 7; for radius 8 (26 texels) it is 13, capped to 7.
            int optCount = Math.min(pixels / 2 + (pixels % 2), 7);
            float optOff[] = new float[optCount];

            for (int i = 0; i < optCount; i++){
                float f1 = weights[i * 2 + 1];
                float f2 = weights[i * 2 + 2];

                // This is the weighted mean position of texels 2i+1 and 2i+2. One linearly
                // filtered fetch there returns both texels combined in the ratio f1:f2, halving
                // the number of fetches.
                optOff[i] = (f1 * (i * 2 + 1) + f2 * (i * 2 + 2)) / (f1 + f2);
            }

            StringBuilder builder = new StringBuilder();

            builder.append("     attribute vec4 position;\n");
            builder.append("     attribute vec4 inputTextureCoordinate;\n");
            builder.append("     \n");
            builder.append("     uniform float texelWidthOffset;\n");
            builder.append("     uniform float texelHeightOffset;\n");
            builder.append("     \n");
            builder.append("     varying vec2 blurCoordinates[");
            builder.append(optCount * 2 + 1);
            builder.append("];\n");
            builder.append("     \n");
            builder.append("     void main()\n");
            builder.append("     {\n");
            builder.append("        gl_Position = position;\n");
            builder.append("        \n");
            builder.append("        vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n");

            // Slot 0 is the center, odd slots hold the positive offsets, and even slots hold the
            // mirrored negative ones.
            builder.append("blurCoordinates[0] = inputTextureCoordinate.xy;\n");
            for (int i = 0; i < optCount; i ++){
                builder.append("blurCoordinates[");
                builder.append(i * 2 + 1);
                builder.append("] = inputTextureCoordinate.xy + singleStepOffset * ");
                builder.append(optOff[i]);
                builder.append(";\n");

                builder.append("blurCoordinates[");
                builder.append(i * 2 + 2);
                builder.append("] = inputTextureCoordinate.xy - singleStepOffset * ");
                builder.append(optOff[i]);
                builder.append(";\n");
            }
            builder.append("}\n");
            vShader = builder.toString();
        }
        return vShader;
    }


    private static synchronized String buildFragmentShader(int pixels, float sigma){
        String fShader;
        if (pixels < 1){
            fShader = "varying highp vec2 textureCoordinate;\n"+
                    " \n"+
                    " uniform sampler2D inputImageTexture;\n"+
                    " \n"+
                    " void main()\n"+
                    " {\n"+
                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"+
                    " }";
        } else{
            // Must give the same weights and optCount as buildVertexShader, so the varying array
            // size and slot meanings match between the two shaders.
            float weights[] = new float[pixels + 1];
            float sum = 0.0f;

            for (int i = 0; i < weights.length; i++){
                weights[i] = (float) (1/ Math.sqrt(2 * Math.PI * Math.pow(sigma, 2)) * Math
                        .exp(-Math.pow(i, 2) / (2 * Math.pow(sigma, 2))));

                if (i == 0){
                    sum += weights[i];
                } else{
                    sum += 2 * weights[i];
                }
            }

            for (int i = 0; i < weights.length; i++){
                weights[i] = weights[i] / sum;
            }

            int optCount = Math.min(pixels / 2 + (pixels % 2), 7);

            // fCount is the number of texel pairs per side. Since fromRadius always passes an even
            // count, it equals pixels/2.
            int vCount = pixels / 2;
            int fCount = pixels % 2 + vCount;

            StringBuilder varying = new StringBuilder();
            StringBuilder blur = new StringBuilder();

            varying.append("uniform sampler2D inputImageTexture;\n"+
                    "     uniform highp float texelWidthOffset;\n"+
                    "     uniform highp float texelHeightOffset;\n"+
                    "     \n" +
                    "     varying highp vec2 blurCoordinates[");
            varying.append(optCount * 2 + 1);
            varying.append("];\n");

            blur.append("     \n"+
                    "     void main()\n"+
                    "     {\n"+
                    "        lowp vec4 sum = vec4(0.0);\n");

            blur.append("sum += texture2D(inputImageTexture, blurCoordinates[0]) * ");
            blur.append(weights[0]);
            blur.append(";\n");
            for (int i = 0; i < optCount; i++){
                // Each slot fetch stands for both texels of its pair, so it gets their summed
                // weight, once on each side of the center.
                float w = weights[i * 2 + 1] + weights[i * 2 + 2];

                blur.append("sum += texture2D(inputImageTexture, blurCoordinates[");
                blur.append(i * 2 + 1);
                blur.append("]) *");
                blur.append(w);
                blur.append(";\n");

                blur.append("sum += texture2D(inputImageTexture, blurCoordinates[");
                blur.append(i * 2 + 2);
                blur.append("]) *");
                blur.append(w);
                blur.append(";\n");
            }

            // Pairs beyond the seven precomputed ones get their offsets computed here from the
            // center coordinate. For radius 8 these are pairs 7 to 12.
            if (fCount > optCount){
                blur.append("highp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n");
                for (int i = optCount; i < fCount; i++){
                    float f1 = weights[i * 2 + 1];
                    float f2 = weights[i * 2 + 2];

                    float w = f1 + f2;
                    float off = (f1 * (i * 2 + 1) + f2 * (i * 2 + 2)) / w;

                    blur.append("sum += texture2D(inputImageTexture, blurCoordinates[0] + singleStepOffset * ");
                    blur.append(off);
                    blur.append(") * ");
                    blur.append(w);
                    blur.append(";\n");

                    blur.append("sum += texture2D(inputImageTexture, blurCoordinates[0] - singleStepOffset * ");
                    blur.append(off);
                    blur.append(") * ");
                    blur.append(w);
                    blur.append(";\n");
                }
            }

            blur.append("gl_FragColor = sum;\n     }\n");

            fShader = varying.toString() + blur.toString();
        }
        return fShader;
    }
}
