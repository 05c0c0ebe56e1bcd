/*
 * Contract for showing a BuildingDialog and dismissing it again.
 */
package org.syrovan.macallancards.dialogs;

/**
 * Interface DialogFragment
 */

public interface Building {
	void dismissBuilding();
	BuildingDialog showBuilding();
}
