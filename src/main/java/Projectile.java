/**
 * A shot of an item: the one a creature readies, or one in flight.
 */
public final class Projectile {

    public World world;
    public int image;                    // sprite id
    public int itemId;
    public int direction;                // facing, -1 = not yet aimed
    public int damage;
    public int x;
    public int y;
    public Box box;                      // from the image's frame data, once prepared

    public Projectile(World world, int image, int itemId, int direction) {
        this.world = world;
        this.image = image;
        this.itemId = itemId;
        this.direction = direction;
    }
}
