/*
 * Declares one method that builds a Fluent value from a Raw value.
 */
package ch.dalbenex.core.select;

public interface IFluentFactory<Fluent, Raw> {
	Fluent create(Raw raw);
}
