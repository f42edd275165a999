uniform mat4 u_Matrix;

attribute vec4 a_Position;
attribute vec2 a_TextureCoordinates;
attribute vec4 a_TextureColor;

varying vec2 v_TextureCoordinates;
varying vec4 v_TextureColor;

void main()
{
    v_TextureCoordinates = a_TextureCoordinates;
    v_TextureColor = a_TextureColor;
    gl_Position = u_Matrix * a_Position;
}
