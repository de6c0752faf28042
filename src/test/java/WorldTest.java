import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WorldTest {

    // A hostile creature notices the player, closes in, and heads home once the player
    // is out of range (type 1: range 80)
    @Test
    public void chaseThenReturnHome() throws Exception {
        World world = Worlds.load("player 120 170 1 100 10 0 0 0 0\ncreature 1 1 120 100\n");
        Creature creature = Worlds.creature(world, 0);
        assertTrue(Worlds.runUntil(world, 2000, () -> creature.state == 1 && creature.y > 130));
        world.player.y = 300;
        assertTrue(Worlds.runUntil(world, 500, () -> creature.state == 0));
        assertTrue(Math.abs(creature.x - 120) < 40 && Math.abs(creature.y - 100) < 40);
    }

    // Within twice the attack range it swings toward the player; sprite 17's swing turns
    // on world effect 2 for 12 ticks
    @Test
    public void meleeSwingsTowardThePlayer() throws Exception {
        World world = Worlds.load("player 120 180 1 10000 10 0 0 0 0\ncreature 1 1 120 150\n"
                + "creature 7 1 100 180\n");
        Creature creature = Worlds.creature(world, 0);
        assertTrue(Worlds.runUntil(world, 1000, () -> creature.isAction(2)));
        assertEquals(1, creature.direction % 4);     // facing down, at the player
        assertTrue(Worlds.runUntil(world, 3000, () -> world.effectTimer == 12));
        assertTrue(world.effectActive);
        assertEquals(2, world.effectType);
    }

    // A ranged creature fires on its kind's frames; the shots take their damage off the
    // player
    @Test
    public void rangedShotHitsThePlayer() throws Exception {
        World world = Worlds.load("player 120 112 1 100 10 0 0 0 0\ncreature 11 1 200 112\n");
        assertTrue(Worlds.runUntil(world, 1000, () -> world.player.health < 100));
        assertEquals(0, (100 - world.player.health) % 8); // type 11's attack: item 13, damage 8

        World bursts = Worlds.load("player 120 112 1 100 10 0 0 0 0\ncreature 6 1 180 112\n");
        Creature burster = Worlds.creature(bursts, 0);
        assertTrue(Worlds.runUntil(bursts, 1000, () -> burster.isAction(4)));
        for (int i = 0; i < 35; i++) {
            bursts.update();
        }
        assertEquals(100 - 3 * 6, bursts.player.health); // sprite 16: kind 29 at frames 3, 9, 15
    }

    // Kind 30 walks away after the shot, kind 16 keeps a ray aimed for 150 ticks, kind 36
    // vanishes and reappears in view
    @Test
    public void rangedKindsMoveAfterTheShot() throws Exception {
        World spits = Worlds.load("player 120 112 1 1000 10 0 0 0 0\ncreature 3 1 180 112\n");
        Creature spitter = Worlds.creature(spits, 0);
        assertTrue(Worlds.runUntil(spits, 1000, () -> spits.projectiles.shots.size() > 0));
        int x = spitter.x;
        for (int i = 0; i < 10; i++) {
            spits.update();
        }
        assertTrue(spitter.x > x);

        World rays = Worlds.load("player 120 112 1 1000 10 0 0 0 0\ncreature 4 1 180 112\n");
        Creature ray = Worlds.creature(rays, 0);
        assertTrue(Worlds.runUntil(rays, 1000, () -> ray.isAction(4)));
        assertTrue(Worlds.runUntil(rays, 50, () -> ray.isAction(5)));
        for (int i = 0; i < 130; i++) {
            rays.update();
            assertTrue(ray.attackLaunched);
        }
        assertTrue(Worlds.runUntil(rays, 300, () -> !ray.attackLaunched));

        World blinks = Worlds.load("player 120 112 1 1000 10 0 0 0 0\ncreature 5 1 160 112\n");
        Creature blinker = Worlds.creature(blinks, 0);
        assertTrue(Worlds.runUntil(blinks, 1000, () -> !blinker.visible));
        assertTrue(Worlds.runUntil(blinks, 30, () -> blinker.visible));
        assertTrue(blinker.x >= 50 && blinker.x < 190 && blinker.y >= 150 && blinker.y < 220);
    }

    // Back at the spawn point after 750 ticks once the spot is free
    @Test
    public void respawnWhenTheSpotIsFree() throws Exception {
        World world = Worlds.load("player 120 300 1 100 10 0 0 0 0\ncreature 2 1 40 40\n");
        Creature creature = Worlds.creature(world, 0);
        creature.applyStatusEffects();
        creature.x = 60;
        creature.attack(100, true, 0, false);
        world.hitPause = 0;
        world.player.x = 40;                         // the player stands on the spot
        world.player.y = 40;
        for (int i = 0; i < 800; i++) {
            world.update();
        }
        assertEquals(0, creature.health);
        assertEquals(40, creature.x);
        world.player.x = 120;
        assertTrue(Worlds.runUntil(world, 4, () -> creature.health == 20));
        assertFalse(creature.hidden);
        assertEquals(-1, creature.statusEffect);
        assertEquals(0, creature.state);
    }

    // Type 27 sends four type 99 runners every 249 ticks; they run left, fire item 34
    // every 40 ticks and go inactive past the left edge
    @Test
    public void spawnerSendsRunners() throws Exception {
        World world = Worlds.load("player 120 300 1 100 10 0 0 0 0\ncreature 27 1 120 40\n");
        for (int i = 0; i < 249; i++) {
            world.update();
        }
        assertEquals(5, world.creatures.size());
        for (int i = 1; i < 5; i++) {
            Creature runner = Worlds.creature(world, i);
            assertEquals(99, runner.typeId);
            assertEquals(5, runner.level);
            assertTrue(runner.x >= 256 && runner.x < 316);   // 20-80 px right of the screen, then a step
            assertEquals(2, runner.direction % 4);
        }
        while (World.tick < 280) {
            world.update();
        }
        assertEquals(34, ((Projectile) world.projectiles.shots.elementAt(0)).itemId);
        assertTrue(Worlds.runUntil(world, 100, () -> !Worlds.creature(world, 4).active));
        assertTrue(Worlds.creature(world, 4).x < -20);
    }

    // While scrolling, creatures drift; one past the leading edge sets event 21
    @Test
    public void scrollingDriftsCreaturesOff() throws Exception {
        World world = Worlds.load("player 120 200 1 100 10 0 0 0 0\ncreature 2 1 120 300\n");
        Creature creature = Worlds.creature(world, 0);
        World.scrolling = true;
        world.scrollDirection = 1;
        world.update();
        assertEquals(301, creature.y);
        assertTrue(Worlds.runUntil(world, 100, () -> world.creatureLeft));
        assertEquals(341, creature.y);
        assertEquals(2, world.events[21]);
        World.scrolling = false;
    }

    // Collision: walls and the map's edge, the player, live creatures only; facing 8 tests in place
    @Test
    public void collisionRules() throws Exception {
        World world = Worlds.load("player 120 200 1 100 10 0 0 0 0\ncreature 2 1 24 40\n"
                + "creature 2 1 120 184\ncreature 2 1 60 100\ncreature 2 1 60 116\n");
        assertEquals(1, world.collision(Worlds.creature(world, 0), 2));   // wall to the left
        assertEquals(0, world.collision(Worlds.creature(world, 0), 3));
        assertEquals(2, world.collision(Worlds.creature(world, 1), 1));   // the player below
        assertEquals(0, world.collision(Worlds.creature(world, 1), 8));
        assertEquals(3, world.collision(Worlds.creature(world, 2), 1));   // a creature below
        Worlds.creature(world, 3).health = 0;
        assertEquals(0, world.collision(Worlds.creature(world, 2), 1));
        world.player.x = 24;
        world.player.y = 40;
        assertEquals(2, world.collision(Worlds.creature(world, 0), 8));
    }

    // The tick: a hit pause stops everything, a combo ends past its window, shots that leave the
    // map end, and the player's health stops at 0
    @Test
    public void tickRules() throws Exception {
        World world = Worlds.load("player 120 200 1 10 10 0 0 0 0\ncreature 2 1 120 60\n");
        Creature creature = Worlds.creature(world, 0);
        creature.attack(5, true, 0, false);
        int pause = world.hitPause;
        creature.state = 3;                          // counts pauseTimer down while running
        for (int i = 0; i < pause; i++) {
            world.update();
        }
        assertEquals(3, creature.state);
        assertEquals(1, world.comboCount);
        for (int i = 0; i < 31; i++) {
            world.update();
        }
        assertEquals(0, world.comboCount);

        Projectile shot = new Projectile(world, 40, 34, -1);
        shot.damage = 25;
        Mob shooter = new Mob(world, 21, 0, 120, 140, 1, 0);
        world.projectiles.fire(shot, shooter);       // down, at the player
        shooter.direction = 0;
        world.projectiles.fire(shot, shooter);       // up, off the map
        assertTrue(Worlds.runUntil(world, 30, () -> world.projectiles.shots.isEmpty()));
        assertEquals(0, world.player.health);
    }
}
