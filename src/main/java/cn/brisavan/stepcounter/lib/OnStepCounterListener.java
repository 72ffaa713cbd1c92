/*
 * Callback pair: a start notice and each changed step count.
 */
package cn.brisavan.stepcounter.lib;

interface OnStepCounterListener {
	public void onStart();
	public void onStepChanged(int count);
}
