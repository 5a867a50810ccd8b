/*
 * Works out the type a property token yields by looking up the token's identifier in the type
 * system given at construction. Attribute and relation tokens yield the type of the resolved
 * member. An incoming-relation token yields the owner type of the relation, wrapped in a list type
 * when the relation allows more than one object. Any token without an identifier yields null.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.token.IAttributeToken;
import ch.dalbenex.core.selector.token.IPropertyTokenTypeVisitor;
import ch.dalbenex.core.selector.token.IRelationToken;
import ch.dalbenex.core.selector.token.IToMeRelationToken;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;

import javax.annotation.Nullable;

public class TypeFromPropertyTokenVisitor implements IPropertyTokenTypeVisitor<IType> {

	private final ITypeSystem fMetaModel;

	public TypeFromPropertyTokenVisitor(final ITypeSystem metaModel) {
		fMetaModel = metaModel;
	}

	@Override
	@Nullable
	public IType visit(final IAttributeToken attributeToken) {
		final INode id = SelectorUtil.getId(attributeToken);
		if (id == null) {
			return null;
		}
		return fMetaModel.resolveAttribute(id).getType();
	}

	@Override
	@Nullable
	public IType visit(final IRelationToken relationToken) {
		final INode id = SelectorUtil.getId(relationToken);
		if (id == null) {
			return null;
		}
		return fMetaModel.resolveRelation(id).getType();
	}

	@Override
	@Nullable
	public IType visit(final IToMeRelationToken relationToken) {
		final INode id = SelectorUtil.getId(relationToken);
		if (id == null) {
			return null;
		}
		final IRelation relation = fMetaModel.resolveRelation(id);
		final IType owner = relation.getOwner();
		// With no owner type there is nothing to return, so null is returned, just as for a
		// missing identifier.
		if (owner == null) {
			return null;
		}
		// A maximum object cardinality above 1, for example 3, gives the list type built from the
		// owner. A maximum of 1 or less gives the owner type itself.
		return relation.maxObjectCardinality() > 1 ? (IListType) fMetaModel.resolveListType(owner) : owner;
	}

}
