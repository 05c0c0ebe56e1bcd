package org.syrovan.macallancards.cardsclass;

/**
 * Message posted on a Belote computer seat's queue: CONTINUE lets the seat bid or play, QUIT ends
 * its thread.
 */
public class PlayerAction {
	public static final String CONTINUE = "CONTINUE";
	public static final String QUIT = "QUIT";

	private final String command;

	public PlayerAction(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ":{command=" + command + "}";
	}
}
