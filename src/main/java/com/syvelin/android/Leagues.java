/*
 * Keeps one lazily created list of seven leagues, each built from a name and a sport, and finds a
 * league by its UUID.
 */
package com.syvelin.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class Leagues {
	
	private static Leagues sLeagues;
	private ArrayList<League> mLeagues;
	
	/**
	 * The order of these adds is the order in which the leagues appear in the league list.
	 */
	private Leagues() {
		mLeagues = new ArrayList<League>();
		
		League nfl = new League("NFL", "Football");
		mLeagues.add(nfl);
		League ncaaf = new League("NCAAF", "Football");
		mLeagues.add(ncaaf);
		League nba = new League("NBA", "Basketball");
		mLeagues.add(nba);
		League ncaab = new League("NCAAB", "Basketball");
		mLeagues.add(ncaab);
		League mlb = new League("MLB", "Baseball");
		mLeagues.add(mlb);
		League nhl = new League("NHL", "Hockey");
		mLeagues.add(nhl);			
		League cfl = new League("CFL", "Football");
		mLeagues.add(cfl);				
	}	
	
	/**
	 * The instance is created on the first call and the same one is returned afterwards.
	 */
	public static Leagues get() {
		if (sLeagues == null) {
			sLeagues = new Leagues();
		}
		return sLeagues;
	}
	
	public ArrayList<League> getLeagues() {
		return mLeagues;
	}
	
	/**
	 * Linear scan that returns the first league whose id equals the argument, or null when none
	 * does.
	 */
	public League getLeague(UUID id) {
		Iterator<League> iterator = mLeagues.iterator();
		while (iterator.hasNext()) {
			League c = iterator.next();
			if (c.getId().equals(id))
				return c;
		}
		return null;
	}	
}
