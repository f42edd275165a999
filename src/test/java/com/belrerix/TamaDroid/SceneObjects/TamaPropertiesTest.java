/*
 * Tests TamaProperties' rules directly, with no activity: feeding, death by weight, the priority
 * of complaints, sleep across midnight, catching up on lost time, evolution, games and scolding,
 * and the gauges on the stats pages. pet() builds each fixture through the long constructor with
 * only stage, hunger, happiness, discipline and weight varying. set() writes private fields by
 * reflection to reach states that the constructor does not take, and each assertion pins one
 * worked number of a rule.
 */
package com.belrerix.TamaDroid.SceneObjects;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static com.belrerix.TamaDroid.SceneObjects.TamaProperties.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pet's rules, on TamaProperties alone. */
public class TamaPropertiesTest {

    /**
     * Only five of the constructor's arguments come from the caller. Two of the others get the
     * current time, and the rest stay fixed for every test.
     */
    private static TamaProperties pet(int stage, int hunger, int happiness, int discipline, int weight) {
        long now = System.currentTimeMillis();
        return new TamaProperties(weight, 0, happiness, hunger, discipline, 0, 0, 0, 0, 0, false, false, true,
                0, false, true, now, now, false, stage, 360_000_000L, false, 0, 8, true, "Pet");
    }

    /**
     * The write goes through reflection by field name, so a renamed field fails only when the test
     * runs, not when it compiles.
     */
    private static void set(TamaProperties pet, String field, Object value) {
        ReflectionHelpers.setField(pet, field, value);
    }

    @Test
    public void feedingFollowsWeightAndHunger() {
        TamaProperties heavy = pet(5, 50, 50, 60, 150);
        heavy.feedTama(true);
        assertEquals("weight 150 has room for 19", 69, heavy.getStoredIntValue(HUNGER));

        TamaProperties snacker = pet(5, 50, 50, 60, 150);
        // A snack at hunger 50 gives hunger 50 to 54, discipline 60 to 50 and happiness 50 to 62.
        // It also sets SICKTIMER to 16 minutes in ms, which is 960,000.
        snacker.feedTama(false);
        assertEquals(54, snacker.getStoredIntValue(HUNGER));
        assertEquals(50, snacker.getStoredIntValue(DISCIPLINE));
        assertEquals(62, snacker.getStoredIntValue(HAPPY));
        assertEquals("below 70 no weight is gained", 150, snacker.getStoredIntValue(WEIGHT));
        assertEquals(16 * 60 * 1000, snacker.getStoredIntValue(SICKTIMER));

        // The boundaries are hunger 99 (hungry) against 100 (not hungry), and discipline 51 (the
        // snack is enjoyed) against 50 (it is not).
        assertTrue(pet(5, 99, 50, 60, 150).isHungry());
        assertFalse(pet(5, 100, 50, 60, 150).isHungry());
        assertTrue(pet(5, 50, 50, 51, 150).enjoyedSnack());
        assertFalse(pet(5, 50, 50, 50, 150).enjoyedSnack());
    }

    @Test
    public void overweightPetDies() {
        // Ideal weight at stage 2 is 75: the index passes 100 above 135.
        TamaProperties pet = pet(2, 90, 50, 60, 130);
        // Hunger 90 is above the 70 needed to gain weight, so this snack pushes the weight from
        // 130 past 135.
        pet.feedTama(false);
        assertTrue(pet.getStoredBoolValue(DEAD));
        // True marks a neglect death; the old-age death in careDecidesTheEvolution reads false.
        assertTrue("a neglect death", pet.getStoredBoolValue(DEATHTYPE));
    }

