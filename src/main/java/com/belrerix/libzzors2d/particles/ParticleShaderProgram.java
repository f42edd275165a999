/*
 * Builds the particle shader program and looks up its two uniforms and six attributes once, at
 * construction. setUniforms uploads the matrix and the elapsed time.
 * ParticleGeneratorPool.attachShader reads the attribute locations through the getters to point
 * each attribute at the interleaved particle data.
 */
package com.belrerix.libzzors2d.particles;

import android.content.Context;
import android.opengl.GLES20;

import com.belrerix.libzzors2d.R;
import com.belrerix.libzzors2d.ShaderProgram;

public class ParticleShaderProgram extends ShaderProgram
{
    // Uniform names
    private static final String U_MATRIX = "u_Matrix";
    private static final String U_TIME = "u_Time";

    // Attribute names
    private static final String A_POSITION = "a_Position";
    private static final String A_COLOR = "a_Color";
    private static final String A_DIRECTION_VECTOR = "a_DirectionVector";
    private static final String A_GRAVITY_VECTOR = "a_GravityVector";
    private static final String A_DECAY_FACTOR = "a_DecayFactor";
    private static final String A_PARTICLE_START_TIME = "a_ParticleStartTime";

    // Uniform locations
    private final int uTimeLocation;
    /**
     * Hides the inherited field of the same name; it is looked up with the same uniform name, and
     * setUniforms uses this copy.
     */
    private final int uMatrixLocation;

    // Attribute locations
    private final int aPositionLocation;
    private final int aColorLocation;
    private final int aDirectionVectorLocation;
    private final int aGravityDirectionVectorLocation;
    private final int aDecayFactorLocation;
    private final int aParticleStartTimeLocation;

    public ParticleShaderProgram(Context context)
    {
        super(context, R.raw.particle_vertex_shader, R.raw.particle_fragment_shader);

        uMatrixLocation = GLES20.glGetUniformLocation(program, U_MATRIX);
        uTimeLocation = GLES20.glGetUniformLocation(program, U_TIME);

        // glGetAttribLocation returns -1 when the linked program has no active attribute by that
        // name.
        aPositionLocation = GLES20.glGetAttribLocation(program, A_POSITION);
        aColorLocation = GLES20.glGetAttribLocation(program, A_COLOR);
        aDirectionVectorLocation = GLES20.glGetAttribLocation(program, A_DIRECTION_VECTOR);
        aGravityDirectionVectorLocation = GLES20.glGetAttribLocation(program, A_GRAVITY_VECTOR);
        aDecayFactorLocation = GLES20.glGetAttribLocation(program, A_DECAY_FACTOR);
        aParticleStartTimeLocation = GLES20.glGetAttribLocation(program, A_PARTICLE_START_TIME);
    }

    /**
     * The program must be current through useProgram first. matrix must hold 16 floats from index
     * 0 in column-major order, because transpose is false.
     */
    public void setUniforms(float[] matrix, float elapsedTime)
    {
        // Pass the matrix into the shader program
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
        GLES20.glUniform1f(uTimeLocation, elapsedTime);
    }

    @Override
    public int getPositionAttributeLocation()
    {
        return aPositionLocation;
    }

    /**
     * Package-private getters exist so that ParticleGeneratorPool can bind each attribute.
     */
    int getColorAttributeLocation()
    {
        return aColorLocation;
    }

    int getDirectionVectorAttributeLocation() { return aDirectionVectorLocation; }

    int getGravityVectorAttributeLocation() { return aGravityDirectionVectorLocation; }

    int getDecayFactorAttributeLocation() { return aDecayFactorLocation; }

    int getParticleStartTimeAttributeLocation() { return aParticleStartTimeLocation; }
}
