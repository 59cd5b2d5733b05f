package com.me.magicpot.Objects;

/**
 * Background-types enum.
 *
 */
public enum BGType
{ 
	/**
	 * Declaration order fixes each constant's ordinal value.
	 */
	GROUND,	// Ground background
	ACID,	// Acid background
	ROCK;	// Rock background
}