    @Test
    public void complaintsComeInPriorityOrder() {
        // The priority follows from the steps below: hunger 20 gives 1, fed to 50 droppings give
        // 2, cleaned up sickness gives 3, cured poor discipline gives 4, and with none left the
        // result is 0.
        TamaProperties pet = pet(5, 20, 50, 60, 150);
        set(pet, "TurdCount", 1);
        set(pet, "Sick", true);
        set(pet, "PoorDisciplineComplaint", true);
        assertEquals(1, pet.getComplaintType());
        set(pet, "HungerLevel", 50);
        assertEquals(2, pet.getComplaintType());
        set(pet, "TurdCount", 0);
        assertEquals(3, pet.getComplaintType());
        set(pet, "Sick", false);
        assertEquals(4, pet.getComplaintType());
        set(pet, "PoorDisciplineComplaint", false);
        assertEquals(0, pet.getComplaintType());

        // Asleep, only droppings count; an egg never complains.
        set(pet, "Sleep", true);
        set(pet, "HungerLevel", 10);
        assertFalse(pet.getComplaintStatus());
        set(pet, "TurdCount", 1);
        assertTrue(pet.getComplaintStatus());
        // Stage 1 stays silent even at hunger 10.
        assertFalse(pet(1, 10, 50, 60, 50).getComplaintStatus());
    }

    @Test
    public void sleepFollowsTheDawnHourAcrossMidnight() {
        // setSleepPattern is private, so it is called by reflection with an int parameter.
        TamaProperties pet = pet(5, 50, 50, 60, 150);
        // Bed-time setting 15: awake from 15:00 until 4:00.
        ReflectionHelpers.callInstanceMethod(pet, "setSleepPattern",
                ReflectionHelpers.ClassParameter.from(int.class, 15));
        // worldtimeEvents returns true here when the pet falls asleep or wakes, and false when
        // nothing changes, as at 2:00.
        assertFalse(pet.worldtimeEvents(at(2)));
        assertTrue(pet.worldtimeEvents(at(10)));
        assertTrue(pet.getStoredBoolValue(SLEEP));
        assertTrue(pet.worldtimeEvents(at(16)));
        assertFalse(pet.getStoredBoolValue(SLEEP));
        assertEquals("waking costs 20 hunger", 30, pet.getStoredIntValue(HUNGER));

        TamaProperties young = pet(2, 50, 50, 60, 75);
        assertFalse("stage 2 does not sleep", young.worldtimeEvents(at(10)));
    }

    /**
     * Only the hour changes: the date, minutes and seconds stay those of now, so the result can
     * lie before or after the present.
     */
    private static long at(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTimeInMillis();
    }

    @Test
    public void lifeIsCaughtUpOnlyForHatchedUnfrozenLivingPets() {
        TamaProperties pet = pet(5, 50, 50, 60, 150);
        set(pet, "LastTime", System.currentTimeMillis() - 10 * 216_000L);
        pet.interpolateTamaLife();
        assertTrue(pet.getStoredIntValue(HUNGER) <= 41);
        // The catch-up moves LASTTIME up to the present.
        assertTrue(System.currentTimeMillis() - pet.getStoredLong(LASTTIME) < 1000);

        TamaProperties egg = pet(1, 50, 50, 60, 50);
        set(egg, "LastTime", System.currentTimeMillis() - 3600_000L);
        egg.interpolateTamaLife();
        assertEquals(50, egg.getStoredIntValue(HUNGER));

        TamaProperties frozen = pet(5, 50, 50, 60, 150);
        // FrozenTama is a public field, so it is set directly rather than by reflection.
        frozen.FrozenTama = true;
        set(frozen, "LastTime", System.currentTimeMillis() - 3600_000L);
        frozen.interpolateTamaLife();
        assertEquals(50, frozen.getStoredIntValue(HUNGER));
    }

