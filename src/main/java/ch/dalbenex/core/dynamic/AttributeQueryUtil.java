/*
 * Reads the values of one attribute of a subject node as typed Java objects by running a read job
 * through the repository's job executor. valuesForAttribute builds a SelectValuesForAttribute job,
 * and when the executor runs it against an ISelectable, each object node selected for the
 * attribute and subject is converted by the repository into the requested type. valueForAttribute
 * keeps only the first of those values. The job compares and hashes by repository, subject,
 * attribute and type, so two jobs for the same query are equal.
 */
package ch.dalbenex.core.dynamic;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

public class AttributeQueryUtil {

	private static class SelectValuesForAttribute<T> extends ReadJobNonNull<List<T>> {

		private final IDynamicResourceRepository fRepository;
		private final INode fSubject;
		private final Class<T> fType;
		private final INode fAttribute;

		private SelectValuesForAttribute(final IDynamicResourceRepository repository, final INode subject,
				final INode attribute, final Class<T> type) {
			super(true);
			fRepository = repository;
			fSubject = subject;
			fType = type;
			fAttribute = attribute;
		}

		@Override
		protected List<T> doExecuteOn(final ISelectable selectable) {
			try {
				final List<T> result = new ArrayList<>();
				// The result keeps the order in which Select returns the object nodes, and an
				// attribute with no objects yields an empty list.
				for (final INode node : Select.objectsForAttribute(selectable, fAttribute, fSubject)) {
					// The subject is resolved to its IDynamicResource again on every iteration,
					// then passed with the attribute and object node so the repository can build
					// the typed value.
					final T instance = fRepository.getAttributeValue(fType,
							fRepository.getResource(IDynamicResource.class, fSubject), fAttribute, node);
					result.add(instance);
				}
				return result;
			} catch (final IllegalArgumentException e) {
				throw Assert.fail(e);
			}
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final SelectValuesForAttribute<?> other = (SelectValuesForAttribute<?>) obj;
			if (!fAttribute.equals(other.fAttribute)) {
				return false;
			}
			if (!fRepository.equals(other.fRepository)) {
				return false;
			}
			if (!fSubject.equals(other.fSubject)) {
				return false;
			}
			if (!fType.equals(other.fType)) {
				return false;
			}
			return true;
		}

		@Override
		protected int calculateHashCode() {
			final int prime = 31;
			// Starting from the class hash keeps this in line with the getClass check in equals;
			// the fields are then folded in the same order that equals compares them.
			int result = getClass().hashCode();
			result = prime * result + fAttribute.hashCode();
			result = prime * result + fRepository.hashCode();
			result = prime * result + fSubject.hashCode();
			result = prime * result + fType.hashCode();
			return result;
		}
	}

	@CheckForNull
	public static <T> T valueForAttribute(final IDynamicResourceRepository resourceRepository, final Class<T> type,
			final INode resource, final INode attribute) {
		// An empty value list gives null, and extra values beyond the first are ignored.
		return CollectionUtil.firstOrNull(valuesForAttribute(resourceRepository, type, resource, attribute));
	}

	public static <T> List<T> valuesForAttribute(final IDynamicResourceRepository resourceRepository,
			final Class<T> type, final INode resource, final INode attribute) {
		return resourceRepository.getJobExecutor()
				.execute(new SelectValuesForAttribute<T>(resourceRepository, resource, attribute, type));
	}
}
