/*
 * Parameter of a type-system function whose declared type is read from the type model on demand.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.core.selector.typesystem.IParameter;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.util.Assert;

import javax.annotation.CheckForNull;

public class Parameter extends NodeElementBase implements IParameter {

	public Parameter(final INode node, final ITypeSystem model, final IReadJobExecutor typeModelJobExecutor) {
		super(node, model, typeModelJobExecutor);
	}

	@CheckForNull
	@Override
	public IType getType() {
		// Runs as a property job on the type-model executor, reads the parameter node's Param_type
		// relation and returns null when that relation is absent.
		return this.fTypeJobExecutor.execute(new AbstractNodeElementPropertyJob<IType>(this.fNode) {

			@Override
			protected IType doExecuteOn(final ISelectable selectable) {
				final INode typeId = Select.objectForRelationOrNull(selectable, TypePackage.Param_type,
						this.fPropertyNode);
				if (typeId == null) {
					return null;
				}
				// The type node is resolved with SelectType; the assertion allows only a fixed
				// type or null, so a type variable fails here instead of reaching the cast.
				final ITypeOrTypeVariable type = selectable.execute(new SelectType(typeId, Parameter.this.fTypeSystem));
				Assert.assertTrue("Parameter must be of fixed type.", type == null || type instanceof IType);
				return (IType) type;
			}
		});
	}

}
