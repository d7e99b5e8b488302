/*
 * Turns an androidsvg path into a shape. buildOutline replays the path's command bytes through
 * PathBuilder to get a drawable outline and a resampled polygon, and containsPoint tests points
 * against that polygon. The base constructor calls buildOutline, so both are ready once the object
 * exists.
 */
package com.LorreLio.potobase.utils.newsvg;

import com.caverock.androidsvg.SvgPath;

class SvgPathShape extends SvgShape<SvgPath>
{

    public SvgPathShape(String name, SvgPath svg, float[] scaling)
    {
        super( name, svg, scaling );
    }

    @Override
    public void buildOutline()
    {
        PathBuilder builder = new PathBuilder( );

        SvgPath svg = this.svg;
        byte[] cmds = svg.getCommands( );
        int posIndex = 0;
        // Each command takes its coordinates in order from the shared coords array. Java evaluates
        // arguments left to right, so each pair of posIndex++ reads x, then y. Commands other than
        // 0, 1, 2, 3 and 8 draw nothing and consume no coordinates.
        for ( byte cmd : cmds )
        {
            switch ( cmd )
            {
                case 0: // move to
                    builder.moveTo( svg.getCoords( )[ posIndex++ ], svg.getCoords( )[ posIndex++ ] );
                    break;
                case 1: // line to
                    builder.lineTo2( svg.getCoords( )[ posIndex++ ], svg.getCoords( )[ posIndex++ ] );
                    break;
                case 2: // cubic to
                    builder.cubicTo2( svg.getCoords( )[ posIndex++ ], svg.getCoords( )[ posIndex++ ],
                            svg.getCoords( )[ posIndex++ ], svg.getCoords( )[ posIndex++ ], svg.getCoords( )[ posIndex++ ],
                            svg.getCoords( )[ posIndex++ ] );
                    break;
                case 3: // quad to
                    builder.quadTo2( svg.getCoords( )[ posIndex++ ], svg.getCoords( )[ posIndex++ ],
                            svg.getCoords( )[ posIndex++ ], svg.getCoords( )[ posIndex++ ] );
                    break;
                case 8: // close
                    builder.close( );
                    break;
            }
        }
        outline = builder.fullPath;
        polygon = builder.toPolygon( );
    }

    @Override
    boolean containsPoint( float x, float y )
    {
        boolean containsPoint = false;

        int vertexCount = polygon.length / 2;
        // This is an even-odd ray cast. The index to starts at the last vertex, which closes the
        // ring. An edge that straddles y and crosses that line to the right of x flips the result,
        // so an odd number of crossings means inside.
        for ( int from = 0, to = vertexCount - 1; from < vertexCount; to = from++ )
        {
            if ( ( ( polygon[ from * 2 + 1 ] > y ) != ( polygon[ to * 2 + 1 ] > y ) ) &&
                    ( x < ( polygon[ to * 2 ] - polygon[ from * 2 ] ) * ( y - polygon[ from * 2 + 1 ] ) /
                            ( polygon[ to * 2 + 1 ] - polygon[ from * 2 + 1 ] ) + polygon[ from * 2 ] ) )
                containsPoint = !containsPoint;

        }
        return containsPoint;
    }
}
