/*
 * Declares an empty main method, so running this class does nothing.
 */
package com.syrelio.ergo.view;

public class Snippet {
	
	public static final void main(String args[]){
	}
		
}
