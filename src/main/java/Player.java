/**
 * The player. Nothing steers it here: the level file places it and gives its stats.
 */
public final class Player extends Mob {

    public int level;
    public int experience;
    public int critChance;               // percent
    public int freezeChance;             // percent
    public int drainChance;              // percent
    public int stunChance;               // percent
    public Fruit fruit;                  // the fruit carried, null for none
    public Skill[] skills;               // one for each item id

    public Player(World world, int x, int y) {
        super(world, 1, 0, x, y, 1, 0);
        skills = new Skill[Items.count()];
        for (int i = 0; i < skills.length; i++) {
            skills[i] = new Skill();
        }
    }

    /**
     * Adds to the player's experience.
     */
    public void gainExperience(int amount) {
        experience += amount;
    }
}
