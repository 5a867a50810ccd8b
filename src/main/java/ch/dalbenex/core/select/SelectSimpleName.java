/*
 * Resolves a node's simple name, either through the resource name index or through the node's name
 * aspect. If an index exists and is always in sync, a node that does not exist or has no indexed
 * name yields null. If the index is not in sync, a nested SelectIndexBoundSimpleName job runs. If
 * there is no index, a nested non-index job runs. The non-index path reads the INameAspect and
 * keeps only the first line of the name.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.index.IResourceNameIndex;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.INameAspect;
import ch.dalbenex.core.model.aspects.impl.SelectOverridableResourceAspectImpl;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.character.StringUtil;

import javax.annotation.CheckForNull;

public class SelectSimpleName extends NodeReadJobCheckForNull<String> {

	/**
	 * Part of equals and calculateHashCode, so the index and non-index forms of the same node are
	 * distinct jobs.
	 */
	private final boolean fUseIndex;

	public final static class SelectIndexBoundSimpleName extends SelectSimpleName {

		public SelectIndexBoundSimpleName(INode node) {
			super(node, false);
		}

		@Override
		protected String doExecuteOn(ISelectable selectable) {
			IResourceNameIndex nameIndex = selectable.getIndex(IResourceNameIndex.class);
			// This job is only created after an index was found, so a missing index here fails the
			// assertion.
			Assert.assertNotNull(nameIndex);
			// results are not used; the calls are made only for their side effects
			Select.mainPackage(selectable, getNode());
			nameIndex.getSimpleName(getNode());
			// The superclass path runs with fUseIndex false, so the name comes from the name
			// aspect.
			return super.doExecuteOn(selectable);
		}
	}

	public SelectSimpleName(INode node) {
		this(node, true);
	}
	
	public SelectSimpleName(INode node, boolean useIndex) {
		super(node, !useIndex);
		this.fUseIndex = useIndex;
	}

	@Override
	@CheckForNull
	protected String doExecuteOn(ISelectable selectable) {
		if (fUseIndex) {
			IResourceNameIndex nameIndex = selectable.getIndex(IResourceNameIndex.class);
			if (nameIndex != null) {
				if (nameIndex.isAlwaysInSync()) {
					if (Select.exists(selectable, getNode())) {
						if (nameIndex.hasName(getNode())) {
							return nameIndex.getSimpleName(getNode());
						} else {
							return null;
						}
					} else {
						return null;
					}
				} else {
					// This is run through the selectable as its own job rather than as a direct
					// call.
					return selectable.execute(new SelectIndexBoundSimpleName(getNode()));
				}
			} else {
				return selectable.execute(new SelectSimpleName(getNode(), false));
			}
		} else {
			INode node = getNode();
			INameAspect nameAspect = Select.aspect(selectable, SelectOverridableResourceAspectImpl.forResource(selectable, node, INameAspect.class));
			if (nameAspect == null) {
				return null;
			} else {
				// A multi-line name is cut to its first line.
				return StringUtil.firstLine(nameAspect.getSimpleName(selectable, node));	
			}
		}
		
	}

	@Override
	public boolean isPermanent() {
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		SelectSimpleName other = (SelectSimpleName) obj;
		
		if (fUseIndex != other.fUseIndex) {
			return false;
		}
		return true;
	}

	@Override
	protected int calculateHashCode() {
		int result = super.calculateHashCode();
		result = result * 31 + ObjectUtil.getHashCode(fUseIndex);
		return result;		
	}

	public static String selectNameOrGuid(IReadJobExecutor executor, INode node) {
		return selectNameOrGuid(executor, node, true);
	}
	
	public static String selectNameOrGuid(IReadJobExecutor executor, INode node, boolean useIndex) {
		// useIndex defaults to true in the two-argument overload. A null name falls back to
		// node.toString(), so this method never returns the null that the job itself can produce.
		String name = executor.execute(new SelectSimpleName(node, useIndex));
		if (name != null) {
			return name;
		}
		return node.toString();
	}
	
}
