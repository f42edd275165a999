/*
 * Holds the whole state of one virtual pet as int levels, millisecond timers and flags, and moves
 * it forward in time. The constructor restores saved values and startUpRoutine then either starts
 * a fresh pet or replays the time that passed since LastTime. At run time clockPulse feeds real
 * elapsed milliseconds into clockStateTimers, handleTimerEvents turns timers that passed their
 * thresholds into level changes, sickness, dumps, complaints or death, and worldtimeEvents
 * switches sleep by the wall-clock hour. When handleTimerEvents reports that StageLifeTimer ran
 * out, the caller is expected to call evolveTama, which picks the next stage and restarts that
 * timer.
 */
package com.belrerix.TamaDroid.SceneObjects;

import java.util.Calendar;

public class TamaProperties {

	/**
	 * Keys for the three getters below; each getter has its own key space, so numbers repeat
	 * across groups (HUNGER and SLEEP are both 3, DISCIPLINE and LIGHTS both 4) and a key only has
	 * meaning with its own getter.
	 */
	public static final int WEIGHT = 0;
	public static final int AGE = 1;
	public static final int HAPPY = 2;
	public static final int HUNGER = 3;
	public static final int DISCIPLINE = 4;
	public static final int LIGHTS = 4;
	public static final int HUNGERTIMER = 5;
	public static final int SLEEP = 3;
	public static final int SICKTIMER = 6;
	public static final int UNHAPPYTIMER = 7;
	public static final int COMPLAINTTIMER = 8;
	public static final int BASJTIMER = 9;
	public static final int BIRTHDATE = 1;
	public static final int STAGEID = 10;
	
	public static final int SICK = 0;
	public static final int DEAD = 1;
	public static final int ACTIVE = 2;
	public static final int LASTTIME = 0;
	public static final int LIFETIME = 9;
	public static final int DEATHTYPE = 6;
	public static final int DISCIPLINECOMPLAINT = 5;
	public static final int GENDER = 7;
	public static final int NEGLECTTIMER = 11;
	public static final int SHITCOUNT = 12;
	
	/**
	 * While true, interpolateTamaLife skips all catch-up; the constructor starts it as false.
	 */
	public boolean FrozenTama;
	
   
	public enum Actions {    
		None,
		EatFood,
		EatSnack,
		ShowHappiness,
		ShowAnger,
		TakeMedicine,
    	TakeScolding,
    }    
	
	public Actions PendingAction = Actions.None;	
	
	private int WeightLevel;
	private int AgeLevel;
	private int HappinessLevel;	
	private int HungerLevel;
	private int DisciplineLevel;	
	private int HungerTimer;
	private int SicknessTimer;
	private int UnhappinessTimer;
	private int ComplaintTimer;
	private int BasjTimer;
	private int StageID;
	private int NeglectTimer;
	
	private boolean Sick;
	private boolean Dead;
	private boolean Active;	
	private boolean Sleep;
	private boolean LightsOn;
	private boolean DeathTypeNeglect;
	private boolean PoorDisciplineComplaint;
	private boolean Gender;
	
	private String TamaName;	
	
	private long LastTime;
	private long BirthDate;
	
	/**
	 * Thresholds in milliseconds, compared with timers that gain elapsed ms: 216000 is 3.6
	 * minutes, 1296000 is 21.6 minutes, 14400000 is 4 hours, 3600000 is 1 hour, 129600000 is 36
	 * hours.
	 */
	private final int UNHAPPINESSTIME = 1296000;
	private final int STARVETIME = 216000;
	private final int SICKTIME = 14400000;
	private final int BASJTIME = 3600000;
	private final int COMPLAINTIME = 3600000;
	private final int NEGLECTTIME = 129600000;
	
	private int TurdCount;	
	/**
	 * Milliseconds left in the current stage; it counts down, and handleTimerEvents reports when
	 * it drops below zero.
	 */
	private long StageLifeTimer;	
	
	/**
	 * Hours 0 to 23 set by setSleepPattern; isNightTime compares the world hour against them.
	 */
	private int DawnHour;
	private int DuskHour;
				
