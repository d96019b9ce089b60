/*
 * Builds a copy of a two-column String[][] given at construction, with one extra row holding a new
 * pair.
 */
package com.brinevel.randomteamsgenerator;

import java.lang.reflect.Array;

public class RidefineArray 
{
	private String [][] mSourceArray;
	
	public RidefineArray(String [][] dati) 
	{
		super();
		this.mSourceArray = dati;
	}
	
	/**
	 * Copies the first two columns of every source row into a new array one row longer, then puts
	 * the pair last; three rows give four, the pair at index 3. The source array is left
	 * unchanged.
	 */
	public String [][] getNewArray(String aString,String aStringData) 
	{
		int i , dim;
		int [] sizes = new int [2];
		 
		dim = mSourceArray.length;
		
		sizes[0] =  dim + 1; 
		sizes[1] = 2;
		
		String [][] mTempArray = (String [][]) Array.newInstance (String.class, sizes);
		
		// Ricopio i dati
		
		for (i = 0 ; i < dim ; i++) {
			 mTempArray [i][0] = mSourceArray[i][0];
			 mTempArray [i][1] = mSourceArray[i][1];
		}
		
		mTempArray [dim][0]= aString;
		mTempArray [dim][1]= aStringData;
		
		
		return mTempArray;
		
	}
		
}
