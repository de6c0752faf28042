/*
 * Runs a level without drawing: main sets the static canvas, loads a World from a file path or the
 * bundled level, then calls World.update once a tick and prints a text snapshot through
 * printSnapshot. The canvas must be set before the first update, which counts frames on it.
 */
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The start: loads a level and runs the world's ticks, printing a text snapshot of what the
 * screen would show every 50th tick and after the last.
 * Usage: java -jar target/program.jar [level-file] [ticks]
 */
public final class Game {

    public static void main(String[] args) throws Exception {
        World.canvas = new GameCanvas(240, 320);
        World world;
        try {
            Reader level = args.length > 0 ? new FileReader(args[0])
                    : new InputStreamReader(Game.class.getResourceAsStream("/level.txt"));
            world = new World(level);
        } catch (Exception e) {
            System.out.println("Cannot read the level: " + e.getMessage());
            // The return after exit lets the compiler treat world as assigned below.
            System.exit(1);
            return;
        }
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 1000;
        for (int i = 1; i <= ticks; i++) {
            world.update();
            // Counting from 1 prints at multiples of 50 and after the last tick. For example, 120
            // ticks print at 50, 100 and 120, while 100 ticks print twice, at 50 and 100.
            if (i % 50 == 0 || i == ticks) {
                printSnapshot(world);
            }
        }
    }

    private static void printSnapshot(World world) {
        Player player = world.player;
        System.out.println("tick " + World.tick);
        System.out.println("player at " + player.x + "," + player.y + " health " + player.health + "/"
                + player.maxHealth + " experience " + player.experience);
        for (int i = 0; i < world.creatures.size(); i++) {
            Creature c = (Creature) world.creatures.elementAt(i);
            // The action is direction / 4, since the animation index is action * 4 + facing.
            System.out.println("creature " + c.index + " type " + c.typeId + " at " + c.x + "," + c.y
                    + " health " + c.health + "/" + c.maxHealth + " state " + c.state
                    + " action " + c.direction / 4 + " effects " + c.itemEffect + "," + c.fruitEffect
                    + "," + c.drinkEffect + "," + c.statusEffect + " damage " + c.damageShown
                    + (c.hidden ? " hidden" : "") + (c.active ? "" : " inactive"));
        }
        System.out.println("drops " + world.drops.size() + " shots " + world.projectiles.shots.size());
        System.out.println();
    }
}
