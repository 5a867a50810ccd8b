/*
 * Declares a migration step over a list of packages, applied through a modifiable and described by
 * a text, a date and a version string.
 */
package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.aspect.DummyImplementation;
import ch.dalbenex.core.model.aspects.dummy.DummyRefactorerAspect;
import ch.dalbenex.core.update.IModifiable;

import java.util.Date;
import java.util.List;

import net.jcip.annotations.Immutable;

/**
 * Migrates the model content of packages.
 */
@DummyImplementation(DummyRefactorerAspect.class)
@Immutable
public interface IRefactorerAspect {
	String getDescription();

	void refactor(IModifiable modifiable, List<Package> packages);

	Date getDate();

	String getVersion();
}
