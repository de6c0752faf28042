/**
 * The item table, read from items.txt on first use.
 */
public final class Items {

    private static Item[] items;         // indexed by item id

    /**
     * Returns the item of that id.
     */
    public static Item get(int id) {
        return table()[id];
    }

    /**
     * Returns the number of item ids.
     */
    public static int count() {
        return table().length;
    }

    private static Item[] table() {
        if (items == null) {
            int[][] rows = SpeciesData.readTable("/items.txt");
            items = new Item[rows.length];
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] != null) {
                    items[i] = new Item(rows[i]);
                }
            }
        }
        return items;
    }
}
