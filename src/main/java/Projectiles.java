import java.util.Vector;

/**
 * The shots in flight. Each tick they move on; one that meets the player takes its damage off
 * the player's health, and one that leaves the map ends.
 */
public final class Projectiles {

    private static final int SPEED = 6;  // px a tick

    private final World world;
    public Vector shots = new Vector();

    public Projectiles(World world) {
        this.world = world;
    }

    /**
     * Readies a shot: its box, from the frame data of its image.
     */
    public void prepare(Projectile p) {
        p.box = Frames.bounds(world.sprites.get(p.image, 0), 0, 0);
    }

    /**
     * Launches a shot like p from the shooter's position in its facing.
     */
    public void fire(Projectile p, Mob shooter) {
        if (p.box == null) {
            prepare(p);
        }
        Projectile shot = new Projectile(world, p.image, p.itemId, shooter.direction % 4);
        shot.damage = p.damage;
        shot.box = p.box;
        shot.x = shooter.x;
        shot.y = shooter.y;
        shots.addElement(shot);
    }

    /**
     * Moves every shot one tick.
     */
    public void update() {
        for (int i = shots.size() - 1; i >= 0; i--) {
            Projectile shot = (Projectile) shots.elementAt(i);
            shot.x += Mob.STEP_X[shot.direction] * SPEED;
            shot.y += Mob.STEP_Y[shot.direction] * SPEED;
            Player player = world.player;
            if (world.overlaps(shot.x + shot.box.x, shot.y + shot.box.y, shot.box, player)) {
                player.health = Math.max(0, player.health - shot.damage);
                shots.removeElementAt(i);
            } else if (shot.x < 0 || shot.y < 0 || shot.x >= world.map.columns * Tiles.width
                    || shot.y >= world.map.rows * Tiles.height) {
                shots.removeElementAt(i);
            }
        }
    }
}
