package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

import java.util.List;

/** 
 * Every type (class, property, aspect,...) that can be marked as 'abstract' or 'final' and can have 'super' classes has this type. Lets cross cutting concerns be more generalizing while being processed.
 */
public interface IExtendable extends IResource {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("60010290-44d1-11e4-ae59-0560f6197c88");

	/**
	 * Direct super types of this class	 */
	public List<? extends IExtendable> selectExtends();

	/**
	 * Defines this type is final or abstract. abstract: Abstract class, can not be instantiated. Allows some optimal implementations. final: Final class that is a leaf in the class hierarchy once it is initalized at runtime. Allows code optimizations incl. the option to return the internal model value as reference to gain performance e.g. for the value access comparing to the generic way where values should get unpacked to real objects before being accessed.
	 */
	public IInheritanceModifier selectModifier();



}
