import java.util.Random;

/**
 * Random numbers and simple geometry for the game code.
 */
public final class MathUtil {

    private static final Random random = new Random();

    /**
     * Returns a random number from 0 to n - 1, or 0 when n is 0 or below.
     */
    public static int random(int n) {
        return n <= 0 ? 0 : random.nextInt(n);
    }

    /**
     * Returns a random number from min to max - 1.
     */
    public static int randomBetween(int min, int max) {
        return min + random(max - min);
    }

    /**
     * True when the two points are at most r apart.
     */
    public static boolean inRadius(int x1, int y1, int x2, int y2, int r) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        return dx * dx + dy * dy <= (long) r * r;
    }

    /**
     * True when the point (px, py) lies in the rectangle.
     */
    public static boolean inRect(int rx, int ry, int rw, int rh, int px, int py) {
        return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
    }
}
