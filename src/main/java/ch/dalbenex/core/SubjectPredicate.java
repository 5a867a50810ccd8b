/*
 * Holds a package, a subject node and a predicate node that together name the place where
 * statements are to be created. All three are non-null, and equality and hashing use all three. It
 * can be built from, and turned back into, a PackagedResource for the subject.
 */
package ch.dalbenex.core;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * A subject and predicate in a package: the place of the statements to create.
 */
@Immutable
public final class SubjectPredicate {

	private final Package fPackage;
	private final INode fSubject;
	private final INode fPredicate;

	public SubjectPredicate(final Package pkg, final INode subject, final INode predicate) {
		if (pkg == null || subject == null || predicate == null) {
			throw new IllegalArgumentException("package, subject or predicate is null");
		}
		fPackage = pkg;
		fSubject = subject;
		fPredicate = predicate;
	}

	public SubjectPredicate(final PackagedResource subject, final INode predicate) {
		// Unpacks the pair; a null wrapper throws NullPointerException here, before the main
		// constructor's null check can run.
		this(subject.getPackage(), subject.getResource(), predicate);
	}

	public Package getPackage() {
		return fPackage;
	}

	public INode subject() {
		return fSubject;
	}

	public INode predicate() {
		return fPredicate;
	}

	public PackagedResource getPackagedSubject() {
		// Builds a new wrapper on each call; because PackagedResource compares by value, results
		// of repeated calls are equal.
		return new PackagedResource(fPackage, fSubject);
	}

	@Override
	public boolean equals(@CheckForNull final Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof SubjectPredicate)) {
			return false;
		}
		final SubjectPredicate other = (SubjectPredicate) obj;
		return fSubject.equals(other.fSubject) && fPredicate.equals(other.fPredicate) && fPackage.equals(other.fPackage);
	}

	@Override
	public int hashCode() {
		// Folds the fields in order as (31 * package + subject) * 31 + predicate, matching the
		// three fields compared in equals.
		return (31 * fPackage.hashCode() + fSubject.hashCode()) * 31 + fPredicate.hashCode();
	}

	@Override
	public String toString() {
		return fSubject + " " + fPredicate + " in " + fPackage;
	}
}
