/*
 * Three level kinds, with ordinals 0 to 2.
 */
package com.me.magicpot.Objects;

public	enum LevelType
	{
		//0,1,2
		WATER,
		ACID,
		ROCK
		
	}
