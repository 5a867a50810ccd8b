package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.util.listener.IListenerHandle;

public interface IModifiableTypeSystem extends ITypeSystem {

    public IFunction createFunctionWithCode(NewFunctionInfo info, String code) throws FunctionCreationException;

    /**
     * This creates an abstract function, if there is no function with the same name and owner
     */
    public IFunction createFunction(NewFunctionInfo info) throws FunctionCreationException;

    public IFunction createFunction(NewFunctionInfo info, ICreateFunctionJobFactory factory);

    public IListenerHandle addTypeSystemChangeListener(ITypeSystemChangeListener listener);

    public void dispose();

}
