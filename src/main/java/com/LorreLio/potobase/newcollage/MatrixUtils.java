/*
 * Derives a matrix's uniform scale from its first column as sqrt(scaleX² + skewY²), so rotation
 * and translation drop out.
 */
package com.LorreLio.potobase.newcollage;

import android.graphics.Matrix;

public class MatrixUtils {
    public static float getScale(Matrix m) {
        float[] matrixValues = new float[9];
        m.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        float m1 = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
        return m1;
    }
}
