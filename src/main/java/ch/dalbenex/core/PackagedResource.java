/*
 * Pairs a node with the package it is looked at in, both non-null. Equality and hashing combine
 * the two, so the same node in two packages gives two distinct keys. SubjectPredicate builds and
 * unpacks these pairs.
 */
package ch.dalbenex.core;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * A node together with the package it is looked at in.
 */
@Immutable
public final class PackagedResource {

	private final Package fPackage;
	private final INode fResource;

	public PackagedResource(final Package pkg, final INode resource) {
		if (pkg == null || resource == null) {
			throw new IllegalArgumentException("package or resource is null");
		}
		fPackage = pkg;
		fResource = resource;
	}

	@CheckForNull
	public static INode getResourceOrNull(@CheckForNull final PackagedResource resource) {
		// Returns null for a null wrapper instead of throwing, so a lookup that found nothing can
		// be passed straight through.
		return resource == null ? null : resource.fResource;
	}

	public Package getPackage() {
		return fPackage;
	}

	public INode getResource() {
		return fResource;
	}

	@Override
	public boolean equals(@CheckForNull final Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof PackagedResource)) {
			return false;
		}
		final PackagedResource other = (PackagedResource) obj;
		return fResource.equals(other.fResource) && fPackage.equals(other.fPackage);
	}

	@Override
	public int hashCode() {
		// Package hash times 31 plus node hash, the same mixing that equals matches field for
		// field.
		return 31 * fPackage.hashCode() + fResource.hashCode();
	}

	@Override
	public String toString() {
		return fResource + " in " + fPackage;
	}
}
