/*
 * Declares two no-argument callbacks, startExecuteAnimation and finishExecuteAnimation, for
 * implementers.
 */
package com.syrelio.ergo.util;

public interface IAnimationListener
{
	void startExecuteAnimation();
	void finishExecuteAnimation();
}
