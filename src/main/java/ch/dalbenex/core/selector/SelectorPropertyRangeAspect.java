/*
 * Restricts which property a selector token may reference, based on the type the selector has
 * reached at that token. The type comes from the token's position among its owner's propertyToken
 * statements. What is accepted depends on the relation: relationRef accepts relations and
 * attributeRef accepts attributes declared through Class_property on the type or its superclasses,
 * while ToMeRelationToken_relationRef accepts the type's to-me relations. Because the object
 * filter is overridden, the include-all type filter has no effect here.
 */
package ch.dalbenex.core.selector;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.token.TokenPackage;
import ch.dalbenex.core.selector.type.TypeUtil;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

import javax.annotation.CheckForNull;

public class SelectorPropertyRangeAspect extends AbstractTypeBasedRangeRestrictionAspect {

	@Override
	public IFilter<INode> allowedTypeFilter(IReadJobExecutor readJobExecutor, INode subjectResource, INode relationResource) {
		return Filter.includeAll();
	}

	@Override
	protected IFilter<INode> internalAllowedObjectsFilter(final IReadJobExecutor readJobExecutor, final INode subjectResource, final INode relationResource) {
		return new IFilter<INode>() {
			@Override
			public boolean include(INode object) {
				// The subject is the token itself. Without an owning statement, its position, and
				// so its type, is unknown.
				Statement ownStatement = Select.ownStatementOrNull(readJobExecutor, subjectResource);
				if (ownStatement == null) {
					return false;
				}
				
				INode typeResource = getRangeType(ownStatement);
				if (typeResource == null) {
					return false;
				} else {
					// A range that is found is converted to a type before its properties are
					// looked up.
					typeResource = Select.rangeToType(readJobExecutor, typeResource);
				}
				
				if (relationResource.equals(TokenPackage.RelationToken_relationRef)) {
					INodeSet allowedRelations = allowedRelationsOfTypeForRead(typeResource);
					return allowedRelations.contains(object);
				} else if (relationResource.equals(TokenPackage.AttributeToken_attributeRef)) {
					INodeSet allowedAttributes = allowedAttributesOfTypeTypeForRead(typeResource);
					return allowedAttributes.contains(object);
				} else if (relationResource.equals(TokenPackage.ToMeRelationToken_relationRef)) {
					return Select.toMeRelationsForType(readJobExecutor, typeResource).contains(object);
				} else {
					// Any other relation admits no object.
					return false;
				}
			}

			private INodeSet allowedRelationsOfTypeForRead(INode typeResource) {
				return allowedPropertiesOfTypeForRead(typeResource, CorePackage.Relation);
			}

			private INodeSet allowedAttributesOfTypeTypeForRead(INode typeResource) {
				return allowedPropertiesOfTypeForRead(typeResource, CorePackage.Attribute);
			}
			
			private INodeSet allowedPropertiesOfTypeForRead(INode typeResource, final INode propertyTypeResource) {
				// Inherited properties count: Class_property objects are collected across the
				// whole superclass set, then kept only if they are of the requested property type.
				final INodeSet allSuperclasses = Select.superclasses(readJobExecutor, typeResource);
				
				return new NodeSet(CollectionUtil.filter(Select.objectsForRelation(readJobExecutor, CorePackage.Class_property, allSuperclasses), new IFilter<INode>() {
					@Override
					public boolean include(INode object) {
						return Select.isTypeOf(readJobExecutor, object, propertyTypeResource);
					}
				}));
			}

			@CheckForNull
			private INode getRangeType(Statement ownStatement) {
				IStatementSet tokenStatements = Select.statementsForRelation(readJobExecutor, TokenPackage.SelectorToken_propertyToken, ownStatement.subject());
				
				List<Statement> listTokenStatements = tokenStatements.asUnmodifiableList();
				// The index tells getSelectorType how far along the selector the token sits. For
				// example, the third token gets index 2, and a statement missing from the list
				// gets -1.
				int tokenIndex = listTokenStatements.indexOf(ownStatement);
				
				return TypeUtil.getSelectorType(readJobExecutor, ownStatement.subject(), tokenStatements, tokenIndex);
			}
		};
	}

}
