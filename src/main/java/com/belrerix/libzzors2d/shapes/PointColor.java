/*
 * Holds an immutable RGBA color whose components are clamped to 0..1 when constructed. It converts
 * to and from the packed ARGB integers Android uses and blends linearly toward another color. Its
 * four floats form the color part of each vertex written by Point and Sprite.
 */
package com.belrerix.libzzors2d.shapes;

public class PointColor {
    private final float red, green, blue, alpha;
    public PointColor(float red, float green, float blue, float alpha){
        this.red = Math.min(Math.max(red, 0), 1); //Clamp to 0..1
        this.green = Math.min(Math.max(green, 0), 1); //Clamp to 0..1
        this.blue = Math.min(Math.max(blue, 0), 1); //Clamp to 0..1
        this.alpha = Math.min(Math.max(alpha, 0), 1); //Clamp to 0..1
    }
    public static PointColor createFromAndroidColor(int color){
        // Shifting and then masking with 0xFF isolates each byte even when a negative int
        // sign-extends; 0x80FF0000 gives alpha 128/255 ≈ 0.502, red 1, green 0 and blue 0.
        float a = (float)((color >> 24) & 0xFF) / 255;
        float r = (float)((color >> 16) & 0xFF) / 255;
        float g = (float)((color >> 8) & 0xFF) / 255;
        float b = (float)(color & 0xFF) / 255;

        return new PointColor(r, g, b, a);
    }
    public float[] getFloatBufferData(){
        return new float[] {red, green, blue, alpha};
    }

    public float getRedComponent() { return red; }

    public float getGreenComponent() { return green; }

    public float getBlueComponent() { return blue; }

    public float getAlphaComponent() { return alpha; }

    //percentage = 0 to 1. 0 = this color, 1 = the given color.
    public PointColor mixWithColor(PointColor color, float percentage){
        // Each component is c1 + (c2 - c1) * percentage: red 0.2 mixed toward 0.8 at 0.25 gives
        // 0.35, and the constructor clamps anything that leaves 0..1.
        float r2 = color.getRedComponent();
        float r1 = red;
        float g2 = color.getGreenComponent();
        float g1 = green;
        float b2 = color.getBlueComponent();
        float b1 = blue;
        float a2 = color.getAlphaComponent();
        float a1 = alpha;
        return new PointColor(Math.abs(((r2-r1) * percentage)+r1),
                Math.abs(((g2-g1) * percentage)+g1),
                Math.abs(((b2-b1) * percentage)+b1),
                Math.abs(((a2-a1) * percentage)+a1));
    }

    public int toAndroidColorInt(){
        // Casting truncates, so 0.502 * 255 = 128.01 becomes 128; the alpha byte lands in the sign
        // bit, so opaque colors come out as negative ints.
        return (((int)(alpha*255) & 0xff) << 24) |
                (((int)(red*255) & 0xff) << 16) |
                (((int)(green*255) & 0xff) <<  8) |
                ((int)(blue*255) & 0xff);
    }

    @Override
    public boolean equals(Object other){
        if(other == null)
            return false;
        else if(other == this)
            return true;
        else if(!(other instanceof PointColor))
            return false;
        else {
            PointColor t = (PointColor) other;
            // Exact float values are compared, so two colors that differ only by rounding are not
            // equal.
            return t.red == red && t.green == green && t.blue == blue && t.alpha == alpha;
        }
    }

    public PointColor deepCopy(){
        return new PointColor(red, green, blue, alpha);
    }
}
