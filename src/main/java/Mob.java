/**
 * Something that lives and moves in the world: position, animation, combat stats and the
 * effects it suffers. Creature and Player build on it.
 */
public class Mob {

    // Step of one pixel in each facing: up, down, left, right
    public static final int[] STEP_X = { 0, 0, -1, 1 };
    public static final int[] STEP_Y = { -1, 1, 0, 0 };

    public World world;
    public int index;                    // slot in the world
    public int x;
    public int y;
    public int homeX;                    // spawn point
    public int homeY;

    // --- Animation ---
    public int direction;                // animation index: action * 4 + facing (0 up, 1 down, 2 left, 3 right)
    public int frame;
    public int spriteId;
    public int variant;                  // colours only
    private int loops = -1;              // plays left of the current animation, -1 for ever
    private int nextDirection = -1;      // queued animation, -1 for none
    private int nextLoops;

    // --- Combat stats ---
    public int health;
    public int maxHealth;
    public int mana;
    public int maxMana;
    public int strength;
    public int defense;
    public int power;
    public int magicDefense;
    public boolean flying;

    // --- Effects (-1 = none), each running out with its timer ---
    public int itemEffect = -1;
    public int fruitEffect = -1;
    public int drinkEffect = -1;
    public int statusEffect = -1;
    public int itemEffectTimer;
    public int fruitEffectTimer;
    public int drinkEffectTimer;
    public int statusEffectTimer;
    public int effectStrength;

    // --- Misc ---
    public int introPhase = -1;          // -1 = no intro
    public int introTimer;
    public boolean attackLaunched;
    public boolean visible = true;
    public boolean hidden;
    public boolean active = true;
    public boolean waiting;
    public int drawMode;
    public int damageShown;              // last amount shown over the mob

    public Mob(World world, int spriteId, int index, int x, int y, int direction, int variant) {
        this.world = world;
        this.spriteId = spriteId;
        this.index = index;
        this.x = homeX = x;
        this.y = homeY = y;
        this.direction = direction;
        this.variant = variant;
    }

    /**
     * Plays an action from frame 0, loops times (-1: for ever). The same animation still playing
     * is left running. A queued animation is dropped.
     */
    public void setAction(int facing, int action, int loops) {
        nextDirection = -1;
        if (direction == action * 4 + facing && this.loops != 0) {
            return;
        }
        direction = action * 4 + facing;
        frame = 0;
        this.loops = loops;
    }

    /**
     * Queues an action to follow the one playing, or starts it now when nothing is left to play.
     */
    public void startAction(int facing, int action, int loops) {
        if (this.loops == 0) {
            setAction(facing, action, loops);
        } else {
            nextDirection = action * 4 + facing;
            nextLoops = loops;
        }
    }

    /**
     * True when the current animation belongs to that action.
     */
    public boolean isAction(int action) {
        return direction / 4 == action;
    }

    /**
     * True at that frame of the current animation.
     */
    public boolean atFrame(int n) {
        return frame == n;
    }

    /**
     * Steps the animation one frame. Once its loops are played the queued animation starts, or
     * it holds at frame 0.
     */
    public void updateFrame() {
        if (loops == 0) {
            return;
        }
        if (++frame < world.sprites.get(spriteId, variant)[direction].length) {
            return;
        }
        frame = 0;
        if (loops > 0 && --loops == 0 && nextDirection != -1) {
            direction = nextDirection;
            loops = nextLoops;
            nextDirection = -1;
        }
    }

    /**
     * Stands, facing the same way.
     */
    public void stop() {
        setAction(direction % 4, 0, -1);
    }

    /**
     * Steps speed px in the facing. A standing mob doesn't move; a blockable one stops at whatever
     * the world says is in the way.
     * @return true if it moved
     */
    public boolean move(int speed, boolean blockable) {
        int facing = direction % 4;
        if (isAction(0) || blockable && world.collision(this, facing) != 0) {
            return false;
        }
        x += STEP_X[facing] * speed;
        y += STEP_Y[facing] * speed;
        return true;
    }

    /**
     * Returns the facing toward the point along the axis with the larger distance, or along the
     * other axis when mainAxis is false.
     */
    public int directionTo(int targetX, int targetY, boolean mainAxis) {
        int dx = targetX - x;
        int dy = targetY - y;
        if (Math.abs(dx) > Math.abs(dy) == mainAxis) {
            return dx < 0 ? 2 : 3;
        }
        return dy < 0 ? 0 : 1;
    }

    /**
     * Shows an amount of damage over the mob.
     */
    public void showDamage(int amount) {
        damageShown = amount;
    }

    /**
     * Counts the effect timers down one tick. An effect ends when its timer reaches 0.
     */
    public void updateEffects() {
        if (itemEffectTimer > 0 && --itemEffectTimer == 0) {
            itemEffect = -1;
        }
        if (fruitEffectTimer > 0 && --fruitEffectTimer == 0) {
            fruitEffect = -1;
        }
        if (drinkEffectTimer > 0 && --drinkEffectTimer == 0) {
            drinkEffect = -1;
        }
        if (statusEffectTimer > 0 && --statusEffectTimer == 0) {
            statusEffect = -1;
        }
    }
}
