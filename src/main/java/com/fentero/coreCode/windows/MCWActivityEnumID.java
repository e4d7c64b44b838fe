/*
 * Holds one mutable static int, shared process-wide, starting at zero.
 */
package com.fentero.coreCode.windows;

public class MCWActivityEnumID {
	 public static  int currEnumID=0;
}
