precision mediump float;

uniform sampler2D u_TextureUnit;
// 0 plain texel, 1 texel times the vertex colour; otherwise the flags below say which pure
// red, green or blue texels take their replacement colour.
uniform int u_ColoringMode;
uniform vec4 u_RedReplacement;
uniform vec4 u_GreenReplacement;
uniform vec4 u_BlueReplacement;
uniform int u_ReplaceRed;
uniform int u_ReplaceGreen;
uniform int u_ReplaceBlue;

varying vec2 v_TextureCoordinates;
varying vec4 v_TextureColor;

void main()
{
    // Texels are premultiplied by alpha.
    vec4 texel = texture2D(u_TextureUnit, v_TextureCoordinates);

    if (u_ColoringMode == 1) {
        texel *= v_TextureColor;
    } else if (u_ColoringMode > 1 && texel.a > 0.0) {
        vec3 c = texel.rgb / texel.a;
        if (u_ReplaceRed == 1 && c.r > 0.9 && c.g < 0.1 && c.b < 0.1) {
            texel = vec4(u_RedReplacement.rgb * u_RedReplacement.a, u_RedReplacement.a) * texel.a;
        } else if (u_ReplaceGreen == 1 && c.g > 0.9 && c.r < 0.1 && c.b < 0.1) {
            texel = vec4(u_GreenReplacement.rgb * u_GreenReplacement.a, u_GreenReplacement.a) * texel.a;
        } else if (u_ReplaceBlue == 1 && c.b > 0.9 && c.r < 0.1 && c.g < 0.1) {
            texel = vec4(u_BlueReplacement.rgb * u_BlueReplacement.a, u_BlueReplacement.a) * texel.a;
        }
    }

    gl_FragColor = texel;
}