	/**
	 * Keys outside the int group return 0; a key from another group that shares a number, such as
	 * BIRTHDATE, returns the int field with that number instead.
	 */
	public int getStoredIntValue(int param)
	{
		switch (param)
		{
		case WEIGHT:
			return WeightLevel;
		case AGE:
			return AgeLevel;
		case HAPPY:
			return HappinessLevel;
		case HUNGER: 
			return HungerLevel;
		case DISCIPLINE:
			return DisciplineLevel;
		case HUNGERTIMER:
			return HungerTimer;
		case SICKTIMER:
			return SicknessTimer;
		case UNHAPPYTIMER:
			return UnhappinessTimer;
		case COMPLAINTTIMER:
			return ComplaintTimer;
		case BASJTIMER:
			return BasjTimer;
		case STAGEID:
			return StageID;
		case NEGLECTTIMER:
			return NeglectTimer;
		case SHITCOUNT:
			return TurdCount;
		default:
			return 0;
		}
	}
	
	public boolean getStoredBoolValue(int param)
	{
		switch (param)
		{
		case SICK:
			return Sick;
		case DEAD:
			return Dead;
		case ACTIVE:
			return Active;
		case SLEEP: 
			return Sleep;
		case LIGHTS:
			return LightsOn;
		case DISCIPLINECOMPLAINT:
			return PoorDisciplineComplaint;
		case DEATHTYPE:
			return DeathTypeNeglect;
		case GENDER:
			return Gender;
		default:
			return false;
		}
	}
	
	/**
	 * LIFETIME returns the remaining stage time, not a total.
	 */
	public long getStoredLong(int param)
	{
		switch (param)
		{
		case LASTTIME:
			return LastTime;		
		case BIRTHDATE:
			return BirthDate;
		case LIFETIME:
			return StageLifeTimer;
		default:
			return 0;
		}
	}
	
	public String getTamaName()
	{
		return TamaName;
	}
	
	/**
	 * Restores every field from saved values but advances no time, so startUpRoutine has to follow
	 * before the state is current.
	 */
	public TamaProperties (int weightLevel, int ageLevel, int happinessLevel, int hungerLevel, int disciplineLevel, int hungerTimer,
			int sicknessTimer, int unhappinessTimer, int complaintTimer, int basjTimer, boolean sick, boolean dead, boolean active, 
			int turdCount, boolean sleep, boolean lightsOn, long lastTime, long birthDate, boolean poorDisciplineComplaint, 
			int stageID, long stageLifeTimer, boolean deathTypeNeglect, int neglectTimer, int dawnHour, boolean gender, String tamaName)
	{			
		WeightLevel = weightLevel;
		AgeLevel = ageLevel;
		HappinessLevel = happinessLevel;
		HungerLevel = hungerLevel;
		DisciplineLevel = disciplineLevel;		
		HungerTimer = hungerTimer;
		SicknessTimer = sicknessTimer;		
		UnhappinessTimer = unhappinessTimer;
		ComplaintTimer = complaintTimer;
		BasjTimer = basjTimer;
		StageID = stageID;
		NeglectTimer = neglectTimer;
		TurdCount = turdCount;
		
		Sick = sick;
		Dead = dead;
		Active = active;
		Sleep = sleep;
		LightsOn = lightsOn;
		DeathTypeNeglect = deathTypeNeglect;
		PoorDisciplineComplaint = poorDisciplineComplaint;
		Gender = gender;
		TamaName = tamaName;
		
		LastTime = lastTime;
		BirthDate = birthDate;
		StageLifeTimer = stageLifeTimer;
		
		setSleepPattern(dawnHour);
		
		FrozenTama = false;
	}
		
	public void startUpRoutine()
	{
		// StageID 0 means no pet exists yet, so a new one is made with gender true and the name
		// "Tama".
		if (StageID == 0)
		{
			resetTama(true, "Tama"); 
		}
		else
		{
			interpolateTamaLife();
		}
	}
	
	/**
	 * Dusk is dawn plus 13 hours, wrapped past midnight: dawn 7 gives dusk 20, dawn 15 gives 28 -
	 * 24 = 4. Out-of-range input is clamped first, so -3 becomes 0.
	 */
	private void setSleepPattern(int dawntime)
	{
		DawnHour = dawntime;
		
		if (DawnHour < 0) DawnHour = 0;
		if (DawnHour > 23) DawnHour = 23;
				
		DuskHour = (DawnHour + 13);		
		if (DuskHour > 23) DuskHour -= 24;		
	}
	
