import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class GameTest {

    // The start runs the shipped level and its snapshots show the creatures going
    @Test
    public void startRunsTheShippedLevel() throws Exception {
        World.tick = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            Game.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        String text = out.toString();
        assertEquals(20, text.split("\ntick ").length);                      // every 50th tick
        assertTrue(text.contains("\ntick 1000\n"));
        assertTrue(text.contains(" state 1 action "));                      // some creature attacks
        assertTrue(text.contains(" type 99 at "));                          // the spawner's runners
        assertTrue(text.split("creature 0 type 1 at 60,112 ").length < 21); // the roamer moved
        assertTrue(text.split("player at 120,112 health 120/120").length < 21); // shots hit
    }
}
