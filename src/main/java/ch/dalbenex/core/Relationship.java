package ch.dalbenex.core;

/**
 * Kind of a statement: ownership (composition) or use (reference).
 */
public enum Relationship {
	OWN,
	USE
}
