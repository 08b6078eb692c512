package com.brabero.commons.worker;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Abstract class for background jobs. Job implementatons must implement the {@link #doInBackground()}
 * method. Completion of the job e.g. disposal of the dialog must callBack the method {@link #done()}.
 * 
 */
public abstract class Worker extends SwingWorker<Boolean, Void> {
	
	protected List<ProgressChanged> listeners;
	
	/**
	 * Starts with an empty list, so subclasses can add listeners without a null check.
	 */
	public Worker() {
		this.setListeners(new ArrayList<ProgressChanged>());
	}
	
	@Override
	protected abstract Boolean doInBackground() throws Exception;
	
	@Override
	protected abstract void done();

	/**
	 * Subclasses keep listeners in getListeners(); the fire methods below report to them.
	 */
	public abstract void addProgressChangedListener(ProgressChanged lnr);
	
	public abstract void fireListenerChanged(int progressCnt, String msg);
	
	protected abstract void fireListenerDone();

	protected List<ProgressChanged> getListeners() {
		return listeners;
	}

	public void setListeners(List<ProgressChanged> listeners) {
		this.listeners = listeners;
	}

}
