/*
 * Refactorer that changes nothing: refactor leaves the packages as they are and reports the
 * description "<invalid>", version "0" and the time-zero date.
 */
package ch.dalbenex.core.model.aspects.dummy;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.model.aspects.IRefactorerAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.update.IModifiable;

import java.util.Date;
import java.util.List;

public class DummyRefactorerAspect extends AbstractStatelessAspectImpl implements IRefactorerAspect {

	@Override
	public String getDescription() {
		return "<invalid>";
	}

	@Override
	public void refactor(IModifiable modifiable, List<Package> packages) {
	}
	
	@Override
	public Date getDate() {
		return new Date(0);
	}

	@Override
	public String getVersion() {
		return "0";
	}
}
