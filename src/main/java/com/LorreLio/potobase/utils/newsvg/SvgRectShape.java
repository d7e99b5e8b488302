/*
 * Models a rectangle, optionally with rounded corners. Its edges come from the androidsvg rect or,
 * once staff entities are set, from their current fractions times the scale. Setters only mark the
 * shape dirty; transform and containsPoint rebuild first when dirty, so changes show at the next
 * transform or hit test. buildOutline draws the outline by hand and caches the exact edges and
 * radii, and containsPoint tests against those instead of the sampled polygon.
 */
package com.LorreLio.potobase.utils.newsvg;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.LorreLio.potobase.widget.pieceview.StaffEntity;
import com.caverock.androidsvg.SvgRect;

public class SvgRectShape extends SvgShape<SvgRect>
{

    /**
     * Staff entities for the left, top, right and bottom edges, as fractions of the scale.
     */
    private StaffEntity[] staffEntities;

    /**
     * corner radius as a fraction of half the shorter side
     */
    private float cornerRatio = 0f;

    /**
     * Edges and corner radii from the last buildOutline; containsPoint reads them directly.
     */
    private float left, right, top, bottom, rx, ry;

    private float[] values = null;

    /**
     * cornerRatio and dirty have initializers, so they are reassigned after the super
     * constructor's first buildOutline has run. The edge fields have none and keep what that call
     * stored.
     */
    private boolean dirty = false;

    public SvgRectShape( String name, SvgRect svg, float[] scaling )
    {
        super( name, svg, scaling );
    }

    public float getCornerRatio( )
    {
        return cornerRatio;
    }

    public void setCornerRatio( float r )
    {
        cornerRatio = r;
        markDirty( );
    }

    public StaffEntity[] getStaffEntities( )
    {
        return staffEntities;
    }

    public void setStaffEntities( StaffEntity[] entities )
    {
        staffEntities = entities;
        markDirty( );
    }

    public void markDirty( )
    {
        dirty = true;
    }

    public boolean isDirty( )
    {
        return dirty;
    }

    @Override
    public synchronized void buildOutline( )
    {
        PathBuilder builder = new PathBuilder( );

        // Without staff entities, the svg's own edges and radii are used as they are, and
        // cornerRatio is ignored.
        if ( staffEntities == null )
        {
            left = svg.getLeft( );
            right = svg.getRight( );
            top = svg.getTop( );
            bottom = svg.getBottom( );

            rx = svg.getRx( );
            ry = svg.getRy( );
        }
        else
        {
            // The entities are indexed left, top, right, bottom. x edges scale by scale[0] and y
            // edges by scale[1].
            left = (float) staffEntities[ 0 ].getCurrentPer( ) * scale[ 0 ]; // staff x1
            right = (float) staffEntities[ 2 ].getCurrentPer( ) * scale[ 0 ]; // staff x3
            top = (float) staffEntities[ 1 ].getCurrentPer( ) * scale[ 1 ]; // staff x2
            bottom = (float) staffEntities[ 3 ].getCurrentPer( ) * scale[ 1 ]; // staff x4
            // Both radii are cornerRatio times half the shorter side: a 200 by 100 rect with ratio
            // 0.5 gets 100 * 0.5 / 2 = 25.
            rx = Math.min( right - left, bottom - top ) * cornerRatio / 2f;
            ry = rx;
        }

        // The outline is traced clockwise on a y-down canvas, starting where the top-left corner
        // ends. When an arc already ends at a side's start, the lineTo2 before that side has zero
        // length. When corners are square, that same lineTo2 joins the sides.
        builder.moveTo( left + rx, top );
        builder.lineTo2( right - rx, top ); // top

        boolean isRounded = rx > 0 && ry > 0;
        RectF rect = new RectF( );

        if ( isRounded )
        {
            rect.left = right - rx * 2f;
            rect.top = top;
            rect.right = right;
            rect.bottom = top + ry * 2f;
            builder.arcTo2( rect, -90f, 90f, false );
        }

        builder.lineTo2( right, top + ry );
        builder.lineTo2( right, bottom - ry ); // right

        if ( isRounded )
        {
            rect.left = right - rx * 2f;
            rect.top = bottom - ry * 2f;
            rect.right = right;
            rect.bottom = bottom;
            builder.arcTo2( rect, 0f, 90f, false );
        }

        builder.lineTo2( right - rx, bottom );
        builder.lineTo2( left + rx, bottom ); // bottom

        if ( isRounded )
        {
            rect.left = left;
            rect.top = bottom - ry * 2f;
            rect.right = left + rx * 2f;
            rect.bottom = bottom;
            builder.arcTo2( rect, 90f, 90f, false );
        }

        builder.lineTo2( left, bottom - ry );
        builder.lineTo2( left, top + ry ); // left

        if ( isRounded )
        {
            rect.left = left;
            rect.top = top;
            rect.right = left + rx * 2f;
            rect.bottom = top + ry * 2f;
            builder.arcTo2( rect, 180f, 90f, false );
        }

        builder.close( );

        outline = builder.fullPath;
        // toPolygon also writes bounds from its samples, so the exact edges must be stored after
        // it.
        polygon = builder.toPolygon( );

        // bounds
        bounds[ 0 ] = left;
        bounds[ 1 ] = top;
        bounds[ 2 ] = right;
        bounds[ 3 ] = bottom;

        dirty = false;
    }

