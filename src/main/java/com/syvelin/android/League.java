/*
 * Holds a league's name and sport plus a random UUID made in the constructor, so leagues with
 * equal names still get distinct ids.
 */
package com.syvelin.android;

import java.util.UUID;

/**
 * One league in the list, with its sport and a generated id.
 */
public class League {
	private UUID mId;
	private String mName;
	private String mSport;

	public League(String name, String sport) {
		mId = UUID.randomUUID();
		mName = name;
		mSport = sport;
	}

	public UUID getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getSport() {
		return mSport;
	}
}
