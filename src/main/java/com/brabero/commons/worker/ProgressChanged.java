/*
 * Callback that receives a progress count with a message, then a completion signal.
 */
package com.brabero.commons.worker;

public interface ProgressChanged {
	void progressChanged(int progressCnt,String msg);
	void progressDone();
}
