/*
 * Checks the quick fix offered for a reference to a missing resource. Both tests open the model of
 * ValidateResourceJobTest with GHOST as alice's friend, which gives exactly one range
 * inconsistency on alice. The first applies the single ReplaceByNewResource fix through the
 * session's execute and then revalidates. The second disables the inconsistency's enablement
 * before applying the fix.
 */
package ch.dalbenex.core.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.quickfix.IQuickFix;
import ch.dalbenex.core.validation.quickfix.InconsistencyEnablement;
import ch.dalbenex.core.validation.quickfix.ReplaceByNewResource;
import ch.dalbenex.core.validation.rules.RangeRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Applying the quick fix offered for a reference to a missing resource repairs the model.
 */
public class QuickFixTest {

	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	@Test
	public void replaceByNewResourceRepairsAMissingRelationObject() throws Exception {
		// GHOST has no file of its own, so alice's friend statement points at a resource that is
		// absent from the model.
		final DirectNotificationSession session = ValidateResourceJobTest.open(fFolder.getRoot(),
				ValidateResourceJobTest.GHOST);
		final List<IResourceInconsistency> before = ValidateResourceJobTest.validate(session,
				ValidateResourceJobTest.ALICE);
		assertEquals(before.toString(), 1, before.size());
		assertEquals(RangeRule.MISSING_RESOURCE, before.get(0).getMessage());
		final List<IQuickFix> fixes = before.get(0).getQuickFixes();
		assertEquals(1, fixes.size());
		assertTrue(fixes.get(0) instanceof ReplaceByNewResource);

		// session::execute is handed over as the executor through which the fix runs its write.
		fixes.get(0).apply(session::execute);

		// Revalidating alice finds nothing, and her friend is now a newly created resource typed
		// Person, the range of the friend relation.
		assertEquals(new ArrayList<IResourceInconsistency>(), ValidateResourceJobTest.validate(session,
				ValidateResourceJobTest.ALICE));
		final Resource friend = (Resource) Select.objectForRelationOrNull(session,
				new Resource(ValidateResourceJobTest.FRIEND), new Resource(ValidateResourceJobTest.ALICE));
		assertNotNull(friend);
		assertTrue(Select.isTypeOf(session, friend, new Resource(ValidateResourceJobTest.PERSON)));
		session.dispose();
	}

	@Test
	public void quickFixOfAnInconsistencyNoLongerEnabledChangesNothing() throws Exception {
		final DirectNotificationSession session = ValidateResourceJobTest.open(fFolder.getRoot(),
				ValidateResourceJobTest.GHOST);
		final InconsistencyEnablement enablement = new InconsistencyEnablement();
		// Validates with an enablement held here, instead of the fresh one validate() makes, so
		// the test can disable it afterwards.
		final IResourceInconsistency missing = session.execute(new ValidateResourceJob(
				ValidateResourceJobTest.packaged(session, ValidateResourceJobTest.ALICE), enablement)).iterator().next();
		enablement.disable();

		missing.getQuickFixes().get(0).apply(session::execute);

		// The friend is still GHOST, so the fix of the disabled inconsistency wrote nothing.
		assertEquals(new Resource(ValidateResourceJobTest.GHOST), Select.objectForRelationOrNull(session,
				new Resource(ValidateResourceJobTest.FRIEND), new Resource(ValidateResourceJobTest.ALICE)));
		session.dispose();
	}

}
