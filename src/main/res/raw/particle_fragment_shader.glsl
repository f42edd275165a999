precision mediump float;

varying vec3 v_Color;
varying float v_Alpha;

void main()
{
    // Premultiplied for the GL_ONE, GL_ONE_MINUS_SRC_ALPHA blend.
    gl_FragColor = vec4(v_Color * v_Alpha, v_Alpha);
}
