/*
 * Interface with one method, parse, which takes no input and returns a Route.
 */
package com.galtefen.crowdmessenger.util;

public interface Parser {
	
	public Route parse();

}
