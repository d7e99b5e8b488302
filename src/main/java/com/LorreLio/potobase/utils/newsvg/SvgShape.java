/*
 * Base for hit-testable, morphable shapes built from androidsvg elements. Subclasses fill outline,
 * polygon and bounds in buildOutline, usually through PathBuilder, which resamples the outline
 * into RESOLUTION points starting near the top middle. transform maps the outline for drawing and
 * keeps the inverse matrix. hitTest uses that inverse to bring a touch back into shape space
 * before the subclass's containsPoint. interpolatePath blends two shapes by t for morphing, and
 * computeBitmapMatrix fits a photo over a mask rectangle.
 */
package com.LorreLio.potobase.utils.newsvg;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.LorreLio.potobase.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SvgShape<T extends com.caverock.androidsvg.Weighted>
{
    /**
     * Number of points in every polygon. interpolatePath pairs points by index, so both shapes
     * must have this many.
     */
    static public final int RESOLUTION = 120;
    public final float[] bounds = new float[4];
    String name;
    T svg;
    public Path outline;
    public float[] polygon;
    public float[] transformedPolygon;
    /**
     * The caller's array is held, not copied, so later changes to it show up at the next
     * buildOutline.
     */
    float[] scale;
    Path hitPath;
    /**
     * Inverse of the matrix given to the last transform. It is the identity until then, so hitTest
     * before any transform tests raw coordinates.
     */
    Matrix inverseMatrix = new Matrix( );

    public SvgShape( String name, T svg, float[] scaling )
    {
        this.name = name;
        this.svg = svg;
        this.scale = scaling;
        // This runs the subclass override before the subclass's own field initializers, so the
        // override must not depend on them.
        buildOutline( );
    }

    public T getSvg( )
    {
        return svg;
    }

    public void onUpdated( )
    {
    }

    public float[] getBounds( )
    {
        return bounds;
    }

    public float[] getPolygon( )
    {
        return polygon;
    }

    public String getName( )
    {
        return name;
    }

    public abstract void buildOutline( );

    /**
     * Does a center-crop fit, where bH holds the photo's width minus one and bW its height minus
     * one. If the mask is relatively wider, the photo is scaled to the mask width and its vertical
     * overflow is centered; otherwise it is scaled to the height. For a 200 by 100 mask at (10,
     * 20) and a 101 by 101 photo, scale is 2 and translateY is -50. Pixel (1, 1) then lands at
     * (10, -30) and (101, 101) at (210, 170), centered on the mask's y of 70.
     */
    public static void computeBitmapMatrix( RectF mskRect, @NonNull Bitmap photo, Matrix outMatrix )
    {
        float translateX = 0f, translateY = 0f;
        float dim, scale;
        int bW = photo.getHeight( ) - 1, bH = photo.getWidth( ) - 1;
        if ( mskRect.width( ) * bW > mskRect.height( ) * bH )
        {
            // scale to mskRect.width
            dim = mskRect.width( );
            scale = dim / bH;
            translateY = -( scale * bW - mskRect.height( ) ) / 2f;
        }
        else
        {
            dim = mskRect.height( );
            scale = dim / bW;
            translateX = -( bH * scale - mskRect.width( ) ) / 2f;
        }
        outMatrix.reset( );
        // Shifting by -1 first makes pixel (1, 1), not (0, 0), land on the mask origin.
        outMatrix.setTranslate( -1f, -1f );
        outMatrix.postScale( scale, scale, 0, 0 );
        outMatrix.postTranslate( translateX + mskRect.left, translateY + mskRect.top );
    }

    /**
     * One Path is reused, so the Path returned by transform is overwritten by the next call.
     */
    private Path obtainHitPath( )
    {
        if ( hitPath == null )
            hitPath = new Path( );
        else
            hitPath.reset( );
        return hitPath;
    }

    /**
     * Transforms the outline into the hit path and updates the inverse matrix and the transformed polygon.
     */
    @CallSuper
    public Path transform( Matrix matrix )
    {
        // When outline is null, nothing else is updated either, so hitTest keeps the previous
        // inverse.
        if ( outline == null )
            return null;
        // The hit path, inverse and transformed polygon all come from the same matrix.
        // Matrix.invert leaves inverseMatrix unchanged when the matrix cannot be inverted.
        outline.transform( matrix, obtainHitPath( ) );

        // update polygon
        matrix.invert( inverseMatrix );

        transformedPolygon = new float[ polygon.length ];
        matrix.mapPoints( transformedPolygon, polygon );

        return hitPath;
    }

    public Path getHitPath( )
    {
        return hitPath;
    }

    abstract boolean containsPoint( float x, float y );

    public boolean hitTest( float x, float y )
    {
        // Maps the point back through the inverse of the last transform, so containsPoint works on
        // the untransformed outline.
        float[] pts = new float[]{ x, y };
        inverseMatrix.mapPoints( pts );
        return containsPoint( pts[ 0 ], pts[ 1 ] );
    }

    /**
     * Blends the bounds by t and writes them into bounds when it is non-null. Two rectangle shapes
     * are redrawn as a rounded rect whose radius comes from the blended cornerRatio and blended
     * size, not from either shape's rx. Any other pair is blended point by point, which relies on
     * both polygons holding RESOLUTION points aligned by toPolygon.
     */
    public static void interpolatePath( @NonNull Path dst, RectF bounds, SvgShape src, SvgShape dst2, float t )
    {
        dst.reset( );
        float left = GeometryUtils.lerp( src.bounds[ 0 ], dst2.bounds[ 0 ], t ), top = GeometryUtils.lerp( src.bounds[ 1 ], dst2.bounds[ 1 ], t ),
                right = GeometryUtils.lerp( src.bounds[ 2 ], dst2.bounds[ 2 ], t ), bottom = GeometryUtils.lerp( src.bounds[ 3 ], dst2.bounds[ 3 ], t );
        // 如果形状是RECTF，有ri的情况下
        if ( src instanceof SvgRectShape && dst2 instanceof SvgRectShape )
        {
            float ri = GeometryUtils.lerp( ( (SvgRectShape) src ).getCornerRatio( ), ( (SvgRectShape) dst2 ).getCornerRatio( ), t );
            float rx = ri * Math.min( right - left, bottom - top ) / 2f, ry = rx;

            dst.moveTo( left + rx, top );
            dst.lineTo( right - rx, top ); // top

            boolean isRounded = rx > 0 && ry > 0;
            RectF rect = new RectF( );

            if ( isRounded )
            {
                rect.left = right - rx * 2f;
                rect.top = top;
                rect.right = right;
                rect.bottom = top + ry * 2f;
                dst.arcTo( rect, -90f, 90f, false );
            }

            dst.lineTo( right, top + ry );
            dst.lineTo( right, bottom - ry ); // right

            if ( isRounded )
            {
                rect.left = right - rx * 2f;
                rect.top = bottom - ry * 2f;
                rect.right = right;
                rect.bottom = bottom;
                dst.arcTo( rect, 0f, 90f, false );
            }

            dst.lineTo( right - rx, bottom );
            dst.lineTo( left + rx, bottom ); // bottom

            if ( isRounded )
            {
                rect.left = left;
                rect.top = bottom - ry * 2f;
                rect.right = left + rx * 2f;
                rect.bottom = bottom;
                dst.arcTo( rect, 90f, 90f, false );
            }

            dst.lineTo( left, bottom - ry );
            dst.lineTo( left, top + ry ); // left

            if ( isRounded )
            {
                rect.left = left;
                rect.top = top;
                rect.right = left + rx * 2f;
                rect.bottom = top + ry * 2f;
                dst.arcTo( rect, 180f, 90f, false );
            }
            dst.close( );
        }
        else
        {
            float[] srcPolygon = src.polygon, dstPolygon = dst2.polygon;
            dst.moveTo( GeometryUtils.lerp( srcPolygon[ 0 ] - 0, dstPolygon[ 0 ] - 0, t ),
                    GeometryUtils.lerp( srcPolygon[ 1 ] - 0, dstPolygon[ 1 ] - 0, t ) );
            // The loop starts at 1 because point 0 went into the moveTo.
            for ( int i = 1; i < RESOLUTION; ++i )
            {
                float x1 = srcPolygon[ i * 2 ] - 0, y1 = srcPolygon[ i * 2 + 1 ] - 0;
                float x2 = dstPolygon[ i * 2 ] - 0, y2 = dstPolygon[ i * 2 + 1 ] - 0;
                dst.lineTo( GeometryUtils.lerp( x1, x2, t ), GeometryUtils.lerp( y1, y2, t ) );
            }
            dst.close( );
        }

        if ( bounds != null )
        {
            bounds.left = left;
            bounds.top = top;
            bounds.right = right;
            bounds.bottom = bottom;
        }
    }

    /**
     * Builds fullPath for drawing and, alongside it, one Path per drawn segment in contours, so
     * toPolygon can measure each one. Each segment call draws into currentPath, then
     * setCurrentPoint files it and clears currentPath, so the next segment starts fresh from
     * lastPoint. moveTo must come first: it records startPoint, and close draws the line back to
     * it as its own segment.
     */
    protected class PathBuilder
    {
        Path fullPath;
        List<Path> contours;
        Path currentPath;
        float[] lastPoint, startPoint;

        public PathBuilder( )
        {
            fullPath = new Path( );
            contours = new ArrayList<>( );
            lastPoint = new float[ 2 ];
            startPoint = new float[ 2 ];
        }

        public void moveTo( float x, float y )
        {
            fullPath.moveTo( x, y );
            // The moveTo itself is not filed as a contour; the first segment drawn after it reuses
            // this path.
            currentPath = new Path( );
            currentPath.moveTo( x, y );
            startPoint[ 0 ] = x;
            startPoint[ 1 ] = y;
        }

        public void setCurrentPoint( float x, float y )
        {
            contours.add( currentPath );
            currentPath = null;
            lastPoint[ 0 ] = x;
            lastPoint[ 1 ] = y;
        }

        public Path getCurrentPath( )
        {
            if ( currentPath == null )
            {
                currentPath = new Path( );
                currentPath.moveTo( lastPoint[ 0 ], lastPoint[ 1 ] );
            }
            return currentPath;
        }

        public void lineTo2( float x1, float y1 )
        {
            fullPath.lineTo( x1, y1 );
            getCurrentPath( ).lineTo( x1, y1 );
            setCurrentPoint( x1, y1 );
        }

        public void quadTo2( float x1, float y1, float x2, float y2 )
        {
            fullPath.quadTo( x1, y1, x2, y2 );
            getCurrentPath( ).quadTo( x1, y1, x2, y2 );
            setCurrentPoint( x2, y2 );
        }

        public void cubicTo2( float x1, float y1, float x2, float y2, float x3, float y3 )
        {
            fullPath.cubicTo( x1, y1, x2, y2, x3, y3 );
            getCurrentPath( ).cubicTo( x1, y1, x2, y2, x3, y3 );
            setCurrentPoint( x3, y3 );
        }

        public void arcTo2( RectF oval, float startAngle, float sweepAngle, boolean forceMoveTo )
        {
            fullPath.arcTo( oval, startAngle, sweepAngle, forceMoveTo );
            getCurrentPath( ).arcTo( oval, startAngle, sweepAngle, forceMoveTo );
            // The arc ends at angle startAngle + sweepAngle on the oval. For the top-right corner,
            // -90 + 90 = 0 gives (center x + rx, center y), which is (right, top + ry).
            double r = Math.PI * ( startAngle + sweepAngle ) / 180f;
            float cX = ( oval.right + oval.left ) / 2f, cY = ( oval.top + oval.bottom ) / 2f;
            float x = cX + oval.width( ) / 2f * (float) Math.cos( r ), y = cY + oval.height( ) / 2f * (float) Math.sin( r );
            setCurrentPoint( x, y );
        }

        public void close( )
        {
            fullPath.close( );
            getCurrentPath( ).lineTo( startPoint[ 0 ], startPoint[ 1 ] );
            setCurrentPoint( startPoint[ 0 ], startPoint[ 1 ] );
        }

        /**
         * Returns RESOLUTION points spread over the contours in proportion to their lengths, and
         * sets the enclosing shape's bounds from them. It needs at least one contour; with an
         * empty list the final get throws an IndexOutOfBoundsException.
         */
        public float[] toPolygon( )
        {
            float[] polygon = new float[ RESOLUTION * 2 ];
            PathMeasure measure;
            List<PathMeasure> measureList = new ArrayList<>( );
            List<Float> lengths = new ArrayList<>( );
            float totalLength = 0f, sum = 0f;
            for ( Path path : contours )
            {
                measure = new PathMeasure( path, false );
                float length = measure.getLength( );
                measureList.add( measure );
                lengths.add( length );
                totalLength += length;
            }

            int totalPts = RESOLUTION;
            // Every contour but the last gets round(share + carry) points, and the carry stops
            // rounding errors from piling up. The last contour takes what is left, so the total is
            // exactly RESOLUTION. Lengths 3, 3 and 1 give 51.43 rounded to 51 (carry 0.43), then
            // 51.86 rounded to 52 (carry -0.14), then 120 - 103 = 17.
            for ( int i = 0; i < measureList.size( ) - 1; ++i )
            {
                measure = measureList.get( i );
                float numF = lengths.get( i ) * RESOLUTION / totalLength;
                numF += sum;
                int num = Math.round( numF );
                // RESOLUTION - totalPts is the count of points already written, which is the slot
                // to start at.
                samplePath( polygon, RESOLUTION - totalPts, measure, lengths.get( i ), num );
                totalPts -= num;
                sum = numF - num;
            }
            samplePath( polygon, RESOLUTION - totalPts, measureList.get( measureList.size( ) - 1 ), lengths.get( lengths.size( ) - 1 ), totalPts );

            // bounds
            bounds[ 0 ] = bounds[ 1 ] = 1e6f;
            bounds[ 2 ] = bounds[ 3 ] = -1e6f;
            for ( int i = 0; i < polygon.length / 2; ++i )
            {
                float x = polygon[ i * 2 ], y = polygon[ i * 2 + 1 ];
                if ( bounds[ 0 ] > x )
                    bounds[ 0 ] = x; // left
                if ( bounds[ 2 ] < x )
                    bounds[ 2 ] = x; // right
                if ( bounds[ 1 ] > y )
                    bounds[ 1 ] = y; // top
                if ( bounds[ 3 ] < y )
                    bounds[ 3 ] = y; // bottom
            }

            float[] copyPolygon = new float[ RESOLUTION * 2 ];

            // look for the top middle point
            float top = Float.MAX_VALUE;
            // Picks the vertex with the smallest |x - (left + right) / 2| + y as the common start
            // for morphing.
            int startPoint = 0;
            for ( int i = 0; i < polygon.length / 2; ++i )
            {
                float x = polygon[ i * 2 ], y = polygon[ i * 2 + 1 ];
                float k = Math.abs( x - ( bounds[ 2 ] + bounds[ 0 ] ) / 2f ) + y;
                if ( top > k )
                {
                    top = k;
                    startPoint = i;
                }
            }

            // Reorders the points so every polygon starts near its top middle and moves toward
            // larger x, giving interpolatePath matching starts and directions. With startPoint 5,
            // the forward branch copies points 5..119 to slots 0..114 and points 0..4 after them.
            // The reverse branch copies 5 down to 0 into slots 0..5, then 119 down to 6 into slots
            // 6..119.
            float nextPts = polygon[ ( startPoint * 2 + 2 ) % polygon.length ], nextPts2 = polygon[ ( startPoint * 2 + 3 ) %
                    polygon
                            .length ];
            if ( nextPts > polygon[ startPoint * 2 ] )
            {
                // copy the polygon starting at the top point, keeping the direction
                for ( int i = startPoint, j = 0; i < polygon.length / 2; ++i, ++j )
                {
                    copyPolygon[ j * 2 ] = polygon[ i * 2 ];
                    copyPolygon[ j * 2 + 1 ] = polygon[ i * 2 + 1 ];
                }
                for ( int i = 0, j = polygon.length / 2 - startPoint; i < startPoint; ++i, ++j )
                {
                    copyPolygon[ j * 2 ] = polygon[ i * 2 ];
                    copyPolygon[ j * 2 + 1 ] = polygon[ i * 2 + 1 ];
                }
            }
            else
            {
                // copy the polygon starting at the top point, reversing the direction
                for ( int i = startPoint, j = 0; i >= 0; --i, ++j )
                {
                    copyPolygon[ j * 2 ] = polygon[ i * 2 ];
                    copyPolygon[ j * 2 + 1 ] = polygon[ i * 2 + 1 ];
                }
                for ( int i = polygon.length / 2 - 1, j = startPoint + 1; i > startPoint; --i, ++j )
                {
                    copyPolygon[ j * 2 ] = polygon[ i * 2 ];
                    copyPolygon[ j * 2 + 1 ] = polygon[ i * 2 + 1 ];
                }
            }
            return copyPolygon;
        }

        /**
         * Writes count points at distances 0, l/count and onward, stopping short of l, starting at
         * point slot pos. The segment's end is left to the next contour's first sample, and a
         * count of 0 writes nothing.
         */
        void samplePath( float[] targetPolygon, int pos, PathMeasure measure, float l, int count )
        {
            float interval = l / count;
            float[] pt, tan;
            pt = new float[ 2 ];
            tan = new float[ 2 ];
            for ( int i = 0; i < count; ++i )
            {
                measure.getPosTan( i * interval, pt, tan );
                targetPolygon[ i * 2 + pos * 2 ] = pt[ 0 ]; // x
                targetPolygon[ i * 2 + 1 + pos * 2 ] = pt[ 1 ]; // y
            }
        }
    }
}
