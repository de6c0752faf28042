import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TablesTest {

    // A level's creature takes its stats from its species row and its behaviour record
    @Test
    public void spawnTakesSpeciesStatsAndBehavior() throws Exception {
        World world = Worlds.load("player 120 200 1 100 10 0 0 0 0\ncreature 8 3 60 60\ncreature 9 1 180 60\n");
        Creature boss = Worlds.creature(world, 0);
        assertEquals(3, boss.level);
        assertEquals(120, boss.health);
        assertEquals(120, boss.maxHealth);
        assertEquals(50, boss.mana);
        assertEquals(6, boss.defense);
        assertEquals(6, boss.magicDefense);
        assertEquals(24, boss.spriteId);
        assertSame(SpeciesData.behaviors[4], boss.stats);
        assertEquals(99, boss.stats.rank);
        assertEquals(31, boss.species.attacks[0][0]);
        assertEquals(60, boss.homeX);
        assertFalse(boss.flying);
        assertTrue(Worlds.creature(world, 1).flying);
        // The first creature built loads the species table itself
        SpeciesData.species = null;
        assertEquals(24, new Creature(world, 8, 2, 60, 60, 3).spriteId);
    }

    // A death drops the species' drops, the extra drops of its own type only, and gold
    @Test
    public void deathDropsLootDoubledInBonusMode() throws Exception {
        World world = Worlds.load("player 120 200 1 100 10 0 0 0 0\ncreature 2 4 40 40\n"
                + "drop 2 1 3 50\ndrop 1 10 1 100\n");
        Creature creature = Worlds.creature(world, 0);
        GameMode.bonus = true;                   // chances of 50 double to 100
        creature.attack(100, true, 0, false);
        world.hitPause = 0;
        world.update();
        assertTrue(creature.hidden);
        for (int i = 0; i < 9; i++) {
            creature.dropLoot();
        }
        int items = 0;
        int extra = 0;
        int gold = 0;
        for (int i = 0; i < world.drops.size(); i++) {
            Pickup drop = (Pickup) world.drops.elementAt(i);
            assertEquals(32, drop.x);            // snapped to the tile
            if (drop.kind == 1) {
                gold++;
                assertEquals(0, drop.values[0] % 2);
                assertTrue(drop.values[0] >= 8 && drop.values[0] <= 26);
            } else if (drop.values[0] == 2) {
                items++;
            } else {
                assertEquals(1, drop.values[0]); // never item 10, the drop of type 1
                assertEquals(3, drop.amounts[0]);
                extra++;
            }
        }
        assertEquals(10, items);
        assertEquals(10, extra);
        assertTrue(gold > 0 && gold < 11);

        GameMode.bonus = false;                  // chances of 50 stay 50
        world.drops.removeAllElements();
        for (int i = 0; i < 100; i++) {
            creature.dropLoot();
        }
        assertTrue(world.drops.size() < 300);
    }
}
