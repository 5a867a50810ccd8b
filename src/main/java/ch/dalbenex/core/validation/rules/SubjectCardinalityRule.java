/*
 * Checks how often the resource under validation may appear as the subject of its relations and
 * attributes. validate selects the root relations, checks each one and walks down into the direct
 * sub-relations declared for the context type, sharing one visited set. It then checks the count
 * of every allowed attribute, and, for OwnRelation resources, that the object max cardinality is
 * 1. Decorating relations are counted per decorated node instead of over all statements. Every
 * finding is appended to the caller's list as an inconsistency.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.AbstractPackageInconsistency;
import ch.dalbenex.core.validation.inconsistency.CountInconsistency;
import ch.dalbenex.core.validation.inconsistency.DecoratingRelationInconsistency;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.collection.MultiMapOrdered;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Cardinality rule for statements with resource as subject.
 */
public class SubjectCardinalityRule extends AbstractStatelessAspectImpl implements IResourceValidationAspect {
    
    @Override
    public void validate(ValidationContext context, List<IResourceInconsistency> inconsistencyList) {
        
        INodeSet relations = context.getReadJobExecutor().execute(new SelectRootRelations(context.getResource()));
        
        // Shared across all root relations, so a relation reachable from two roots is checked only
        // once.
        HashSet<INode> decycle = new HashSet<>();
        
        for (INode relation : relations) {
            validateRelationCardinality(context, inconsistencyList, relation, decycle);
        }
        
        INodeSet attributes = context.getAllowedAttributes();
        for (INode attribute : attributes) {
            validateAttibuteCount(context, attribute, inconsistencyList);
        }
        
        if (context.isTypeOf(context.getResource(), CorePackage.OwnRelation)) {
            validateOwnRelationMaxCard(context, inconsistencyList);
        }
    }

	/**
	 * Starts a walk with a fresh visited set, for callers checking a single relation tree.
	 */
	public static void validateRelationCardinality(ValidationContext context, List<IResourceInconsistency> inconsistencyList, INode relation) {
		validateRelationCardinality(context, inconsistencyList, relation, new HashSet<INode>());
	}
	
    public static void validateRelationCardinality(ValidationContext context, List<IResourceInconsistency> inconsistencyList, INode relation, Set<INode> decycle) {
    	// Set.add returns false for a relation already visited, which ends cycles in the extends
    	// graph.
    	if (!decycle.add(relation)) {
    		return;
    	}
    	
        // Sub-relations are checked only when this relation passes, so a failed parent suppresses
        // reports on its sub-relations.
        if (!validateSubjectCardinality(context, relation, inconsistencyList)) {
            return;
        }
        
        for (INode subRelation : selectDirectSubRelations(context, relation)) {
            validateRelationCardinality(context, inconsistencyList, subRelation, decycle);
        }
    }

	private static INodeSet selectDirectSubRelations(ValidationContext context, INode relation) {
		return context.getReadJobExecutor().execute(
        	new SelectDirectSubRelationsForType(context.getType(), relation));
	}
    
    /**
     * Applies only when exactly one Relation_objectCardinality statement exists; with none or
     * several, nothing is reported here.
     */
    public void validateOwnRelationMaxCard(ValidationContext context, List<IResourceInconsistency> inconsistencyList) {
        IStatementSet statements = Select.statementsForRelation(
            context.getReadJobExecutor(), CorePackage.Relation_objectCardinality, context.getResource());
        
        if (statements.size() != 1) {
            return;
        }
        
        // Any max other than 1 is reported, for example 0 or 5.
        int objectMaxCard = Select.objectMaxCard(context.getReadJobExecutor(), context.getResource());
        if (objectMaxCard != 1) {
            // The inconsistency points at the objectCardinality statements so the offending value
            // can be located.
            inconsistencyList.add(new AbstractPackageInconsistency(context.getPackage(), context.getResource(), IResourceInconsistency.NodeRole.Subject) {

                @Override
                protected String getMultilineMessage() {
                    return "OwnRelation's object max cardinality must be 1";
                }

                @Override
                public INode getPredicate() {
                    return CorePackage.Relation_objectCardinality;
                }

                @Override
                public IStatementSet getStatements() {
                    return statements;
                }});
        }
    }
    
