/*
 * Validates a resource by handing the work to another validation aspect built around a selector.
 * validate reads the resource's implemented aspect, then the selector node through the relation
 * given at construction, then an attribute on the aspect that names a class. It builds a cached
 * link selector and checks that it is not empty. It then loads the named class and, if that class
 * implements IResourceValidationAspect, gets a factory through GetAspectProxy, creates an aspect
 * for the selector and runs it with the same context and inconsistency list. A missing value at
 * any step ends validation without adding anything; reflection and loading failures are only
 * logged verbosely.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.ILinkSelectorRelationAspectFactory;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.select.GetAspectProxy;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.element.ILinkSelector;
import ch.dalbenex.core.selector.metaelement.RootElementCreationException;
import ch.dalbenex.core.selector.typesystem.evaluation.SelectorEvaluationUtil;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.Assert;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Abstract super class for validation aspects of resources on which implement is an IAspectImplementation that has a selector on which no inconsistency should be found.
 */
public class AbstractSelectorAspectValidationAspectImpl extends AbstractStatelessAspectImpl implements IResourceValidationAspect {

    /**
     * Relation read from the validated resource to find the selector node; it is also handed to
     * the emptiness check.
     */
    private final INode fSelectorRelation;
    /**
     * Attribute read from the implemented aspect node rather than the resource; the string form of
     * its value is loaded as a class name.
     */
    private final INode fBaseClassRelation;

    /**
     * Constructor.
     * @param selectorRelation Property on the selector to create the actual selector to evaluate
     * @param baseClassRelation Property on the implemented AspectClass to contain the aspect validation class of which the resource is instance of.
     */
    protected AbstractSelectorAspectValidationAspectImpl(final INode selectorRelation, final INode baseClassRelation) {
        fSelectorRelation = selectorRelation;
        fBaseClassRelation = baseClassRelation;
    }

    @Override
    public void validate(final ValidationContext context, final List<IResourceInconsistency> inconsistencyList) {
        // Resources with no implements statement have nothing to check and produce no
        // inconsistency.
        final INode aspect = Select.objectForRelationOrNull(context.getReadJobExecutor(), CorePackage.AbstractAspectImplementation_implements, context.getResource());

        if (aspect == null) {
            return;
        }

        final INode selectorNode = Select.objectForRelationOrNull(context.getReadJobExecutor(), fSelectorRelation, context.getResource());

        if (selectorNode == null) {
            return;
        }

        final INode baseClassNode = Select.objectForAttributeOrNull(context.getReadJobExecutor(), fBaseClassRelation, aspect);

        if (baseClassNode == null) {
            return;
        }

        try {
            final ILinkSelector selector = SelectorEvaluationUtil.createCachedLinkSelector(context.getReadJobExecutor(), context.getPackage(), selectorNode);

            // The check is handed the inconsistency list; when it reports false, the delegate
            // aspect is never created.
            if (!SelectorUtil.validateSelectorIsNotEmpty(context, inconsistencyList, selector, fSelectorRelation)) {
                return;
            }

            // Null when the loaded class does not implement IResourceValidationAspect.
            final Class<? extends IResourceValidationAspect> baseClass = getRevalidationAspectOrNull(context, baseClassNode);

            if (baseClass == null) {
                return;
            }

            final ILinkSelectorRelationAspectFactory<? extends IResourceValidationAspect> factory = GetAspectProxy.getFactory(baseClass);
            final IResourceValidationAspect validationAspect = factory.create(selector);
            validationAspect.validate(context, inconsistencyList);

        } catch (final RootElementCreationException e) {
            return;
        } catch (final ClassNotFoundException e) {
            Assert.logVerbose(e);
        } catch (final ClassCastException e) {
            Assert.logVerbose(e);
        } catch (final SecurityException e) {
            Assert.logVerbose(e);
        } catch (final NoSuchFieldException e) {
            Assert.logVerbose(e);
        } catch (final IllegalArgumentException e) {
            Assert.logVerbose(e);
        } catch (final InstantiationException e) {
            Assert.logVerbose(e);
        } catch (final IllegalAccessException e) {
            Assert.logVerbose(e);
        }
    }

    /**
     * The class name is baseClassNode.toString(), loaded through the context's selectable in the
     * context's scope; ClassNotFoundException propagates to validate, which logs it.
     */
    @CheckForNull
    private static Class<? extends IResourceValidationAspect> getRevalidationAspectOrNull(final ValidationContext context, final INode baseClassNode) throws ClassNotFoundException {
        final Class<?> baseClass = context.getSelectable().loadClass(context.getScope(), baseClassNode.toString());

        // Checking first turns an unrelated class into a null result instead of the
        // ClassCastException that asSubclass would throw.
        if (!IResourceValidationAspect.class.isAssignableFrom(baseClass)) {
            return null;
        }

        return baseClass.asSubclass(IResourceValidationAspect.class);
    }

}
