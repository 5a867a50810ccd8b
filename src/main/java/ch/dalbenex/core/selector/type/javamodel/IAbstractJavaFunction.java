package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IInheritanceModifier;

import java.util.List;

/** A function which uses an inline Java implementation */
public interface IAbstractJavaFunction extends IFunction {

	INode TYPE_ID = new Resource("91943799-59e5-11e4-93f7-ebb912dff42a");

	/** java code of the method implementation */
	public String selectInlineJavaCode();

	/** enables caching for function */
	public Boolean selectCached();

	/** describes the context where the feature is used */
	public IInheritanceModifier selectModifier();

	/** relation in relation to the context where the type is used */
	public List<? extends IOwnership> selectOwnership();

	/** reference to the return type of the function */
	public ITypeOrTypeReference selectReturnType();
}
