/**
 * Reads a sprite's frame data: a box for each frame of each animation (action * 4 + facing).
 */
public final class Frames {

    /**
     * Returns the number of animations, 4 an action.
     */
    public static int count(Box[][] data) {
        return data.length;
    }

    /**
     * Returns the box of that frame, or null when the sprite has no such frame.
     */
    public static Box bounds(Box[][] data, int animation, int frame) {
        if (animation < 0 || animation >= data.length || frame < 0 || frame >= data[animation].length) {
            return null;
        }
        return data[animation][frame];
    }
}