    /**
     * Returns true only when the count lies within bounds; invalid bounds, for example min 2 with
     * max 1 or a negative min, return false without adding anything, which also stops the
     * sub-relation walk.
     */
    public static boolean validateSubjectCardinality(ValidationContext context, INode relation, List<IResourceInconsistency> list) {
        IReadJobExecutor selectable = context.getReadJobExecutor();

        int minCard = Select.subjectMinCard(selectable, relation);
        int maxCard = Select.subjectMaxCard(selectable, relation);
        
        if (minCard < 0 || minCard > maxCard) {
            return false;
        }
        
        if (Select.isDecoratingRelation(selectable, relation)) {
        	return validateDecoratingRelationSubjectCardinality(context, relation, minCard, maxCard, list);
        }
        
        // Counts statements where the resource is the subject of this relation.
        IStatementSet statements = Select.statementsForRelation(selectable, relation, context.getResource());
    
        // With min 1 and no statement the message says the statement is missing; with min 3 and
        // two statements it names the required count.
        if (statements.size() < minCard) {
            String message;
            if (minCard == 1) {
                message = "Subject Cardinality: A statement with relation '" + Select.simpleName(selectable, relation) + "' is missing";
            } else {
                message = "Subject Cardinality: There must be at least " + minCard + " statements with relation " + Select.simpleName(selectable, relation);
            }
            list.add(new CountInconsistency(context.getPackage(), context.getResource(), IResourceInconsistency.NodeRole.Subject, relation, statements, message));
            return false;
        } else if (statements.size() > maxCard) {
            String message;
            if (maxCard == 1) {
                message = "Subject Cardinality: Only one statement with relation '" + Select.simpleName(selectable, relation) + "' is allowed";
            } else {
                message = "Subject Cardinality: Only " + maxCard + " statements with relation '" + Select.simpleName(selectable, relation) + "' are allowed";
            }
            list.add(new CountInconsistency(context.getPackage(), context.getResource(), IResourceInconsistency.NodeRole.Subject, relation, statements, message));
            return false;
      }
      
      return true;
    }

	/**
	 * Groups the relation's statements by the node they decorate, skipping statements with no
	 * decorated node, and then checks the count for each node that must be decorated. For example
	 * with min 1 and max 1, a node decorated twice gets a too-many inconsistency and an
	 * undecorated one a too-few inconsistency. Returns false if any node failed.
	 */
	private static boolean validateDecoratingRelationSubjectCardinality(ValidationContext context, INode relation, int minCard, int maxCard, List<IResourceInconsistency> list) {
		IStatementSet areDecorated = Select.statementsForRelation(context.getReadJobExecutor(), relation, context.getResource());
		
		MultiMapOrdered<INode, Statement> decorated2StatementsMap = new MultiMapOrdered<>();
		
		for (Statement isDecorated : areDecorated) {
			INode decorated = Select.decoratedNode(context.getReadJobExecutor(), isDecorated);
			if (decorated == null) {
				continue;
			}
			
			decorated2StatementsMap.putAtEnd(decorated, isDecorated);
		}
		
		
		boolean valid = true;
		INodeSet mustDecorate = Select.decoratableNodes(context.getReadJobExecutor(),
				context.getResource(), relation);
		// Nodes in the map but not in mustDecorate are never reported.
		for (INode current : mustDecorate) {
			int count = decorated2StatementsMap.numberOfValues(current);
			if (count < minCard) {
				// The final true marks too few statements for this decorated node; false below
				// marks too many.
				list.add(DecoratingRelationInconsistency.create(context.getReadJobExecutor(), context.getPackage(), context.getResource(), relation, current, decorated2StatementsMap.get(current), true));
				valid = false;
			}
			else if (count > maxCard) {
				list.add(DecoratingRelationInconsistency.create(context.getReadJobExecutor(), context.getPackage(), context.getResource(), relation, current, decorated2StatementsMap.get(current), false));
				valid = false;
			}
			decorated2StatementsMap.remove(current); 
		}
		
		return valid;
	}
	
	/**
	 * Turns a count into words for messages: 1 gives once, 2 gives twice, and 3 gives 3 times.
	 */
	public static String times(int count) {
		if (count == 1) {
			return "once";
		}
		if (count == 2) {
			return "twice";
		}
		return count + " times";
	}
    
	/**
     * validates if attribute count of node is in range specified 
     * by attribute_mincount and attribute_maxcount
     * @param context
     * @param attribute
     * @param list
     */
	public static void validateAttibuteCount(ValidationContext context, INode attribute, List<IResourceInconsistency> list) {
		// For example with min 1 and no statement the message reads must be defined at least once.
		int minCount = Select.attributeMinCard(context.getReadJobExecutor(),
				attribute);
		int maxCount = Select.attributeMaxCard(context.getReadJobExecutor(),
				attribute);

		IStatementSet statements = Select.statementsForAttribute(
				context.getReadJobExecutor(), attribute, context.getResource());
		
		if (statements.size() < minCount) {
			list.add(new CountInconsistency(context.getPackage(),
					context.getResource(), IResourceInconsistency.NodeRole.Subject, attribute, statements,
					"Attribute '" + Select.simpleName(context.getReadJobExecutor(), attribute) + "' must be defined at least " + times(minCount)));
		} else if (statements.size() > maxCount) {
			list.add(new CountInconsistency(context.getPackage(),
					context.getResource(), IResourceInconsistency.NodeRole.Subject, attribute, statements,
					"Attribute '" + Select.simpleName(context.getReadJobExecutor(), attribute) + "' may be defined at most " + times(maxCount)));
		}
	}

}
