/**
 * The level's grid of tiles.
 */
public final class TileMap {

    public int columns;
    public int rows;
    public boolean[][] solid;            // by row, then column

    public TileMap(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        solid = new boolean[rows][columns];
    }
}
