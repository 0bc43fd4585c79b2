// Stand-in for the Changdu reader SDK (com.changdu.bridge.ActionParams), which no registry serves: what an action
// from the reader carries.
package com.changdu.bridge;

public class ActionParams {

	public Object source;
	public Object data;
}
