/*
 * Builds the filter that decides which literal values an attribute may take on a subject. It finds
 * every range-restriction aspect implementation declared for the attribute and gets the aspect for
 * each through a proxy. It asks each aspect for a filter, given the subject and the resource that
 * declared the implementation. The filters are combined into one compound filter.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.model.aspects.IAttributeRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.impl.SelectOverridableResourceAspectImpl;
import ch.dalbenex.core.select.SelectSingleResourceAspectImpl.DeclaredAspectImpl;
import ch.dalbenex.util.filter.CompoundFilter;
import ch.dalbenex.util.filter.IFilter;

import java.util.ArrayList;
import java.util.List;

public class SelectAllowedAttributeValueFilter extends ReadJobNonNull<IFilter<Literal>> {

  private final INode fSubject;

  private final INode fAttribute;

  public SelectAllowedAttributeValueFilter(INode subject, INode attribute) {
    super(true);
    fSubject = subject;
    fAttribute = attribute;
  }

  @Override
  protected IFilter<Literal> doExecuteOn(ISelectable selectable) {
    final List<IFilter<? super Literal>> validateFilters = new ArrayList<IFilter<? super Literal>>();
    // Looks up every implementation of the range-restriction aspect declared for the attribute as
    // a predicate.
    for (DeclaredAspectImpl aspectImpl : selectable.execute(SelectOverridableResourceAspectImpl.allForPredicate(fAttribute, IAttributeRangeRestrictionAspect.class))) {
      IAttributeRangeRestrictionAspect aspect = selectable.execute(new GetAspectProxy<IAttributeRangeRestrictionAspect>(IAttributeRangeRestrictionAspect.class, aspectImpl.getPackagedAspectImpl()));
      // An implementation without an aspect is skipped, so it adds no filter.
      if (aspect == null) {
        continue;
      }
      // The declaring resource is passed so the aspect's filter can use the place where the
      // restriction was declared.
      validateFilters.add(aspect.allowedValuesFilter(selectable, fSubject, aspectImpl.getDeclaringResource()));
    }
    // The list is passed even if it is empty, when no restriction applies to the attribute.
    return CompoundFilter.createCompoundFilter(false, validateFilters);
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + fAttribute.hashCode();
    result = prime * result + fSubject.hashCode();
    // The hash covers the class, the attribute and the subject, matching equals.
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    SelectAllowedAttributeValueFilter other = (SelectAllowedAttributeValueFilter) obj;
    if (!fAttribute.equals(other.fAttribute))
      return false;
    if (!fSubject.equals(other.fSubject))
      return false;
    return true;
  }
}
