/*
 * Tests the libzzors2d engine's public calls under Robolectric, where GL calls do nothing, so the
 * checks are on the float arrays the engine would hand to GL. Drawables are added to a pool with
 * addDrawable. updateTotalFloatArray sorts them by zLayer, gives each one a bufferOffset counted
 * in vertices, and joins their arrays, and drawWithShader runs after the program's useProgram. The
 * other tests check the sprite atlas coordinates, shapes, the text atlas, particles, screen
 * projection and frame pacing.
 */
package com.belrerix.libzzors2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.belrerix.libzzors2d.particles.ParticleGenerator;
import com.belrerix.libzzors2d.particles.ParticleGeneratorPool;
import com.belrerix.libzzors2d.particles.ParticleShaderProgram;
import com.belrerix.libzzors2d.particles.SimpleParticleGenerator;
import com.belrerix.libzzors2d.shapes.ColorShaderProgram;
import com.belrerix.libzzors2d.shapes.Line;
import com.belrerix.libzzors2d.shapes.Point;
import com.belrerix.libzzors2d.shapes.PointColor;
import com.belrerix.libzzors2d.shapes.Polygon;
import com.belrerix.libzzors2d.shapes.ShapesPool;
import com.belrerix.libzzors2d.sprites.Sprite;
import com.belrerix.libzzors2d.sprites.SpritePool;
import com.belrerix.libzzors2d.sprites.TextureShaderProgram;
import com.belrerix.libzzors2d.text.TextAtlasProperties;
import com.belrerix.libzzors2d.text.TextBox;
import com.belrerix.libzzors2d.text.TextTextureCreator;
import com.belrerix.libzzors2d.utils.FrameRateLimiter;
import com.belrerix.libzzors2d.utils.IntervalTimer;
import com.belrerix.libzzors2d.utils.ScreenProjection;
import com.belrerix.libzzors2d.utils.ShaderHelper;
import com.belrerix.libzzors2d.utils.complexDataTypes.Coordinate;
import com.belrerix.libzzors2d.utils.complexDataTypes.RotatableBox;
import com.belrerix.libzzors2d.utils.resources.TextResourceReader;
import com.belrerix.libzzors2d.utils.resources.TextureHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The engine's public calls; GL itself is Robolectric's no-op, so the data handed to it is checked. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private static final float EPSILON = 1e-5f;
    private final Context context = RuntimeEnvironment.getApplication();
    private final PointColor red = new PointColor(1, 0, 0, 1);

    /**
     * Reads the drawable's first vertex index within its pool's joined array.
     */
    private static int bufferIndex(Object drawable) {
        return ReflectionHelpers.getField(drawable, "bufferOffset");
    }

    @Test
    public void spritesTakeTheirAtlasCellsAndShareOnePool() {
        Sprite sprite = new Sprite(1, 2, 2, 1, 3, 2, new Coordinate(0, 0));
        SpritePool pool = new SpritePool(4, 8);
        pool.addDrawable(sprite);

        // Cells of 2 x 1 units of 0.25 x 0.125: frame 0 is column 1, row 2.
        float[] quad = sprite.getFloatBufferData();
        assertEquals(32, quad.length);
        assertArrayEquals(new float[]{0.5f, 0.375f}, Arrays.copyOfRange(quad, 2, 4), EPSILON);
        assertArrayEquals(new float[]{0.5f, 0.25f}, Arrays.copyOfRange(quad, 10, 12), EPSILON);
        assertArrayEquals(new float[]{1.0f, 0.375f}, Arrays.copyOfRange(quad, 18, 20), EPSILON);
        // Frame 4 moves the cell by one cell width (u + 0.5) and one cell height (v + 0.125).
        sprite.setCurrentFrame(4);
        assertArrayEquals(new float[]{1.0f, 0.5f}, Arrays.copyOfRange(sprite.getFloatBufferData(), 2, 4), EPSILON);
        sprite.setCurrentFrame(9);
        sprite.stepCurrentFrame();
        assertArrayEquals("wraps to frame 0 after the last", new float[]{0.5f, 0.375f},
                Arrays.copyOfRange(sprite.getFloatBufferData(), 2, 4), EPSILON);

        // Half a texel moves each corner into the cell.
        Sprite inset = new Sprite(0, 0, 1, 1, 1, 1, TextureHelper.calculateHalfPixelSize(2, 4, 16, 8));
        new SpritePool(4, 2).addDrawable(inset);
        // Vertex 0 is the cell's bottom-left corner; it moves right by 0.5/64 and up by 0.5/16.
        assertArrayEquals(new float[]{0.5f / 64, 0.5f - 0.5f / 16},
                Arrays.copyOfRange(inset.getFloatBufferData(), 2, 4), EPSILON);

        Sprite back = new Sprite(0, 0, 1, 1, 1, 1, new Coordinate(0, 0));
        back.zLayer = -1;
        back.setPosition(new Coordinate(0, 0), RotatableBox.Alignment.CENTER);
        pool.addDrawable(back);
        pool.updateTotalFloatArray();
        // Two quads of 32 floats each. The layer -1 sprite comes first even though it was added
        // second, so the first sprite starts at vertex 4.
        assertEquals(64, pool.getFloatBufferData().length);
        assertEquals("lower layers first", 0, bufferIndex(back));
        assertEquals(4, bufferIndex(sprite));
        // A unit sprite centred on the origin has its first corner at (-0.5, -0.5).
        assertArrayEquals(new float[]{-0.5f, -0.5f}, Arrays.copyOfRange(pool.getFloatBufferData(), 0, 2), EPSILON);

        // A sprite placed by its top-left corner, then turned, turns about that corner.
        Sprite turned = new Sprite(0, 0, 1, 1, 1, 1, new Coordinate(0, 0));
        turned.setSpriteSize(new Coordinate(2, 1));
        turned.setPosition(new Coordinate(0.5f, 0.5f), RotatableBox.Alignment.TOP_LEFT);
        turned.setSpriteRotationInRadians(Math.PI / 2);
        // Vertex 1, at floats 8 and 9, is the top-left corner. It stays at the placed point after
        // a quarter turn because it is the pivot.
        assertArrayEquals(new float[]{0.5f, 0.5f}, Arrays.copyOfRange(turned.getFloatBufferData(), 8, 10), EPSILON);

        TextureShaderProgram program = new TextureShaderProgram(context);
        assertNotEquals(0, (int) ReflectionHelpers.getField(program, "program"));
        program.useProgram();
        program.setUniforms(new float[16], 1);
        pool.drawWithShader(program);
    }

    @Test
    public void programsAndTexturesComeFromTheRawResources() {
        String vertex = TextResourceReader.readTextFileFromResource(context, R.raw.texture_vertex_shader);
        String fragment = TextResourceReader.readTextFileFromResource(context, R.raw.texture_fragment_shader);
        // The raw resources are read as text, with their line breaks kept.
        assertTrue(vertex.contains("attribute vec2 a_TextureCoordinates;\n"));
        assertTrue(fragment.contains("uniform int u_ColoringMode;"));
        assertNotEquals(0, ShaderHelper.buildProgram(vertex, fragment));

        int sheet = TextureHelper.loadTexture(context, com.belrerix.TamaDroid.R.drawable.tama_sprite_sheet);
        int drawn = TextureHelper.loadTexture(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertNotEquals(0, sheet);
        assertNotEquals(0, drawn);
        assertNotEquals(sheet, drawn);
        // For a 640 by 640 texture, half a pixel is 0.5/640 on each axis.
        assertEquals(new Coordinate(0.5f / 640, 0.5f / 640), TextureHelper.calculateHalfPixelSize(640, 640));
    }

    @Test
    public void shapesLayTheirVerticesOutInOnePool() {
        Point point = new Point(new Coordinate(0.5f, -1), red);
        // A point is 6 floats: x and y, then red, green, blue and alpha.
        assertArrayEquals(new float[]{0.5f, -1, 1, 0, 0, 1}, point.getFloatBufferData(), EPSILON);
        Line line = new Line(new Point(new Coordinate(0, 0), red), new Point(new Coordinate(1, 1), red), 2);
        Polygon polygon = new Polygon();
        for (float[] corner : new float[][]{{0, 0}, {1, 0}, {1, 1}, {0, 1}})
            polygon.addPolygonPoint(new Point(new Coordinate(corner[0], corner[1]), red));
        line.zLayer = 1;
        polygon.zLayer = 2;

        ShapesPool pool = new ShapesPool();
        pool.addDrawable(polygon);
        pool.addDrawable(line);
        pool.addDrawable(point);
        pool.updateTotalFloatArray();
        // 1 + 2 + 4 vertices of 6 floats each make 42. The order follows the layers, point, line,
        // then polygon, whatever the adding order was.
        assertEquals((1 + 2 + 4) * 6, pool.getFloatBufferData().length);
        assertEquals(0, bufferIndex(point));
        assertEquals(1, bufferIndex(line));
        assertEquals(3, bufferIndex(polygon));

        ColorShaderProgram program = new ColorShaderProgram(context);
        program.useProgram();
        pool.drawWithShader(program);

        // After two removals the polygon keeps two points, and drawing it throws.
        polygon.removePoint(0);
        polygon.removePoint(0);
        assertThrows(IllegalArgumentException.class, () -> pool.drawWithShader(program));
    }

    @Test
    public void aPoolOfManyDrawablesOverSeveralLayersSortsInLayerOrder() {
        // With seed 0, a comparison that never returned 0 made the sort throw.
        Random random = new Random(0);
        Point[] points = new Point[40];
        ShapesPool pool = new ShapesPool();
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(new Coordinate(i, 0), red);
            // Three layers, 0 to 2, are spread over 40 points.
            points[i].zLayer = random.nextInt(3);
            pool.addDrawable(points[i]);
        }
        pool.updateTotalFloatArray();

        // The pool order is rebuilt from the offsets. Because x equals the adding index, rising x
        // within a layer shows that the sort keeps the adding order.
        Point[] byIndex = new Point[points.length];
        for (Point point : points)
            byIndex[bufferIndex(point)] = point;
        for (int i = 1; i < byIndex.length; i++) {
            assertTrue("lower layers first", byIndex[i - 1].zLayer <= byIndex[i].zLayer);
            if (byIndex[i - 1].zLayer == byIndex[i].zLayer)
                assertTrue("a layer keeps its order", byIndex[i - 1].location.x < byIndex[i].location.x);
        }
    }

    @Test
    public void textIsDrawnFromTheFontAtlas() {
        TextTextureCreator creator = new TextTextureCreator(context.getAssets(), "Minecraft.ttf", 64, 4, 4);
        assertNotEquals(0, creator.getTextTextureId());
        TextAtlasProperties fontAtlas = creator.getAtlasProperties();
        int columns = ReflectionHelpers.getField(fontAtlas, "COLUMN_COUNT");
        int rows = ReflectionHelpers.getField(fontAtlas, "ROW_COUNT");
        Coordinate cell = ReflectionHelpers.getField(fontAtlas, "CELL_SIZE");
        // The widths array below has 96 entries for the character codes 32 to 126 and one more.
        assertTrue("96 glyphs fit", columns * rows >= 96);
        assertTrue(cell.x * columns <= 1 && cell.y * rows <= 1);
        // The padded cell must stay within 6..180 pixels.
        assertThrows(IndexOutOfBoundsException.class,
                () -> new TextTextureCreator(context.getAssets(), "Minecraft.ttf", 64, 100, 4));
        assertThrows(IndexOutOfBoundsException.class,
                () -> new TextTextureCreator(context.getAssets(), "Minecraft.ttf", 1, 0, 0));

        // Glyph advances: Robolectric's legacy graphics measure no text, so they are given here.
        float[] widths = new float[96];
        Arrays.fill(widths, 0.5f);
        widths['H' - 32] = 1f;
        TextAtlasProperties atlas = new TextAtlasProperties(10, 10, widths, 32, 126,
                new Coordinate(0.1f, 0.1f), new Coordinate(0, 0));
        TextBox box = new TextBox(atlas);
        box.setCharacterSize(new Coordinate(0.3f, 0.3f));
        box.setPosition(new Coordinate(0, 0), RotatableBox.Alignment.TOP_LEFT);
        box.setText("Hé\n");
        // é is drawn as e, and the newline, which falls outside 32..126, is drawn as '?'.
        assertEquals("He?", ReflectionHelpers.getField(box, "currentText"));
        float[] quads = box.getFloatBufferData();
        assertEquals(3 * 32, quads.length);
        // Each quad is a character cell; the next starts where this one's advance ends.
        assertArrayEquals(new float[]{0, -0.3f}, Arrays.copyOfRange(quads, 0, 2), EPSILON);
        // H has width 1, so it advances 0.3; e has width 0.5, so it advances 0.15 and the third
        // quad starts at 0.45.
        assertArrayEquals(new float[]{0.3f, 0}, Arrays.copyOfRange(quads, 32 + 8, 32 + 10), EPSILON);
        assertArrayEquals(new float[]{0.45f, 0}, Arrays.copyOfRange(quads, 64 + 8, 64 + 10), EPSILON);
        // 'H' (40) sits in column 0, row 4 of the atlas.
        assertArrayEquals(new float[]{0, 0.5f}, Arrays.copyOfRange(quads, 2, 4), EPSILON);
    }

    @Test
    public void particlesKeepTheirDirectionLengthAndShareOnePool() {
        Point spawn = new Point(new Coordinate(10, 0), red);
        ParticleGenerator generator = new ParticleGenerator(4, spawn, spawn, new Coordinate(1, 0),
                new Coordinate(0, -1), 0, 0.1f, 0.5f);
        generator.addParticles(4, 2f);
        float[] data = generator.getFloatBufferData();
        for (int particle = 0; particle < 4; particle++) {
            // Each particle takes 11 floats: x at 0 and the direction at 5 and 6, then the values
            // checked at 7 to 10.
            int at = particle * 11;
            assertEquals(10, data[at], EPSILON);
            float length = (float) Math.hypot(data[at + 5], data[at + 6]);
            assertEquals("direction length", 1, length, 1e-4f);
            assertArrayEquals(new float[]{0, -1, 0.5f, 2f}, Arrays.copyOfRange(data, at + 7, at + 11), EPSILON);
        }

        SimpleParticleGenerator simple = new SimpleParticleGenerator(2);
        for (int i = 1; i <= 3; i++)
            simple.addParticle(new Coordinate(i, 0), red, new Coordinate(0, 1), new Coordinate(0, 0), 1, i);
        assertEquals(2, simple.getVertexSize());
        // With room for two, the third particle takes the oldest slot, so x = 3 appears at float
        // 0.
        assertEquals("the third overwrites the oldest", 3, simple.getFloatBufferData()[0], EPSILON);

        ParticleGeneratorPool pool = new ParticleGeneratorPool();
        simple.zLayer = 1;
        pool.addDrawable(generator);
        pool.addDrawable(simple);
        pool.updateTotalFloatArray();
        // (4 + 2) particles of 11 floats make 66. The layer 1 generator follows the four particles
        // of layer 0, so it starts at 4.
        assertEquals((4 + 2) * 11, pool.getFloatBufferData().length);
        assertEquals(4, bufferIndex(simple));
        ParticleShaderProgram program = new ParticleShaderProgram(context);
        program.useProgram();
        program.setUniforms(new float[16], 3f);
        pool.drawWithShader(program);
    }

    @Test
    public void projectionMapsTouchesOntoTheScene() {
        ScreenProjection landscape = new ScreenProjection();
        landscape.onSurfaceChanged(1920, 1080);
        // The shorter side spans 2 units, so at 1920 by 1080 the width is 2 × 1920/1080, about
        // 3.556. A touch at (1, 1) maps to (1.778, 1), and the matrix scales x by 1080/1920 =
        // 0.5625.
        assertEquals(2 * 1920 / 1080f, landscape.getScreenWidth(), EPSILON);
        assertEquals(2, landscape.getScreenHeight(), EPSILON);
        assertEquals(new Coordinate(1920 / 1080f, 1), landscape.getTouchCoordinatesOnScreen(1, 1));
        assertEquals(1080 / 1920f, landscape.getProjectionMatrix()[0], EPSILON);

        ScreenProjection portrait = new ScreenProjection();
        portrait.onSurfaceChanged(400, 800);
        // At 400 by 800 the width is 2 and the height is 4, so y doubles, -0.5 becomes -1, and the
        // matrix scales y by 0.5.
        assertEquals(new Coordinate(0.5f, -1), portrait.getTouchCoordinatesOnScreen(0.5f, -0.5f));
        assertEquals(0.5f, portrait.getProjectionMatrix()[5], EPSILON);
    }

    @Test
    public void timersPaceTheFrames() {
        IntervalTimer timer = new IntervalTimer(3);
        // Three times a second means one firing every 1000/3, about 333.3 ms, counted from the
        // last firing. 334 + 333.3 = 667.3, so 667 is too early and 668 fires.
        assertFalse(timer.updateIntervalTimer(333));
        assertTrue(timer.updateIntervalTimer(334));
        assertFalse(timer.updateIntervalTimer(667));
        assertTrue(timer.updateIntervalTimer(668));

        FrameRateLimiter limiter = new FrameRateLimiter();
        // The first call only sets the starting time.
        limiter.limitFrameRate(60);
        long start = SystemClock.elapsedRealtime();
        long rate = 0;
        for (int frame = 0; frame < 10; frame++)
            rate = limiter.limitFrameRate(60);
        // At 60 fps, 1000/60 is truncated to 16 ms per frame, so ten frames move the clock by 160.
        // The rate returned, 1000/16 = 62.5, is rounded down to 62.
        assertEquals("each frame waited its 16 ms", 160, SystemClock.elapsedRealtime() - start);
        assertEquals(62, rate);
    }
}
