import java.io.StringReader;
import java.util.function.BooleanSupplier;

/**
 * Builds worlds for the tests the way the start does: from a level text, on a 240 x 320 screen.
 */
final class Worlds {

    /**
     * Loads an open, walled 15 x 20 tile map with the given entries. The tables are read afresh,
     * since the final charge writes to a shared behaviour record.
     */
    static World load(String entries) throws Exception {
        World.canvas = new GameCanvas(240, 320);
        World.tick = 0;
        World.scrolling = false;
        GameMode.bonus = false;
        Session.drink = null;
        SpeciesData.loadSpecies();
        SpeciesData.loadBehaviors();
        StringBuilder level = new StringBuilder("map XXXXXXXXXXXXXXX\n");
        for (int i = 0; i < 18; i++) {
            level.append("map X.............X\n");
        }
        level.append("map XXXXXXXXXXXXXXX\n").append(entries);
        return new World(new StringReader(level.toString()));
    }

    static Creature creature(World world, int index) {
        return (Creature) world.creatures.elementAt(index);
    }

    /**
     * Runs ticks until the condition holds, at most max of them.
     * @return true if it came to hold
     */
    static boolean runUntil(World world, int max, BooleanSupplier condition) {
        for (int i = 0; i < max; i++) {
            world.update();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
