/*
 * Configures a drawable pool for plain colored shapes. Before drawing, it binds two interleaved
 * vertex attributes from the shared vertex array to the color shader, position first and color
 * right after. It needs no setup for each drawable.
 */
package com.belrerix.libzzors2d.shapes;

import com.belrerix.libzzors2d.DrawablePool;
import com.belrerix.libzzors2d.SimpleDrawable;

public class ShapesPool extends DrawablePool<SimpleDrawable, ColorShaderProgram> {
    private static final int COLOR_COMPONENT_COUNT = 4;
    //Bytes per vertex: 2 position floats and 4 color floats
    private static final int STRIDE = 24;

    @Override
    protected void performPreDrawEvents(ColorShaderProgram shaderProgram, SimpleDrawable drawable) {
        /* No pre-draw events for basic colored objects */
    }

    @Override
    protected void attachShader(ColorShaderProgram shaderProgram) {
        vertexArray.setVertexAttribPointer(
                0,
                shaderProgram.getPositionAttributeLocation(),
                POSITION_COMPONENT_COUNT,
                STRIDE);
        // Color starts after the position components within each 24-byte vertex, matching the x,
        // y, r, g, b, a order that Point writes.
        vertexArray.setVertexAttribPointer(
                POSITION_COMPONENT_COUNT,
                shaderProgram.getColorAttributeLocation(),
                COLOR_COMPONENT_COUNT,
                STRIDE);
    }
}
