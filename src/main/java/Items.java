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
            items = SpeciesData.readRecords("/items.txt", Item[]::new, Item::new);
        }
        return items;
    }
}
