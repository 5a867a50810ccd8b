package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

import java.util.List;

/** 
 * Defines a class or interface. Possible types are 'Class, abstract class, interface'
 */
public interface IClass extends IAbstractType {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("2576b879-f91f-11d9-bb45-5fabdff7c7da");

	/**
	 * Potential root elements of an xml have to be 'class' with 'allowRoot' of true
	 */
	public Boolean selectAllowRoot();

	/**
	 * Icon-Path for this class	 */
	public String selectClassIcon();

	/**
	 * Direct super types of this class
	 */
	public List<? extends IClass> selectExtends();

	/**
	 * Defines this type is final or abstract. abstract: Abstract class, can not be instanciated. Allows some optimat implementations. final: Final class that is a leaf in the class hierarchy once it is initalized at runtime. Allows code optimizations incl. the option to return the internal model value as reference to gain performance for the value access comparing to the generic way where values should get unpacked to real objects before being accessed.
	 */
	public IInheritanceModifier selectModifier();

	/**
	 * All properties that are defined for this class
	 */
	public List<? extends IProperty> selectProperty();

	/**
	 * List of aspect interfaces this class defines itself
	 */
	public List<? extends IAspectInterface> selectDefinesAspect();

	/**
	 * Defines the line color of this class.
	 */
	public IColor selectLineColor();

	/**
	 * Defines the fill color of this class.
	 */
	public IColor selectFillColor();

	/**
	 * Defines the border shape that is drawn
	 */
	public IAbstractShape selectShape();



}
