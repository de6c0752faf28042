/**
 * The screen: its size and the number of frames shown. Nothing is drawn; the start prints a
 * text snapshot instead.
 */
public final class GameCanvas {

    public int width;
    public int height;
    public int frame;

    public GameCanvas(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