	/**
	 * Replays the gap since LastTime in STARVETIME slices so events happen in time order, with
	 * each full slice checking sleep at that slice's own timestamp. Only pets past stage 1 that
	 * are alive and not frozen are replayed. Example: LastTime 500000 ms ago gives full slices at
	 * 216000 and 432000, then the third reaches 648000, so 216000 - 148000 = 68000 ms is clocked
	 * and the loop stops.
	 */
	public void interpolateTamaLife()
	{
		if (!Dead && StageID > 1 && !FrozenTama)
    	{
	    	long lastPulseWas = LastTime;
			
			while (lastPulseWas < System.currentTimeMillis() && !Dead)
			{
				lastPulseWas += STARVETIME;
				
				if (lastPulseWas > System.currentTimeMillis()) // will end on last loop
				{
					
					// The last partial slice only adds time; its events are left to the next
					// handleTimerEvents call.
					clockStateTimers(STARVETIME - (lastPulseWas - System.currentTimeMillis()));
					break;
				}
				else clockStateTimers(STARVETIME);
				
				// The return value is discarded, so no stage change happens during catch-up.
				handleTimerEvents();
				worldtimeEvents(lastPulseWas);
				determineAge();		
			}
			
			// Resets the reference point so the next clockPulse counts only from now.
			LastTime = System.currentTimeMillis();
		}		
	}
	
	/**
	 * Adds elapsed ms to the timers whose conditions hold now; handleTimerEvents later turns the
	 * totals into effects. Asleep, only a lit room adds unhappiness, but NeglectTimer and
	 * StageLifeTimer run whether asleep or awake.
	 */
	private void clockStateTimers(long timeElapsed)
	{
		if (!Sleep)
		{
			HungerTimer += timeElapsed;
			
			if (Sick) UnhappinessTimer += timeElapsed;
			if (LightsOn) UnhappinessTimer += timeElapsed;
			if (!LightsOn) UnhappinessTimer += timeElapsed;
			
			// Food above 30 drives BasjTimer, happiness below 10 drives sickness, and discipline
			// below 30 drives the complaint timer.
			if (HungerLevel > 30) BasjTimer += timeElapsed;
			if (HappinessLevel < 10) SicknessTimer += timeElapsed;
			if (DisciplineLevel < 30) ComplaintTimer += timeElapsed;		
			
			if (TurdCount > 0)
			{
				// Each dump multiplies the rate: with TurdCount 2, one minute adds two minutes to
				// both timers.
				UnhappinessTimer += TurdCount*timeElapsed;
				SicknessTimer += TurdCount*timeElapsed;
			}
			
			if (getInternalComplaintStatus()) UnhappinessTimer += timeElapsed; // complaining graphic
		}
		else
		{
			// sleeping with the lights on
			if (LightsOn) UnhappinessTimer += timeElapsed;
		}
		
		// Neglect builds while any complaint condition holds and drains at the same rate
		// otherwise, never below 0.
		if (getInternalComplaintStatus()) NeglectTimer += timeElapsed;
		else
		{
			NeglectTimer -= timeElapsed;
			if (NeglectTimer < 0) NeglectTimer = 0;			
		}
			
		StageLifeTimer -=(timeElapsed);
	}
	
	
	/**
	 * Builds a stage-1 pet whose stage lasts 10 seconds; BasjTimer starts at BASJTIME/6, 600000
	 * ms, so the first dump comes sooner.
	 */
	public void resetTama(boolean gender, String tamaname)
	{
		WeightLevel = 50;
		AgeLevel = 0;
		HappinessLevel = 55;	
		HungerLevel = 5;
		DisciplineLevel = 55;		
		HungerTimer = 0;
		BasjTimer = BASJTIME/6;
		SicknessTimer = 0;
		UnhappinessTimer = 0;
		ComplaintTimer = 0;
		Sick = false;
		Dead = false;
		Active = false;
		TurdCount = 0;
		Sleep = false;
		LightsOn = true;
		PoorDisciplineComplaint = false;
		LastTime = System.currentTimeMillis();
		BirthDate = System.currentTimeMillis();			
		StageLifeTimer = 10*1000;
		StageID = 1;
		DeathTypeNeglect = false;
		NeglectTimer = 0;
		
		Gender = gender;
		TamaName = tamaname;
	}
	
