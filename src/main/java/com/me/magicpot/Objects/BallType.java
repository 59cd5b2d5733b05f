package com.me.magicpot.Objects;

/**
 * Selects the Ball texture; only WATER and ACID draw a trail.
 */
public enum BallType
{ 
	WATER,	// Water pickup type
	ACID,	// Acid pickup type
	ROCK;	// Rock pickup type
}