    @Override
    public Path transform( Matrix matrix )
    {
        // Rebuilding first makes the hit path and inverse matrix reflect the latest setters.
        if ( dirty )
            buildOutline( );
        return super.transform( matrix );
    }

    @Override
    boolean containsPoint( float x, float y )
    {
        if ( dirty )
            buildOutline( );
        if ( x < left || x > right || y < top || y > bottom )
            return false;

        // test the ellipse of each rounded corner
        RectF cornerRect = new RectF( );

        // top right
        cornerRect.left = right - 2f * rx;
        cornerRect.top = top;
        cornerRect.right = right;
        cornerRect.bottom = top + 2f * ry;
        // A point inside a corner's box counts only if it is inside that corner's ellipse. With rx
        // = ry = 25 and a top-right box of 150..200 by 0..50, (195, 5) gives 400/625 + 400/625 =
        // 1.28, which is not below 1. With zero radii the box is empty, and RectF.contains returns
        // false.
        if ( cornerRect.contains( x, y ) &&
                Math.pow( x - cornerRect.centerX( ), 2 ) / Math.pow( cornerRect.width( ) / 2f, 2 ) +
                        Math.pow( y - cornerRect.centerY( ), 2 ) / Math.pow( cornerRect.height( ) / 2f, 2 ) < 1 )
            return true;

        cornerRect.left = right - 2f * rx;
        cornerRect.top = bottom - 2f * ry;
        cornerRect.right = right;
        cornerRect.bottom = bottom;
        if ( cornerRect.contains( x, y ) &&
                Math.pow( x - cornerRect.centerX( ), 2 ) / Math.pow( cornerRect.width( ) / 2f, 2 ) +
                        Math.pow( y - cornerRect.centerY( ), 2 ) / Math.pow( cornerRect.height( ) / 2f, 2 ) < 1 )
            return true;

        cornerRect.left = left;
        cornerRect.top = bottom - 2f * ry;
        cornerRect.right = left + 2f * rx;
        cornerRect.bottom = bottom;
        if ( cornerRect.contains( x, y ) &&
                Math.pow( x - cornerRect.centerX( ), 2 ) / Math.pow( cornerRect.width( ) / 2f, 2 ) +
                        Math.pow( y - cornerRect.centerY( ), 2 ) / Math.pow( cornerRect.height( ) / 2f, 2 ) < 1 )
            return true;

        cornerRect.left = left;
        cornerRect.top = top;
        cornerRect.right = left + 2f * rx;
        cornerRect.bottom = top + 2f * ry;
        if ( cornerRect.contains( x, y ) &&
                Math.pow( x - cornerRect.centerX( ), 2 ) / Math.pow( cornerRect.width( ) / 2f, 2 ) +
                        Math.pow( y - cornerRect.centerY( ), 2 ) / Math.pow( cornerRect.height( ) / 2f, 2 ) < 1 )
            return true;

        // The two overlapping bands cover everything except the corner boxes. A point that reached
        // here inside a corner box but outside its ellipse, such as (195, 5), fails both bands.
        return ( x > left && x < right && y > top + ry && y < bottom - ry ) ||
                ( x > left + rx && x < right - rx && y > top && y < bottom );
    }
}
