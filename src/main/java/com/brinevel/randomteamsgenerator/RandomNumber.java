/*
 * Returns a random index in 0..maxInd-1 from a new SecureRandom per call; maxInd must be positive.
 */
package com.brinevel.randomteamsgenerator;

import android.content.Context;

import java.security.SecureRandom;

public class RandomNumber {
	
	Context mContext ;
	
	public static int getRandomIndex(int maxInd) {
		
		
		SecureRandom myRandom2 = new SecureRandom();
		int randomInt = myRandom2.nextInt(maxInd);
		
		// Restituisco l'indice ottenuto
		return randomInt ;
	}
	
}
