/*
 * GPU filter that mixes a sharp image with a blurred second input by each pixel's distance from a
 * focus region. The region is either a circle around one point or a band along the line through
 * two points. Setters store the radius, points and mode and push them to the shader, while onInit
 * looks up the uniform handles and sends the stored values again. Coordinates and radius are in
 * texture space, 0 to 1.
 */
package com.LorreLio.potobase.utils.filter2;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class TiltShiftFilter extends GPUImageTwoInputFilter {

    private float radius;
    private float[] point1;
    private float[] point2;
    private int radiusHandle;
    private int point1Handle;
    private int point2Handle;
    private int modeHandle;
    private int mode;

    public TiltShiftFilter(){
        // Within radius/2 of the focus a pixel is fully sharp, beyond radius fully blurred, with
        // smoothstep easing between; with the default 0.5 that means sharp up to 0.25 and blurred
        // past 0.5. In line mode, a, b and c describe the line through the two points, so the
        // formula gives perpendicular distance. The two points need to differ so that a and b are
        // not both zero.
        super(" precision mediump float;\n" +
                " varying highp vec2 textureCoordinate;\n" +
                " varying highp vec2 textureCoordinate2;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " \n" +
                " uniform float excludeCircleRadius;\n" +
                " uniform lowp int theMode;\n" +    // 100, 200 for circle/line
                " uniform lowp vec2 excludeCirclePoint;\n" +
                " uniform lowp vec2 excludeCirclePoint2;\n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     lowp vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "     \n" +
                "     if (theMode >=200){\n" +
                "         highp float a = excludeCirclePoint2.y - excludeCirclePoint.y;\n" +
                "         highp float b = excludeCirclePoint.x - excludeCirclePoint2.x;\n" +
                "         highp float c = excludeCirclePoint2.x * excludeCirclePoint.y - excludeCirclePoint.x * excludeCirclePoint2.y;\n" +
                "         \n" +
                "         highp float distanceFromCenter = abs(a * textureCoordinate2.x + b * textureCoordinate2.y + c) / sqrt(a * a + b * b);\n" +
                "         \n" +
                "         //         highp float distanceFromCenter = abs(excludeCirclePoint.y-textureCoordinate2.y);\n" +
                "         \n" +
                "         gl_FragColor = mix(sharpImageColor, blurredImageColor, smoothstep(excludeCircleRadius / 2.0, excludeCircleRadius, distanceFromCenter));\n" +
                "     }else{\n" +
                "         highp vec2 textureCoordinateToUse = vec2(textureCoordinate2.x, textureCoordinate2.y);\n" +
                "         highp float distanceFromCenter = distance(excludeCirclePoint, textureCoordinateToUse);\n" +
                "gl_FragColor = mix(sharpImageColor, blurredImageColor, smoothstep(excludeCircleRadius / 2.0, excludeCircleRadius, distanceFromCenter));}\n" +
                "     \n" +
                " }");

        // Defaults are circle mode with the focus at the origin. If line mode is chosen without
        // new points, the second point makes a line along y = 0.
        mode = 100;
        radius = 0.5f;
        point1 = new float[]{0.0f, 0.0f};
        point2 = new float[]{1.0f, 0.0f};
    }

    public void setRadius(float radius){
        this.radius = radius;
        setFloat(radiusHandle, radius);
    }

    /**
     * Each point needs two elements for its vec2 uniform. The arrays are stored, not copied, so a
     * caller's later changes show up when onInit() sends them again.
     */
    public void setFocusPoint(float[] point){
        this.point1 = point;
        this.mode = 100;
        setFloatVec2(point1Handle, point1);
        setInteger(modeHandle, 100);
    }

    public void setFocusLine(float[] p1, float[] p2){
        this.point1 = p1;
        this.point2 = p2;
        // The shader tests theMode >= 200, so this value selects the line branch.
        this.mode = 200;
        setFloatVec2(point1Handle, point1);
        setFloatVec2(point2Handle, point2);
        setInteger(modeHandle, 200);
    }

    @Override
    public void onInit() {
        super.onInit();
        radiusHandle = GLES20.glGetUniformLocation(getProgram(), "excludeCircleRadius");
        point1Handle = GLES20.glGetUniformLocation(getProgram(), "excludeCirclePoint");
        point2Handle = GLES20.glGetUniformLocation(getProgram(), "excludeCirclePoint2");
        modeHandle = GLES20.glGetUniformLocation(getProgram(), "theMode");
        // Sending the stored fields here also covers setters called before the program and its
        // uniform handles existed.
        setFloat(radiusHandle, radius);
        setFloatVec2(point1Handle, point1);
        setFloatVec2(point2Handle, point2);
        setInteger(modeHandle, mode);
    }
}
