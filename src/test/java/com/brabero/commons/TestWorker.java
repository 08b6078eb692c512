/*
 * A Worker for tests whose background work does nothing; the listener that the constructor
 * registers records each progress count passed to fireListenerChanged in the public progress list.
 */
package com.brabero.commons;

import com.brabero.commons.worker.ProgressChanged;
import com.brabero.commons.worker.Worker;

import java.util.ArrayList;
import java.util.List;

/** A worker as a caller of the library hands one in; it records the progress it is told. */
public class TestWorker extends Worker {

	public final List<Integer> progress = new ArrayList<>();

	public TestWorker() {
		addProgressChangedListener(new ProgressChanged() {
			public void progressChanged(int progressCnt, String msg) {
				// Only the count is kept, in call order; the message is dropped.
				progress.add(progressCnt);
			}

			public void progressDone() {
			}
		});
	}

	@Override
	protected Boolean doInBackground() {
		return true;
	}

	@Override
	protected void done() {
	}

	@Override
	public void addProgressChangedListener(ProgressChanged lnr) {
		getListeners().add(lnr);
	}

	@Override
	public void fireListenerChanged(int progressCnt, String msg) {
		// Listeners run on the caller's thread, so progress is filled before this returns.
		for (ProgressChanged l : getListeners()) {
			l.progressChanged(progressCnt, msg);
		}
	}

	@Override
	protected void fireListenerDone() {
		for (ProgressChanged l : getListeners()) {
			l.progressDone();
		}
	}
}
