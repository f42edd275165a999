package com.belrerix.libzzors2d;

public final class R
{
    private R() {}

    public static final class raw
    {
        public final static int particle_fragment_shader = 0x7f0f0006;
        public final static int particle_vertex_shader = 0x7f0f0007;
        public final static int simple_fragment_shader = 0x7f0f0009;
        public final static int simple_vertex_shader = 0x7f0f000a;
        public final static int texture_fragment_shader = 0x7f0f000b;
        public final static int texture_vertex_shader = 0x7f0f000c;

        private raw() {}
    }
}
