package com.samsung.mivofen.cynonex.application;

import android.util.Log;

public class ApplicationStateHandler {
	public static enum State {
		/**
		 * Applications in this state needs to be downloaded by the
		 * Cynonex service, it is the initial state of the applications.
		 * The following state transitions are possible:
		 * {@link State#DOWNLOADING}
		 * {@link State#DOWNLOADED}
		 * {@link State#SHUTTING_DOWN}
		 */
		IDLE,
		/**
		 * Applications in this state are being downloaded by Cynonex
		 * Service. The following state transitions are possible:
		 * {@link State#IDLE}
		 * {@link State#DOWNLOADED}
		 * {@link State#TIMEOUT}
		 * {@link State#ERROR}
		 */
		DOWNLOADING,
		/**
		 * Applications in this state have been downloaded by the Cynonex
		 * Service and is ready to be presented.
		 * The following state transitions are possible:
		 * {@link State#IDLE}
		 * {@link State#PRESENTED}
		 */
		DOWNLOADED,
		/**
		 * Applications in this state have timedout before download
		 * could be concluded.
		 * The following state transitions are possible:
		 * {@link State#IDLE}
		 * {@link State#DOWNLOADING}
		 * {@link State#DOWNLOADED}
		 */
		TIMEOUT,
		/**
		 * Applications in this state have failed to download by the
		 * Cynonex Service and can't recovered.
		 * The following state transitions are possible:
		 * {@link State#IDLE}
		 */
		ERROR,
		/**
		 * Applications in this state have been presented.
		 * The following state transitions are possible:
		 * {@link State#IDLE}
		 * {@link State#DOWNLOADED}
		 * {@link State#RUNNING}
		 */
		PRESENTED,
		/**
		 * Applications in this state have been started.
		 * The following state transitions are possible:
		 * {@link State#IDLE}
		 * {@link State#DOWNLOADED}
		 * {@link State#PRESENTED}
		 */
		RUNNING,
		/**
		 * Applications in this state are performing some shutting down tasks.
		 * No state transitions are possible from this state.
		 */
		SHUTTING_DOWN;
	}
	
	private State state;
	
	public ApplicationStateHandler() {
		state = State.IDLE;
	}
	
	public State getState() {
		return state;
	}
	
	/**
	 * Requests not allowed from the current state are dropped silently; the caller gets no error.
	 * SHUTTING_DOWN has no case, so nothing ever leaves it. A null newState throws
	 * NullPointerException in every state except SHUTTING_DOWN.
	 */
	void changeState(State newState) {
		switch(state) {
		case IDLE:
			fromIdle(newState);
			break;
		case DOWNLOADING:
			fromDownloading(newState);
			break;
		case DOWNLOADED:
			fromDownloaded(newState);
			break;
		case TIMEOUT:
			fromTimeout(newState);
			break;
		case ERROR:
			// ERROR can only go back to IDLE.
			if (newState.equals(State.IDLE)) {
				state = newState;
			}
			break;
		case PRESENTED:
			fromPresented(newState);
			break;
		case RUNNING:
			fromRunning(newState);
			break;
		default:
			break;
		}
		// The state is logged even when the request was rejected, so the log shows the state that
		// was kept.
		Log.d("ApplicationStateHandler", "CurrentState: " + state.name());
	}
	
	/**
	 * A request for the current state, such as IDLE to IDLE, falls into default and changes
	 * nothing.
	 */
	private void fromIdle(State newState) {
		switch(newState) {
		case DOWNLOADING:
		case DOWNLOADED:
		case SHUTTING_DOWN:
			state = newState;
			break;
		default:
			break;
		}
	}

	private void fromDownloading(State newState) {
		switch(newState) {
		case IDLE:
		case DOWNLOADED:
		case TIMEOUT:
		case ERROR:
			state = newState;
			break;
		default:
			break;
		}
	}
	
	private void fromDownloaded(State newState) {
		switch(newState) {
		case IDLE:
		case PRESENTED:
			state = newState;
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike DOWNLOADING, TIMEOUT cannot move to ERROR or PRESENTED.
	 */
	private void fromTimeout(State newState) {
		switch(newState) {
		case IDLE:
		case DOWNLOADING:
		case DOWNLOADED:
			state = newState;
			break;
		default:
			break;
		}
	}

	/**
	 * PRESENTED and RUNNING can switch back and forth. Both can return to DOWNLOADED.
	 */
	private void fromPresented(State newState) {
		switch(newState) {
		case IDLE:
		case DOWNLOADED:
		case RUNNING:
			state = newState;
			break;
		default:
			break;
		}
	}

	private void fromRunning(State newState) {
		switch(newState) {
		case IDLE:
		case DOWNLOADED:
		case PRESENTED:
			state = newState;
			break;
		default:
			break;
		}
	}
	
}
