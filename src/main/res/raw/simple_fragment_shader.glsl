precision mediump float;

varying vec4 v_Color;

void main()
{
    // Premultiplied for the GL_ONE, GL_ONE_MINUS_SRC_ALPHA blend.
    gl_FragColor = vec4(v_Color.rgb * v_Color.a, v_Color.a);
}
