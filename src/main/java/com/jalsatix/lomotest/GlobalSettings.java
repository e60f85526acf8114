/*
 * Fixed output size: 600 by 600 for square images, otherwise 800 wide by 600 high.
 */
package com.jalsatix.lomotest;

public class GlobalSettings {
	public static int getImageWidth(boolean square){
		if(square){
			return 600;
		}else{
			return 800;
		}
	}
	
	public static int getImageHeight(boolean square){
		return 600;
	}
}
