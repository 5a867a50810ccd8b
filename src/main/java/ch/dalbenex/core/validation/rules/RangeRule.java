/*
 * Checks that the object of a statement fits the range declared for its predicate, and appends
 * every finding to the caller's list instead of returning a result. validate picks the path by
 * predicate type: attribute predicates go to the attribute check, relation predicates to the
 * relation check, and any other predicate adds nothing. The relation path first asks
 * ValidationUtil whether the object fits; only if it does are the range restriction aspects of
 * each super relation consulted. The attribute path tests the literal value against the aspects of
 * the declared literal range, then consults the range restriction aspect of each extended
 * attribute.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IAttributeRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.ILiteralAspect;
import ch.dalbenex.core.model.aspects.IOwnRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.impl.SelectOverridableResourceAspectImpl;
import ch.dalbenex.core.select.SelectSingleResourceAspectImpl;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.ValidationUtil;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.core.validation.quickfix.IQuickFix;
import ch.dalbenex.core.validation.quickfix.ReplaceByNewResource;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Validation rule for resource ranges and literal ranges of relations and attributes.
 */
public class RangeRule {

    /**
     * Inconsistency messages; the relation path picks between INVALID_OBJECT_TYPE and
     * MISSING_RESOURCE by whether the object exists, and INVALID_LITERAL_TYPE is not set here
     * because literal messages come from the literal aspects.
     */
    public static final String INVALID_OBJECT_TYPE = "Object type does not match the range";
    public static final String MISSING_RESOURCE = "Resource does not exist";
    public static final String NOT_A_LITERAL = "Object must be a literal";
    public static final String INVALID_LITERAL_TYPE = "The literal type does not match the attribute's literal range";

    /**
     * Only static methods are offered, so no instances are created.
     */
    private RangeRule() {
    }
    
    /**
     * Verifies the object type to be compatible with the relations range class.
     */
    public static void validate(ValidationContext context, Statement statement, List<IResourceInconsistency> inconsistencyList) {
        // The attribute test comes first, so a predicate typed both as Attribute and as Relation
        // is checked only as an attribute.
        if (context.isTypeOf(statement.predicate(), CorePackage.Attribute)) {
            validateAttributeObject(context, statement, inconsistencyList);
        } else if (context.isTypeOf(statement.predicate(), CorePackage.Relation)) {
            validateRelationObject(context, statement, inconsistencyList);
        }
    }

    public static void validateRelationObject(ValidationContext context,
            Statement statement, List<IResourceInconsistency> list) {

        // When the basic range check fails, one inconsistency is added and the return below skips
        // the super relation checks, so one bad object yields one report on this path.
        if (!ValidationUtil.validateRelationObject(context, statement.predicate(), statement.object())) {
            // May be null; the inconsistency is then created without a fix.
            IQuickFix quickFix = createReplaceWithNewResourceFix(context, statement.predicate(), statement.object());
            
            // A missing object gets MISSING_RESOURCE; an existing object of the wrong type gets
            // INVALID_OBJECT_TYPE.
            String message = context.exists(statement.object())
                ? INVALID_OBJECT_TYPE
                : MISSING_RESOURCE;

            list.add(new SingleStatementInconsistency(statement, message, quickFix));
            return;
        }

        // Each super relation of the predicate can add its own restriction through an aspect.
        INodeSet superRelations = Select.superRelations(context.getReadJobExecutor(), statement.predicate());
        for (INode superRelation : superRelations) {
            validateRelationObject(context, superRelation, statement, list);
        }
    }
    
    /**
     * A use range restriction aspect takes precedence over an own range restriction aspect, so at
     * most one of them validates per super relation; with neither, nothing is added.
     */
    private static void validateRelationObject(ValidationContext context, INode superRelation,
            Statement statement, List<IResourceInconsistency> list) {
        
        IUseRangeRestrictionAspect useAspect = Select.aspect(context.getReadJobExecutor(),
            SelectOverridableResourceAspectImpl.onResource(superRelation, IUseRangeRestrictionAspect.class));
        if (useAspect != null) {
            useAspect.validate(context, statement, list);
            return;
        }
        
        IOwnRangeRestrictionAspect ownAspect = Select.aspect(context.getReadJobExecutor(),
            SelectOverridableResourceAspectImpl.onResource(superRelation, IOwnRangeRestrictionAspect.class));
        if (ownAspect != null) {
            ownAspect.validate(context, statement, list);
            return;
        }
    }
    
