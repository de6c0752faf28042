/**
 * Something lying in the world to be picked up: kind 0 an item (values[0] item, amounts[0]
 * amount), kind 1 gold (values[0]).
 */
public final class Pickup {

    public World world;
    public int kind;
    public int x;
    public int y;
    public int[] values = new int[1];
    public int[] amounts = new int[1];

    public Pickup(World world, int kind, int x, int y) {
        this.world = world;
        this.kind = kind;
        this.x = x;
        this.y = y;
    }
}
