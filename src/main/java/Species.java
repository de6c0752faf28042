/**
 * One row of the species table.
 */
public final class Species {

    public int spriteId;
    public int health;
    public int mana;
    public int strength;
    public int defense;
    public int power;
    public int magicDefense;
    public int behavior;                 // index into SpeciesData.behaviors
    public int speed;
    public int weakElement;
    public int[][] drops;                // rows: item, amount, chance
    public int[][] attacks;              // rows: item, damage; null for none

    /**
     * Reads a row: type, sprite, health, mana, strength, defense, power, magic defense, behaviour,
     * speed, weak element, the number of drops and their rows, the number of attacks and theirs.
     */
    Species(int[] row) {
        spriteId = row[1];
        health = row[2];
        mana = row[3];
        strength = row[4];
        defense = row[5];
        power = row[6];
        magicDefense = row[7];
        behavior = row[8];
        speed = row[9];
        weakElement = row[10];
        drops = new int[row[11]][3];
        int i = 12;
        for (int j = 0; j < drops.length; j++, i += 3) {
            drops[j] = new int[] { row[i], row[i + 1], row[i + 2] };
        }
        if (row[i] > 0) {
            attacks = new int[row[i]][];
            for (int j = 0; j < attacks.length; j++) {
                attacks[j] = new int[] { row[i + 1 + j * 2], row[i + 2 + j * 2] };
            }
        }
    }
}