    /**
     * Returns a fix only for an object that is a Resource not present in the context and a
     * predicate that declares a range; the fix replaces the missing resource with a new resource
     * of that range type.
     */
    @CheckForNull
    public static IQuickFix createReplaceWithNewResourceFix(ValidationContext context,
            INode predicate, INode object) {
        
        Resource objectResource = ObjectUtil.castOrNull(object, Resource.class);
        // Non-resource objects, such as literals, and existing resources get no fix.
        if ((objectResource == null) || context.exists(objectResource)) {
            return null;
        }
        
        // The predicate's Relation_range value becomes the type of the replacement resource;
        // without one there is nothing to create.
        INode rangeType = Select.objectForRelationOrNull(context.getReadJobExecutor(),
            CorePackage.Relation_range, predicate);
        if (rangeType == null) {
            return null;
        }
        
        return new ReplaceByNewResource(context.getPackage(), objectResource, rangeType,
            context.getEnablement());
    }
    
    /**
     * Verifies the object type to be compatible with the attributes range class.
     */
    public static void validateAttributeObject(ValidationContext context,
            Statement statement, List<IResourceInconsistency> list) {
        
        // Without a declared attribute range nothing is checked, not even the extended attributes.
        INode literalRange = Select.objectForRelationOrNull(context.getReadJobExecutor(),
            CorePackage.Attribute_range, statement.predicate());
        if (literalRange == null) {
            return;
        }
        
        // A non-literal object gets NOT_A_LITERAL and ends the check, because the literal aspects
        // below need a literal value.
        if (!(statement.object() instanceof Literal)) {
            list.add(new SingleStatementInconsistency(statement, NOT_A_LITERAL));
            return;
        }

        // A literal mismatch is reported but, unlike on the relation path, does not stop the
        // checks of extended attributes below.
        String literalErrorMessage = literalMatchesRange(context, literalRange, (Literal) statement.object());
        if (literalErrorMessage != null) {
            list.add(new SingleStatementInconsistency(statement, literalErrorMessage));
        }
        
        INodeSet superAttributes = Select.extendedResources(context.getReadJobExecutor(), statement.predicate());
        for (INode superAttribute : superAttributes) {
            validateAttributeObject(context, superAttribute, statement, list);
        }
    }
    
    /**
     * Only an attribute range restriction aspect found on the extended attribute validates;
     * otherwise nothing is added.
     */
    private static void validateAttributeObject(ValidationContext context, INode superAttribute,
            Statement statement, List<IResourceInconsistency> list) {

        IAttributeRangeRestrictionAspect attributeAspect = Select.aspect(context.getReadJobExecutor(),
            SelectOverridableResourceAspectImpl.onResource(superAttribute, IAttributeRangeRestrictionAspect.class));
        if (attributeAspect != null) {
            attributeAspect.validate(context, statement, list);
            return;
        }
    }
    
    /**
     * Runs the literal aspects of the range in the order the executor returns them and returns the
     * first non-null error message; null means every resolved aspect accepted the value or none
     * was found.
     */
    @CheckForNull
    private static String literalMatchesRange(ValidationContext context, INode literalRange, Literal lit) {
        IReadJobExecutor executor = context.getReadJobExecutor();
        
        for (SelectSingleResourceAspectImpl.DeclaredAspectImpl aspectImpl : executor.execute(
                SelectOverridableResourceAspectImpl.allForLiteralRange(literalRange, ILiteralAspect.class))) {
            ILiteralAspect aspect  = Select.aspect(executor, ILiteralAspect.class, aspectImpl.getPackagedAspectImpl());
            // Implementations whose aspect cannot be resolved are skipped rather than treated as
            // failures.
            if (aspect == null) {
                continue;
            }
            
            // Validation uses the context's scope, and only the literal's value, not the literal
            // node itself.
            String errorMessage = aspect.isValid(executor, context.getScope(), lit.getValue());
            if (errorMessage != null) {
                return errorMessage;
            }
        }
        
        return null;
    }
}
