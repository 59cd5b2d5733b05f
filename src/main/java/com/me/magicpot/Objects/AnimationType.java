package com.me.magicpot.Objects;

/**
 * Package-private; Bomb declares its own nested enum of this name.
 */
enum AnimationType
{	
	STAND,	//Standing
	WALK,	//Walking
	JUMP,	//Jumping
	DIG;	//Digging
}
