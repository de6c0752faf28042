/**
 * The player's skill with one item.
 */
public final class Skill {

    public int level = 1;                // 1-based
}
