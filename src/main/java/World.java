import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * The level being played: the map, the player, the creatures, the drops and the shots, and the
 * tick that runs them.
 */
public final class World {

    private static final int COMBO_WINDOW = 30; // ticks a combo lasts without a hit
    private static final int STEP = 4;          // px a collision test looks ahead

    public static GameCanvas canvas;
    public static int tick;
    public static boolean scrolling;

    public Player player;
    public TileMap map;
    public Sprites sprites = new Sprites();
    public Projectiles projectiles = new Projectiles(this);
    public Vector creatures = new Vector();
    public Vector extraDrops = new Vector();    // int[]: type, item, amount, chance
    public Vector drops = new Vector();         // Pickups lying in the world
    public int cameraX;
    public int cameraY;
    public int element;
    public int protectedType = -1;
    public boolean protectionOn;
    public int comboCount;
    public int comboBonus;
    public int comboTimer;
    public int hitPause;                        // ticks nothing moves after a hit
    public int[] events = new int[32];
    public boolean creatureLeft;
    public int scrollDirection;                 // 0 up, 1 down
    public int effectType;
    public int effectTimer;
    public boolean effectActive;

    /**
     * Loads a level, one entry a line: "map" and a row of tiles (X solid, . floor), "player x y
     * level health power critChance freezeChance drainChance stunChance", "creature type level
     * x y", "drop type item amount chance", "element n", "protect type".
     */
    public World(Reader level) throws IOException {
        Vector rows = SpeciesData.readRows(level);
        Vector mapRows = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.elementAt(i);
            if (row[0].equals("map")) {
                mapRows.addElement(row[1]);
                continue;
            }
            int[] v = new int[row.length - 1];
            for (int j = 0; j < v.length; j++) {
                v[j] = Integer.parseInt(row[j + 1]);
            }
            switch (row[0]) {
            case "player":
                player = new Player(this, v[0], v[1]);
                player.level = v[2];
                player.health = player.maxHealth = v[3];
                player.power = v[4];
                player.critChance = v[5];
                player.freezeChance = v[6];
                player.drainChance = v[7];
                player.stunChance = v[8];
                break;
            case "creature":
                creatures.addElement(new Creature(this, v[0], creatures.size(), v[2], v[3], v[1]));
                break;
            case "drop":
                extraDrops.addElement(v);
                break;
            case "element":
                element = v[0];
                break;
            case "protect":
                protectedType = v[0];
                protectionOn = true;
                break;
            default:
                throw new IOException("unknown level entry: " + row[0]);
            }
        }
        map = new TileMap(((String) mapRows.elementAt(0)).length(), mapRows.size());
        for (int row = 0; row < map.rows; row++) {
            for (int column = 0; column < map.columns; column++) {
                map.solid[row][column] = ((String) mapRows.elementAt(row)).charAt(column) == 'X';
            }
        }
    }

    /**
     * Puts a pickup in the world.
     */
    public void addDrop(Pickup pickup) {
        drops.addElement(pickup);
    }

    /**
     * Tests the mob's box one step on in the facing (a facing over 3: where it stands).
     * @return 0 if free, 1 for a solid tile or the map's edge, 2 for the player, 3 for another
     *         live creature
     */
    public int collision(Mob mob, int facing) {
        int left = mob.x;
        int top = mob.y;
        if (facing < 4) {
            left += Mob.STEP_X[facing] * STEP;
            top += Mob.STEP_Y[facing] * STEP;
        }
        Box box = box(mob);
        left += box.x;
        top += box.y;
        int right = left + box.width - 1;
        int bottom = top + box.height - 1;
        if (left < 0 || top < 0 || right >= map.columns * Tiles.width || bottom >= map.rows * Tiles.height) {
            return 1;
        }
        for (int row = top / Tiles.height; row <= bottom / Tiles.height; row++) {
            for (int column = left / Tiles.width; column <= right / Tiles.width; column++) {
                if (map.solid[row][column]) {
                    return 1;
                }
            }
        }
        if (mob != player && overlaps(left, top, box, player)) {
            return 2;
        }
        for (int i = 0; i < creatures.size(); i++) {
            Creature other = (Creature) creatures.elementAt(i);
            if (other != mob && other.active && other.health > 0 && overlaps(left, top, box, other)) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * True when the box placed at (left, top) meets the mob's box.
     */
    boolean overlaps(int left, int top, Box box, Mob mob) {
        Box other = box(mob);
        int otherLeft = mob.x + other.x;
        int otherTop = mob.y + other.y;
        return left < otherLeft + other.width && otherLeft < left + box.width
                && top < otherTop + other.height && otherTop < top + box.height;
    }

    private Box box(Mob mob) {
        return Frames.bounds(sprites.get(mob.spriteId, mob.variant), mob.direction, mob.frame);
    }

    /**
     * One tick of the world: the combo, the world effect, every active creature and the shots.
     * Nothing moves during a hit pause.
     */
    public void update() {
        tick++;
        canvas.frame++;
        if (hitPause > 0) {
            hitPause--;
            return;
        }
        if (++comboTimer > COMBO_WINDOW) {
            comboCount = 0;
        }
        if (effectTimer > 0 && --effectTimer == 0) {
            effectActive = false;
        }
        // By index, since a spawner adds creatures during the loop
        for (int i = 0; i < creatures.size(); i++) {
            Creature creature = (Creature) creatures.elementAt(i);
            if (creature.active) {
                creature.updateEffects();
                creature.update();
                // Just died: drop the loot and hide until the respawn
                if (creature.health == 0 && !creature.hidden) {
                    creature.dropLoot();
                    creature.hidden = true;
                }
            }
        }
        projectiles.update();
    }
}