    @Test
    public void careDecidesTheEvolution() {
        // With discipline at 60 in both cases, happiness 60 leads from stage 2 to stage 3 and
        // happiness 40 leads to stage 4.
        TamaProperties cared = pet(2, 50, 60, 60, 75);
        cared.evolveTama(false);
        assertEquals(3, cared.getStoredIntValue(STAGEID));
        assertEquals(125, cared.getStoredIntValue(WEIGHT));
        // 180 minutes is 10,800,000 ms.
        assertEquals(180 * 60 * 1000, cared.getStoredLong(LIFETIME));

        TamaProperties neglected = pet(2, 50, 40, 60, 75);
        neglected.evolveTama(false);
        assertEquals(4, neglected.getStoredIntValue(STAGEID));

        // From stage 3 the happiness and discipline pair chooses the stage: 90 gives 5, 70 gives 9
        // and 50 gives 11.
        TamaProperties best = pet(3, 50, 90, 90, 125);
        best.evolveTama(false);
        assertEquals(5, best.getStoredIntValue(STAGEID));
        TamaProperties middle = pet(3, 50, 70, 70, 125);
        middle.evolveTama(false);
        assertEquals(9, middle.getStoredIntValue(STAGEID));
        TamaProperties poor = pet(3, 50, 50, 50, 125);
        poor.evolveTama(false);
        assertEquals(11, poor.getStoredIntValue(STAGEID));

        TamaProperties old = pet(8, 50, 50, 50, 250);
        old.evolveTama(false);
        assertTrue("the last stage dies of age", old.getStoredBoolValue(DEAD));
        assertFalse(old.getStoredBoolValue(DEATHTYPE));
    }

    @Test
    public void gamesAndScoldingChangeTheStats() {
        TamaProperties notes = pet(5, 50, 50, 60, 150);
        // A score of 4 takes happiness from 50 to 48 and leaves discipline unchanged.
        notes.completedGetNotesGame(4);
        assertEquals("a low score saddens", 48, notes.getStoredIntValue(HAPPY));
        assertEquals(60, notes.getStoredIntValue(DISCIPLINE));

        TamaProperties dance = pet(5, 50, 50, 60, 150);
        // A dance of 10 takes weight from 150 to 147 and discipline from 60 to 58.
        dance.completedDanceGame(10);
        assertEquals(147, dance.getStoredIntValue(WEIGHT));
        assertEquals(58, dance.getStoredIntValue(DISCIPLINE));

        TamaProperties unruly = pet(5, 50, 50, 20, 150);
        // At discipline 20, true takes happiness down by 1 and false raises it by 4.
        unruly.completedOneRockPaperScissorsGame(true);
        assertEquals(49, unruly.getStoredIntValue(HAPPY));
        TamaProperties loser = pet(5, 50, 50, 20, 150);
        loser.completedOneRockPaperScissorsGame(false);
        assertEquals(54, loser.getStoredIntValue(HAPPY));

        TamaProperties scolded = pet(5, 50, 60, 60, 150);
        // Scolding moves discipline and happiness by 8 each, in opposite directions.
        scolded.administerAbeating();
        assertEquals(68, scolded.getStoredIntValue(DISCIPLINE));
        assertEquals(52, scolded.getStoredIntValue(HAPPY));

        TamaProperties sick = pet(5, 50, 50, 60, 150);
        set(sick, "Sick", true);
        // The refusal changes a stat too: happiness goes from 50 to 55.
        assertFalse("a sick pet will not play", sick.inMoodforGame());
        assertEquals(55, sick.getStoredIntValue(HAPPY));
        // Hunger 15 or happiness 10 is each enough to refuse.
        assertFalse(pet(5, 15, 50, 60, 150).inMoodforGame());
        assertFalse(pet(5, 50, 10, 60, 150).inMoodforGame());
    }

    @Test
    public void gaugesForTheStatsPages() {
        TamaProperties pet = pet(2, 50, 50, 60, 75);
        set(pet, "StageLifeTimer", 90_000L);
        assertEquals(75, pet.getEvolutionPercent());
        set(pet, "NeglectTimer", 64_800_000);
        assertEquals(50, pet.getHealthLevel());
        assertEquals(50, pet(5, 50, 50, 60, 150).getWeightIndex());
        assertEquals(0, pet(5, 50, 50, 60, 20).getWeightIndex());
    }
}
