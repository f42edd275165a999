uniform mat4 u_Matrix;
uniform float u_Time;

attribute vec2 a_Position;
attribute vec3 a_Color;
attribute vec2 a_DirectionVector;
attribute vec2 a_GravityVector;
attribute float a_DecayFactor;
attribute float a_ParticleStartTime;

varying vec3 v_Color;
varying float v_Alpha;

void main()
{
    float elapsed = u_Time - a_ParticleStartTime;
    vec2 position = a_Position + a_DirectionVector * elapsed + a_GravityVector * elapsed * elapsed;

    v_Color = a_Color;
    v_Alpha = clamp(1.0 - a_DecayFactor * elapsed, 0.0, 1.0);
    gl_Position = u_Matrix * vec4(position, 0.0, 1.0);
    gl_PointSize = 8.0;
}
