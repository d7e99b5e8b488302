/*
 * Turns an .acv stream into three 256-entry lookup tables and has a GPUImage shader apply them.
 * setCurveData parses each curve's points, sample fits a spline and rounds it into a table, and
 * the per-channel and composite tables are folded into tables. onInit looks up the uniforms, and
 * onInitialized packs tables into one RGBA texture that the fragment shader indexes by channel
 * value. The tables reach the GPU only in onInitialized, so curves must be set before the filter
 * is initialized.
 */
package com.LorreLio.potobase.editor.filters;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Tone curves read from a Photoshop .acv file: the RGB composite curve and the red, green and
 * blue curves. Each is a smooth spline through its points, sampled into a 256-entry table; a
 * channel value goes through its own curve and then the composite one. The result is mixed with
 * the original by the intensity.
 */
public class CurveFilter extends GPUImageFilter {
    /**
     * tables[0..2] map 0..255 to the red, green and blue output; identity until curves are read.
     */
    private final int[][] tables = new int[3][256];
    /**
     * Stored so that onInitialized can send it again once the uniform location is known.
     */
    private float intensity = 1.0f;
    private int toneCurveLocation, intensityLocation;

    public CurveFilter() {
        super(" attribute vec4 position;\n" +
                " attribute vec4 inputTextureCoordinate;\n" +
                " varying vec2 textureCoordinate;\n" +
                " void main()\n" +
                " {\n" +
                "     gl_Position = position;\n" +
                "     textureCoordinate = inputTextureCoordinate.xy;\n" +
                " }",
                " varying highp vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D toneCurveTexture;\n" +
                " uniform lowp float intensity;\n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     lowp float red = texture2D(toneCurveTexture, vec2(textureColor.r, 0.0)).r;\n" +
                "     lowp float green = texture2D(toneCurveTexture, vec2(textureColor.g, 0.0)).g;\n" +
                "     lowp float blue = texture2D(toneCurveTexture, vec2(textureColor.b, 0.0)).b;\n" +
                "     gl_FragColor = mix(textureColor, vec4(red, green, blue, textureColor.a), intensity);\n" +
                " }");
        for (int[] table : tables) {
            for (int i = 0; i < 256; i++) {
                table[i] = i;
            }
        }
    }

    /**
     * Reads the curves and closes the stream. A file that can't be read leaves the identity.
     */
    public void setCurveData(InputStream input) {
        try (DataInputStream in = new DataInputStream(input)) {
            // DataInputStream reads big-endian signed 16-bit values, which is how the .acv numbers
            // are laid out; the version is read only to step past it.
            in.readShort(); // version
            int count = in.readShort();
            int[][] curves = new int[4][];
            for (int c = 0; c < count; c++) {
                int points = in.readShort();
                List<PointF> curve = new ArrayList<>();
                for (int p = 0; p < points; p++) {
                    // Each point is stored output first, then input, so y is read before x.
                    float y = in.readShort(), x = in.readShort();
                    curve.add(new PointF(x, y));
                }
                // Curves after the fourth are still read, to move through the stream, but are
                // dropped.
                if (c < 4) {
                    curves[c] = sample(curve);
                }
            }
            for (int channel = 0; channel < 3; channel++) {
                for (int i = 0; i < 256; i++) {
                    // For each channel, its own curve is applied first and the result indexes the
                    // composite curve; a missing curve passes its input through. For example, a
                    // red curve 128→150 and a composite 150→160 give tables[0][128] = 160.
                    int value = curves[channel + 1] != null ? curves[channel + 1][i] : i;
                    tables[channel][i] = curves[0] != null ? curves[0][value] : value;
                }
            }
        } catch (IOException e) {
            // On a read failure the tables keep what they held, because curves are folded in only
            // after the whole file has been parsed.
            e.printStackTrace();
        }
    }

    /**
     * The natural cubic spline through the points (sorted by input), sampled at 0..255 and
     * clamped; inputs outside the first and last point take that point's output.
     */
    static int[] sample(List<PointF> points) {
        int n = points.size();
        float[] x = new float[n], y = new float[n], second = new float[n];
        for (int i = 0; i < n; i++) {
            x[i] = points.get(i).x;
            y[i] = points.get(i).y;
        }
        // This forward sweep solves the tridiagonal system for the second derivatives; second[0]
        // and u[0] stay 0, which is the natural end condition.
        float[] u = new float[n];
        for (int i = 1; i < n - 1; i++) {
            float sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
            float p = sig * second[i - 1] + 2;
            second[i] = (sig - 1) / p;
            u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
            u[i] = (6 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
        }
        // Back substitution; second[n-1] stays 0, the natural condition at the last point.
        for (int k = n - 2; k >= 0; k--) {
            second[k] = second[k] * second[k + 1] + u[k];
        }
        int[] table = new int[256];
        // segment only moves forward because i rises, so the search for each spline piece never
        // restarts.
        int segment = 0;
        for (int i = 0; i < 256; i++) {
            float value;
            if (n == 0) {
                value = i;
            } else if (i <= x[0]) {
                value = y[0];
            } else if (i >= x[n - 1]) {
                value = y[n - 1];
            } else {
                while (x[segment + 1] < i) {
                    segment++;
                }
                float h = x[segment + 1] - x[segment];
                // a and b weight the segment's two end points: at the left end a = 1 and b = 0, so
                // the value is exactly y[segment].
                float a = (x[segment + 1] - i) / h, b = (i - x[segment]) / h;
                value = a * y[segment] + b * y[segment + 1]
                        + ((a * a * a - a) * second[segment] + (b * b * b - b) * second[segment + 1]) * h * h / 6;
            }
            // Rounded and clamped because the spline can overshoot 0..255 between points.
            table[i] = Math.max(0, Math.min(255, Math.round(value)));
        }
        return table;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    @Override
    public void onInit() {
        super.onInit();
        toneCurveLocation = GLES20.glGetUniformLocation(getProgram(), "toneCurveTexture");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    /**
     * Uploads the tables as a 256x1 texture on unit 3.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        // Four bytes per entry: the red, green and blue tables plus an opaque alpha.
        ByteBuffer texels = ByteBuffer.allocateDirect(256 * 4);
        for (int i = 0; i < 256; i++) {
            // The casts keep the low eight bits, so 200 becomes a negative Java byte, yet GL reads
            // it back as unsigned 200.
            texels.put((byte) tables[0][i]).put((byte) tables[1][i]).put((byte) tables[2][i]).put((byte) 255);
        }
        // Rewinds so that GL reads from the first texel.
        texels.position(0);
        int[] texture = new int[1];
        // Unit 3 must match the sampler value given to toneCurveLocation below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, texels);
        setInteger(toneCurveLocation, 3);
        // Sends the stored intensity again now that intensityLocation is set.
        setIntensity(intensity);
    }
}
