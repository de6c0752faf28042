import java.util.Arrays;

/**
 * One row of the item table.
 */
public final class Item {

    public int id;
    public int kind;                     // how a shot of it is fired
    public int image;                    // sprite id
    public int effectType;
    public int[] effectChances;          // % chance of the effect, one a skill level

    /**
     * Reads a row: id, kind, image, effect type, then a chance for each skill level.
     */
    Item(int[] row) {
        id = row[0];
        kind = row[1];
        image = row[2];
        effectType = row[3];
        effectChances = Arrays.copyOfRange(row, 4, row.length);
    }
}
