/*
 * Marks the inherited interference check action as acting on the scene selection by always
 * returning true.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Check Interference")
public class CheckBodyInterferenceSceneAction extends CheckBodyInterferenceActionBase {
	/**
	 * @return Always <b>true</b>
	 */
	@Override
	protected boolean isSceneSelection() {
		return true;
	}
}
