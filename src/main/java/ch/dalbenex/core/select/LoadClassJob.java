/*
 * A read job that loads a class by name within a resource scope. It returns null instead of
 * failing when the class, or something the class links against, cannot be found or loaded. Two
 * jobs with the same scope and class name are equal, and only a successfully loaded class may be
 * cached permanently.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.character.StringUtil;

import javax.annotation.CheckForNull;

public class LoadClassJob extends ReadJobCheckForNull<Class<?>> {

	private final IResourceScope fScope;
	private final String fClassName;

	public LoadClassJob(final IResourceScope scope, final String className) {
		// Passes true, which allows caching of this job.
		super(true);
		fScope = scope;
		fClassName = className;
	}

	@Override
	public boolean isPermanent() {
		return true;
	}

	@Override
	public boolean isPermanentCachingAllowed(@CheckForNull final Class<?> result) {
		// A null result marks a failed load, so it is kept out of the permanent cache and a later
		// run performs the load again.
		if (result != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	@CheckForNull
	protected Class<?> doExecuteOn(final ISelectable selectable) {
		try {
			return selectable.loadClass(fScope, fClassName);
		} catch (ClassNotFoundException e) {
			Assert.logVerbose(e);
			return null;
		} catch (UnsupportedClassVersionError e) {
			Assert.logVerbose(e);
			return null;
		} catch (NoClassDefFoundError e) {
			Assert.logVerbose(e);
			return null;
		} catch (NoSuchFieldError e) {
			Assert.logVerbose(e);
			return null;
		} catch (NoSuchMethodError e) {
			Assert.logVerbose(e);
			return null;
		} catch (Error e) {
			if (StringUtil.nullToEmptyString(e.getMessage()).contains("Unresolved compilation problem")) {
				Assert.logVerbose(e);
				return null;
			} else {
				throw e;
			}
		}
	}

	@Override
	protected int calculateHashCode() {
		// Combines the class, the name and the scope, which are the same parts equals compares, so
		// equal jobs hash alike.
		int result = getClass().hashCode();
		result = result * 31 + fClassName.hashCode();
		result = result * 31 + fScope.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		LoadClassJob other = (LoadClassJob) obj;
		if (!fClassName.equals(other.fClassName)) {
			return false;
		}
		if (!fScope.equals(other.fScope)) {
			return false;
		}
		return true;
	}

}