	/**
	 * Moves along a fixed stage tree: 1 goes to 2, 2 branches to 3 or 4, 3 to 5, 9 or 11, 4 to 13,
	 * 17 or 20, then each branch runs on in a line until stages 8, 10, 12, 16, 19 or 23, where the
	 * pet dies. Every step sets weight to the new stage's ideal and lowers discipline and food;
	 * steps along a line also cost 20 happiness.
	 */
	public void evolveTama(boolean randomEvolution)
	{
		switch (StageID)
		{
		case 1:
				StageID = 2;
				Active = true;
				WeightLevel = findIdealWeight();
				break;
		case 2:				
				// Care level 0 leads to stage 3 and level 1 to stage 4; stage 2 never yields 2.
				switch (getCareLevel(2, randomEvolution))
				{
				case 0:
				{
					StageID = 3;
					Active = true;
					WeightLevel = findIdealWeight();
					alterDiscipline(-30);
					alterFood(-10);	
				}
				break;
				case 1:
				{
					StageID = 4;
					Active = true;
					WeightLevel = findIdealWeight();
					alterDiscipline(-10);
					alterFood(-10);	
				}
				break;
				}
				break;
		case 3:		
				switch (getCareLevel(3, randomEvolution))
				{
				case 0:
				{
					StageID = 5;
					Active = true;
					WeightLevel = findIdealWeight();
					alterDiscipline(-30);
					alterFood(-10);	
				}
				break;
				case 1:
				{
					StageID = 9;
					Active = true;
					WeightLevel = findIdealWeight();
					alterDiscipline(-20);
					alterFood(-10);	
				}
				break;
				case 2:
				{
					StageID = 11;
					Active = true;
					WeightLevel = findIdealWeight();
					alterDiscipline(-10);
					alterFood(-10);	
				}
				break;
				}
				break;
		case 4:
			switch (getCareLevel(3, randomEvolution))
			{
			case 0:
			{
				StageID = 13;
				Active = true;
				WeightLevel = findIdealWeight();
				alterDiscipline(-30);
				alterFood(-10);	
			}
			break;
			case 1:
			{
				StageID = 17;
				Active = true;
				WeightLevel = findIdealWeight();
				alterDiscipline(-20);
				alterFood(-10);	
			}
			break;
			case 2:
			{
				StageID = 20;
				Active = true;
				WeightLevel = findIdealWeight();
				alterDiscipline(-10);
				alterFood(-10);	
			}
			break;
			}
			break;	
		case 5:
				StageID = 6;
				Active = true;
				WeightLevel = findIdealWeight();
				alterHappiness(-20);
				alterDiscipline(-10);
				alterFood(-10);	
				break;
		case 6:
				StageID = 7;
				Active = true;
				WeightLevel = findIdealWeight();
				alterHappiness(-20);
				alterDiscipline(-10);
				alterFood(-10);					
				break;
		case 7:
				StageID = 8;
				Active = true;
				WeightLevel = findIdealWeight();
				alterHappiness(-20);
				alterDiscipline(-10);
				alterFood(-10);	
				break;
		case 9:
				StageID = 10;
				Active = true;
				WeightLevel = findIdealWeight();
				alterHappiness(-20);
				alterDiscipline(-10);
				alterFood(-10);	
				break;
		case 11:
				StageID = 12;
				Active = true;
				WeightLevel = findIdealWeight();
				alterHappiness(-20);
				alterDiscipline(-10);
				alterFood(-10);	
				break;
		case 13:
				StageID = 14;
				Active = true;
				WeightLevel = findIdealWeight();
				alterHappiness(-20);
				alterDiscipline(-10);
				alterFood(-10);	
				break;
		case 14:
				StageID = 15;
				Active = true;
				WeightLevel = findIdealWeight();
				alterHappiness(-20);
				alterDiscipline(-10);
				alterFood(-10);	
				break;
		case 15:
				StageID = 16;
				Active = true;
				WeightLevel = findIdealWeight();
				alterHappiness(-20);
				alterDiscipline(-10);
				alterFood(-10);	
				break;
		case 17:
				StageID = 18;
				Active = true;
				WeightLevel = findIdealWeight();
				alterHappiness(-20);
				alterDiscipline(-10);
				alterFood(-10);	
				break;
		case 18:
				StageID = 19;
				Active = true;
				WeightLevel = findIdealWeight();
				alterHappiness(-20);
				alterDiscipline(-10);
				alterFood(-10);	
				break;
		case 20:
				StageID = 21;
				Active = true;
				WeightLevel = findIdealWeight();
				alterHappiness(-20);
				alterDiscipline(-10);
				alterFood(-10);	
				break;
		case 21:
				StageID = 22;
				Active = true;
				WeightLevel = findIdealWeight();
				alterHappiness(-20);
				alterDiscipline(-10);
				alterFood(-10);	
				break;
		case 22:
				StageID = 23;
				Active = true;
				WeightLevel = findIdealWeight();
				alterHappiness(-20);
				alterDiscipline(-10);
				alterFood(-10);	
				break;
		case 8:
		case 10:
		case 12:
		case 16:
		case 19:
		// Last stages of each branch: death with DeathTypeNeglect false, told apart from neglect
		// or weight deaths.
		case 23:
				DeathTypeNeglect = false;
				killTama();
				break;
		}
		
		// Runs after every case, a death included, and any StageID with no case keeps its ID but
		// gets a fresh timer.
		StageLifeTimer = lookUpEvolutionTime();
	}
			
