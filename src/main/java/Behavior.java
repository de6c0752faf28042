/**
 * One row of the behaviour table: what drives a creature's AI. Shared by every creature of
 * that behaviour.
 */
public final class Behavior {

    public boolean flying;
    public int rank;
    public boolean ranged;
    public boolean stationary;
    public int aggression;               // 0-100
    public int range;                    // how far it notices the player, and its wander radius * 2
    public int attackRange;              // melee range
    public boolean hostile;

    /**
     * Reads a row: id, flying, rank, ranged, stationary, aggression, range, attack range,
     * hostile (flags as 0 or 1).
     */
    Behavior(int[] row) {
        flying = row[1] != 0;
        rank = row[2];
        ranged = row[3] != 0;
        stationary = row[4] != 0;
        aggression = row[5];
        range = row[6];
        attackRange = row[7];
        hostile = row[8] != 0;
    }
}
