/**
 * Tile size in pixels.
 */
public final class Tiles {

    public static final int width = 16;
    public static final int height = 16;
}