	/**
	 * Every stage from 0 to 23 has an entry; 100 applies only to IDs outside that range.
	 */
	private int findIdealWeight()
	{
		switch (StageID)
		{
		case 0:
		case 1:
			return 50;					
		case 2:
			return 75;				
		case 3:
		case 4:
			return 125;
		case 5:
		case 9:
		case 11:
		case 13:
		case 17:
		case 20:
			return 150;					
		case 6:
		case 14:
		case 18:
		case 21:
			return 200;				
		case 7:
		case 15:
		case 22:
			return 225;				
		case 8:
		case 10:
		case 12:
		case 16:
		case 19:
		case 23:
			return 250;		
		default:
			return 100;
		}
	}
	
	/**
	 * Stages 6, 14, 18 and 21 have no case of their own and last the default 48 hours.
	 */
	private long lookUpEvolutionTime()
	{
		switch (StageID)
		{
		case 0:
		case 1:
			return 10*1000;	
		case 2:
			return 3600000/10; // 6 minutes					
		case 3:
		case 4:
			return 180*60*1000; // 3 hours					
		case 5:
		case 9:
		case 11:
		case 13:
		case 17:
		case 20:
			return 1440*60*1000; // 24 hours					
		case 7:
		case 15:
		case 22:
			return 4320*60*1000; // 72 hours				
		case 8:
		case 10:
		case 12:
		case 16:
		case 19:
		case 23:
			return 17280*60*1000; // 288 hours...12 days		
		default:
			return 2880*60*1000; // 48 hours
		}
	}
	
	/**
	 * Returns 0 for the best care, 1 for middling and 2 for the rest. Example without randomness
	 * after stage 2: happiness 85, discipline 90, weight index 50 gives 0; happiness 70 with the
	 * rest unchanged gives 1.
	 */
	private int getCareLevel (int stage, boolean randomEvolution)
	{ 
		if (stage == 2)
		{
			if (randomEvolution)
			{
				if (Math.random() > 0.5)
					return 0;
				else
					return 1;
			}
			
			// Without random evolution, stage 2 only ever yields 0 or 1.
			if (HappinessLevel > 55 && DisciplineLevel > 55 && getWeightIndex() < 60)
						return 0;
			else		return 1;
		}
		else if (randomEvolution)
		{
			// Random mode splits roughly into thirds: above 0.66 gives 0, above 0.33 gives 1, else
			// 2.
			double rnd = Math.random();
			if (rnd > 0.66) return 0;
			if (rnd > 0.33) return 1;
			else			return 2;
		}
		else
		{
			if (HappinessLevel > 80 && DisciplineLevel > 80 && getWeightIndex() < 60 && getWeightIndex() > 40)
			{
				return 0;
			}
			else if (HappinessLevel > 60 && DisciplineLevel > 60 && getWeightIndex() < 70 && getWeightIndex() > 30)
			{
				return 1;
			}
			else
			{
				return 2;
			}
		}
	}
	
	/**
	 * Awake, any complaint condition counts; asleep, only uncleaned dumps do.
	 */
	public boolean getComplaintStatus()
	{
		return ((!Sleep && getInternalComplaintStatus()) || (Sleep && TurdCount > 0)); // jumping  / dump graphic
	}	
	
	/**
	 * Pets below stage 2 and dead pets never complain.
	 */
	private boolean getInternalComplaintStatus()
	{
		return (!Dead && !(StageID < 2) && ((PoorDisciplineComplaint) || (Sick) || (TurdCount > 0) || (HungerLevel < 30))); // jumping  / dump graphic
	}
	
