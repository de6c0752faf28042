import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MobTest {

    // An idle creature wanders around its spawn point, hides once; a frozen or
    // stationary one stays put
    @Test
    public void roamingKeepsAroundTheSpawnPoint() throws Exception {
        World world = Worlds.load("player 120 300 1 100 10 0 0 0 0\ncreature 2 1 120 100\n"
                + "creature 2 1 40 40\ncreature 27 1 200 40\n");
        Creature roamer = Worlds.creature(world, 0);
        Creature frozen = Worlds.creature(world, 1);
        Creature stationary = Worlds.creature(world, 2);
        frozen.frozen = true;
        boolean moved = false;
        for (int i = 0; i < 2000; i++) {
            world.update();
            moved |= roamer.x != 120 || roamer.y != 100;
            // range 80: it turns back 40 px out, a step of speed 1 at most past that
            assertTrue(Math.abs(roamer.x - 120) <= 41 && Math.abs(roamer.y - 100) <= 41);
        }
        assertTrue(moved);
        assertEquals(40, frozen.x);
        assertEquals(40, frozen.y);
        assertEquals(200, stationary.x);
        assertEquals(40, stationary.y);

        roamer.hiding = true;
        world.update();
        assertTrue(roamer.isAction(5));
        assertTrue(Worlds.runUntil(world, 6, () -> !roamer.hiding));
        assertTrue(roamer.isAction(5) && roamer.atFrame(0));
    }

    // The animation rules the AI rests on
    @Test
    public void oneShotActionHoldsAndQueuedActionFollows() throws Exception {
        World world = Worlds.load("player 120 300 1 100 10 0 0 0 0\ncreature 1 1 120 100\n");
        Mob mob = Worlds.creature(world, 0);
        mob.setAction(3, 2, 1);                  // swing right once: 6 frames
        assertEquals(2 * 4 + 3, mob.direction);
        for (int i = 0; i < 8; i++) {
            mob.updateFrame();
        }
        assertTrue(mob.isAction(2) && mob.atFrame(0));
        mob.setAction(3, 2, 1);                  // played out, so it starts again
        mob.updateFrame();
        mob.setAction(3, 2, 1);                  // still playing: left running
        assertTrue(mob.atFrame(1));

        mob.setAction(1, 4, 1);
        mob.startAction(1, 5, -1);
        for (int i = 0; i < 6; i++) {
            assertTrue(mob.isAction(4));
            mob.updateFrame();
        }
        assertTrue(mob.isAction(5) && mob.atFrame(0));
        mob.startAction(1, 3, 1);                // queued behind a loop that never ends
        mob.setAction(1, 0, 1);                  // setAction drops the queue
        for (int i = 0; i < 10; i++) {
            mob.updateFrame();
        }
        assertTrue(mob.isAction(0));
        assertFalse(mob.move(2, false));         // standing: no step
        mob.setAction(0, 1, -1);
        assertTrue(mob.move(2, false));
        assertEquals(98, mob.y);
    }

    // Intro sprites 20 and 19; a hit ends the hold
    @Test
    public void introSequenceEndsOnAHit() throws Exception {
        World world = Worlds.load("player 120 300 1 100 10 0 0 0 0\ncreature 1 1 120 100\n");
        Creature creature = Worlds.creature(world, 0);
        creature.introPhase = 0;
        creature.introTimer = 1000;
        world.update();
        assertEquals(20, creature.spriteId);
        assertEquals(1, creature.introPhase);
        world.update();
        assertEquals(20, creature.spriteId);
        creature.attack(20, true, 0, true);
        world.update();
        assertEquals(19, creature.spriteId);
        assertTrue(Worlds.runUntil(world, 10, () -> creature.introPhase == -1));
        assertEquals(21, creature.spriteId);
    }

    // A forced move pushes up to 4 px a step, stops at a wall, then the creature attacks
    @Test
    public void redirectPushesThenAttacksAgain() throws Exception {
        World world = Worlds.load("player 120 300 1 100 10 0 0 0 0\ncreature 1 1 120 100\n"
                + "creature 1 1 36 200\n");
        Creature creature = Worlds.creature(world, 0);
        Creature nearWall = Worlds.creature(world, 1);
        creature.startRedirect(3, 4);
        nearWall.startRedirect(2, 4);
        assertEquals(3, creature.state);
        world.update();
        assertEquals(136, creature.x);
        assertEquals(100, creature.y);
        assertEquals(24, nearWall.x);            // 3 steps: its box meets the wall at x 16
        assertTrue(Worlds.runUntil(world, 10, () -> creature.state == 1));
    }

    // The hit animation plays the sprite's last action (13 for rank 99), then attacks
    @Test
    public void hitAnimationPlaysLastAction() throws Exception {
        World world = Worlds.load("player 120 300 1 100 10 0 0 0 0\ncreature 1 1 120 100\n"
                + "creature 8 1 40 40\n");
        Creature creature = Worlds.creature(world, 0);
        Creature boss = Worlds.creature(world, 1);
        creature.playHitAnimation(0);
        boss.playHitAnimation(0);
        assertTrue(creature.isAction(6));
        assertTrue(boss.isAction(13));
        assertEquals(1, creature.state);
        assertEquals(1, boss.state);
    }
}
