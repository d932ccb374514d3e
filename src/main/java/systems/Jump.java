package systems;

/**
 * The kind of a jump archetype: a gate is a legal link, a hole an illegal one.
 */
public enum Jump {
	JUMP_GATE, JUMP_HOLE
}
