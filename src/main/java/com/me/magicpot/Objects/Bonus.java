/*
 * Times a power-up: while active, update counts timeLeft down by delta, and once it has reached
 * zero or below it switches off and refills the timer.
 */
package com.me.magicpot.Objects;

public class Bonus
{
	public boolean	active			= false;
	float			timeLeft		= 0;
	int				upgrade;

	public Bonus(int upgrade)
	{
		this.upgrade = upgrade;
		timeLeft = ((this.upgrade * 2) + 7);
	} // constructor

	public void update(float delta)
	{
		if (active)
		{
			if (timeLeft > 0)
			{
				timeLeft -= delta;
			} else // active and time is over
			{
				active = false;
				resetTimer();
			}
		}
	} // method update

	public void resetTimer()
	{
		// Upgrade 1 refills to 10 here, while the constructor starts it at 9.
		timeLeft = ((this.upgrade * 3) + 7);
	}
	public float getTime()
	{
		return timeLeft;
	}
} // class Bonus