	/**
	 * Order sets priority: hunger 1, dumps 2, sickness 3, else 4 for the discipline complaint.
	 * Asleep with a dump and food 20, it still returns 1.
	 */
	public int getComplaintType()
	{		
		if (getComplaintStatus())
		{
			if (HungerLevel < 30) return 1;

			else if (TurdCount > 0) return 2;

			else if (Sick) return 3;
		
			else return 4;
		}
		else return 0;
	}
	
	public boolean enableMenu()
	{
		return !Dead && !Sleep && !(StageID < 2);
	}
	
	/**
	 * Whole days since BirthDate, truncated: 36 hours gives 1. A dead pet's age stays fixed.
	 */
	public void determineAge()
	{
		if (!Dead) AgeLevel = (int)((System.currentTimeMillis() - BirthDate)/(1000*60*60*24));
	}
	
	/**
	 * A sick pet refuses but gains 5 happiness as a side effect.
	 */
	public boolean inMoodforGame()
	{
		if ((HappinessLevel > 10) && (HungerLevel > 15) && !Sick)
		{
			return true;
		}
		else if (Sick)
		{
			alterHappiness(5);
			return false;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * All three alter methods clamp their level to 0..100.
	 */
	public void alterHappiness(int amount)
	{
		HappinessLevel += amount;
		if (HappinessLevel > 100) HappinessLevel = 100;
		if (HappinessLevel < 0) HappinessLevel = 0;
	}
	
	private void alterDiscipline(int amount)
	{
		DisciplineLevel += amount;
		if (DisciplineLevel > 100) DisciplineLevel = 100;
		if (DisciplineLevel < 0) DisciplineLevel = 0;	
	}
	
	private void alterFood(int amount)
	{
		HungerLevel += amount;
		if (HungerLevel > 100) HungerLevel = 100;
		if (HungerLevel < 0) HungerLevel = 0;
	}
	
	/**
	 * Weight itself is not clamped; the pet dies as neglect once the weight index passes 100. With
	 * ideal weight 150, a weight of 272 gives index 100 and survives, while 273 gives 101 and
	 * kills.
	 */
	private void alterWeight(int amount)
	{
		WeightLevel += amount;
		int weightindex = getWeightIndex();
		if (weightindex < 0 || weightindex > 100)
		{
			DeathTypeNeglect = true;
			killTama();
		}
		
	}
	
	public void completedOneRockPaperScissorsGame(boolean playerWon)
	{		
		// Losing or drawing is what the pet likes: happiness +4, unless the player won against a
		// pet with discipline below 25.
		if (playerWon && DisciplineLevel < 25) alterHappiness(-1);
		else alterHappiness(4);
		if (Math.random() > 0.7) alterWeight(-1);
		if (Math.random() > 0.8) alterDiscipline(-1);
		PoorDisciplineComplaint = false;
	}
	
	/**
	 * Casts truncate toward zero: score 25 gives weight -7 and discipline -5.
	 */
	public void completedDanceGame(int score)
	{
		alterWeight((int)(score*-0.3));
		alterDiscipline((int)(score*-0.2));
		PoorDisciplineComplaint = false;
	}
	
	public void completedGetNotesGame(int score)
	{
		// Scores below 6 lower happiness; score 10 gives happiness +4 and discipline +1 (1.5
		// truncated).
		int happinessIncrease = score - 6;
		alterHappiness(happinessIncrease);
		alterDiscipline((int)(score*0.15));
		PoorDisciplineComplaint = false;
	}
	
	public void cureDisease()
	{
		SicknessTimer = 0;
		Sick = false;
	}
	
	/**
	 * Restarting the timer means the next illness needs a full SICKTIME of new build-up after a
	 * cure.
	 */
	private void inflictDisease()
	{
		if (!Dead)
		{
			Sick = true;
			SicknessTimer = 0;
		}
	}
	
	/**
	 * Leaves StageID and levels as they were; callers set DeathTypeNeglect before calling.
	 */
	private void killTama()
	{
		Sick = false;
		TurdCount = 0;		
		LightsOn = true;
		Dead = true;
		PoorDisciplineComplaint = false;
		HungerTimer = 0;
		SicknessTimer = 0;
		UnhappinessTimer = 0;
		ComplaintTimer = 0;	
		NeglectTimer = 0;
	}
	
	private void tamaTakeDump()
	{
		if (!Dead)
		{
			TurdCount++;		
			// At most two dumps are kept.
			if (TurdCount > 2) TurdCount = 2;
		}
	}
	
	public boolean turdsToClean()
	{
		return TurdCount > 0 && !Dead;
	}
	
	/**
	 * Costs 10 food and restarts BasjTimer from 0, not from the 600000 that resetTama uses.
	 */
	public void cleanUpShit()
	{
		alterFood(-10);
		BasjTimer = 0;
		TurdCount = 0;
	}	
	
	public boolean animateSkull()
	{
		return Sick && !Sleep && !Dead;
	}
	
	/**
	 * Both amounts grow with happiness: at 100, happiness drops 10 and discipline gains 10.
	 */
	public void administerAbeating()
	{
		int happinessDrop = (int)(-0.05*HappinessLevel - 5);
		int disciplineGain = (int)(0.05*HappinessLevel + 5);
		alterDiscipline(disciplineGain);
		alterHappiness(happinessDrop);
		PoorDisciplineComplaint = false;
	}
	
	public void feedTama(boolean fullMeal)
	{
		// Heavier pets take less per meal: weight 150 gives (int)19.6 = 19.
		int stomachSpace = (int)(-0.016 * WeightLevel + 22);
		
		// A full meal changes only the food level, never the weight.
		if (fullMeal) alterFood(stomachSpace);
		else
		{
			alterDiscipline(-10);			
			alterHappiness(12);
			// Adds 960000 ms to the sickness timer, and the snack fills a quarter as much (19/4 =
			// 4 at weight 150).
			SicknessTimer += 16*60*1000; // +16 minutes poisoning
			alterFood(stomachSpace/4);

			if (HungerLevel >= 70)
			{
				alterWeight(14);
			}		

		}
	}
	
	public boolean enjoyedSnack()
	{
		if (DisciplineLevel > 50) return true;
		else return false;	
	}	
	
	/**
	 * True at any level below 100, so feeding is refused only when food is full.
	 */
	public boolean isHungry()
	{
		return HungerLevel < 100;
	}

	/**
	 * Places the weight between 0.2 and 1.8 times the ideal as 0..100. Ideal 150 gives 30 and 270,
	 * so weight 150 is (120/240)*100 = 50, and anything under 30 is 0.
	 */
	public  int getWeightIndex()
	{
		double doubleIdealWeight = findIdealWeight();
		int minWeight = (int)(doubleIdealWeight*0.2);
		int maxWeight = (int)(doubleIdealWeight*1.8);
	
		double weightNormal = WeightLevel - minWeight;
		
		if (weightNormal < 0.0) weightNormal = 0;
		
		return  (int)((weightNormal/(maxWeight - minWeight))*100);
	}
	
	public int getEvolutionPercent()
	{
		if (!Dead)
		{
			long n = lookUpEvolutionTime();
			long timeSpentInStage = n - StageLifeTimer;		
			// Example: stage 2 lasts 360000 ms, so 90000 ms left gives 270000*100/360000 = 75.
			// Once the timer goes negative the result passes 100.
			return (int)((timeSpentInStage * 100) / n);
		}
		else return 0;
	}
	
	public int getHealthLevel()
	{
		if (!Dead)
		{
			// Health is 100 with no neglect and 0 at the point of neglect death. A timer of
			// 64800000 gives 50.
			long n = NEGLECTTIME;
			long timeSpentWithoutCare = n - NeglectTimer;		
			return (int)((timeSpentWithoutCare * 100) / n);
		}
		else return 0;
	}
	
	/**
	 * A dead pet's lights are forced on whatever is asked.
	 */
	public void setLightsOn(boolean lightsOn)
	{
		if (!Dead) LightsOn = lightsOn;
		else LightsOn = true;
	}

	public boolean drawTurds()
	{
		return (TurdCount > 0) && !Dead;
	}
	
	public boolean moreThanOneTurd()
	{
		return TurdCount > 1;
	}
	
	/**
	 * Needs a stage past 1, since Active is false only after resetTama until the first evolution.
	 */
	public boolean canDoPhysics()
	{
		return Active && !Sleep;
	}
	
	/**
	 * Shifts BirthDate by the pause so a paused pet does not age: a 2-hour pause adds 7200000 ms.
	 * LastTime is then set to now, so no catch-up time remains.
	 */
	public void moveRelativeTamaTimeToCurrentTime()
	{
		BirthDate += System.currentTimeMillis() - LastTime; //Moves timer forward
		LastTime = System.currentTimeMillis();
	}

	/**
	 * Night runs from DuskHour up to DawnHour. Dawn 7, dusk 20 means awake 7 to 19; dawn 15, dusk
	 * 4 means awake below 4 or from 15 on.
	 */
	private boolean isNightTime(int worldHour)
	{
		if ((DuskHour > DawnHour))
		{
			if ((worldHour < DuskHour) && (worldHour >= DawnHour)) return false;
			else return true;
		}
		else
		{
			if ((worldHour < DuskHour) || (worldHour >= DawnHour)) return false;
			else return true;			
		}
	}
	
	/**
	 * Consumes each timer past its threshold, keeping the remainder so nothing is lost between
	 * calls. Returns true when the stage time is used up, so the caller can call evolveTama.
	 */
	public boolean handleTimerEvents() //Handle all state of mind timer events here	
	{			
		boolean lowerClock = false;
		
		if (!Dead)
		{
			if (!Sleep)
			{
				while (HungerTimer > STARVETIME)
				{
					alterFood(-1);
					HungerTimer -=STARVETIME;
					// At zero food each step has a 30% chance to lose one weight.
					if (HungerLevel == 0 && Math.random() > 0.7 )
					{
						alterWeight(-1);
					}
				}
			}
			else
			{
				// Asleep, hunger drops a third as fast.
				while (HungerTimer > STARVETIME*3)
				{
					alterFood(-1);
					HungerTimer -=STARVETIME*3;
					if (HungerLevel == 0 && Math.random() > 0.7 )
					{
						alterWeight(-1);
					}
				}
			}
			
			while (BasjTimer > BASJTIME)
			{
				tamaTakeDump();
				BasjTimer -= BASJTIME;					
			}					
			// SicknessTimer keeps running when it fires; only cureDisease or inflictDisease
			// restart it.
			if (SicknessTimer > SICKTIME && !Sick)
			{
				inflictDisease();					
			}
			
			while (UnhappinessTimer > UNHAPPINESSTIME)
			{
				alterHappiness(-1);
				UnhappinessTimer -= UNHAPPINESSTIME;					
			}			
			
			// Unlike the other timers, the complaint timer drops its remainder and restarts at 0.
			if (ComplaintTimer > COMPLAINTIME)
			{
				PoorDisciplineComplaint = true;
				ComplaintTimer = 0;
			}		
			
			if (NeglectTimer > NEGLECTTIME)
			{
				DeathTypeNeglect = true;
				killTama();
			}
			
			if (StageLifeTimer < 0)
			{
				lowerClock = true;
			}
		}
		return lowerClock;
	}
	
	private void putToSleep()
	{
		Sleep = true;			
	}
	
	/**
	 * Waking costs 20 food and switches the lights back on.
	 */
	private void awakenFromSlumber()
	{		
		Sleep = false;
		LightsOn = true;
		
		alterFood(-20);		
	}

	
	
	public boolean returnToDefault()
	{
		return !Dead || !Sleep;	
	}
	
	/**
	 * Only adds time; the caller must still run handleTimerEvents and worldtimeEvents for anything
	 * to happen.
	 */
	public void clockPulse()
	{
		if (!Dead)
		{
			long timeSinceLastMove = System.currentTimeMillis() - LastTime;
			
			clockStateTimers(timeSinceLastMove);
			
			LastTime = System.currentTimeMillis();
		}
	}

	public boolean worldtimeEvents(long newTime)
	{						
		boolean needToCallBack = false;
		
		if (!Dead)
		{	
			if (!(StageID < 3)) // earlier stages cant sleep
			{
				// Calendar.getInstance uses the device's default time zone, so the hour is local
				// time.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(newTime);
							
				int worldHour = calendar.get(Calendar.HOUR_OF_DAY); //real world
	
				if (!Sleep && isNightTime(worldHour))
				{
					putToSleep();
					needToCallBack = true;
				}
				else if (Sleep && !isNightTime(worldHour))
				{
					awakenFromSlumber();							
					needToCallBack = true;
				}			
			}
			else Sleep = false;
		}
		
		// True only when this call changed the sleep state.
		return needToCallBack;
	}

	public boolean hatchingAge()
	{
		return StageID == 1;
	}
}
