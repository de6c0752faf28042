import java.util.Arrays;

/**
 * The sprites' frame data, read once from sprites.txt.
 */
public final class Sprites {

    private final Box[][][] sprites;     // indexed by sprite id: animation, frame

    /**
     * Reads the sprite table: id, the box (x, y, width, height), then the frame count of each
     * action. Every frame of a sprite has the same box.
     */
    public Sprites() {
        int[][] rows = SpeciesData.readTable("/sprites.txt");
        sprites = new Box[rows.length][][];
        for (int i = 0; i < rows.length; i++) {
            int[] row = rows[i];
            if (row != null) {
                Box box = new Box(row[1], row[2], row[3], row[4]);
                sprites[i] = new Box[(row.length - 5) * 4][];
                for (int animation = 0; animation < sprites[i].length; animation++) {
                    sprites[i][animation] = new Box[row[5 + animation / 4]];
                    Arrays.fill(sprites[i][animation], box);
                }
            }
        }
    }

    /**
     * Returns the frame data of a sprite. The variant picks colours only, so it changes no frame
     * data.
     */
    public Box[][] get(int spriteId, int variant) {
        return sprites[spriteId];
    }
}
