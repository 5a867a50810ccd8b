package ch.dalbenex.core.validation;

import static ch.dalbenex.core.validation.ValidateResourceJobTest.*;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProbeTest {
	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	static final String X1 = "9a1c0000-0000-4000-8000-000000000021";
	static final String X2 = "9a1c0000-0000-4000-8000-000000000022";
	static final String X3 = "9a1c0000-0000-4000-8000-000000000023";
	static final String X4 = "9a1c0000-0000-4000-8000-000000000024";
	static final String X5 = "9a1c0000-0000-4000-8000-000000000025";
	static final String X6 = "9a1c0000-0000-4000-8000-000000000026";

	void show(DirectNotificationSession s, String label, String guid) {
		try {
			List<IResourceInconsistency> l = validate(s, guid);
			System.out.println("== " + label + ": " + l.size());
			for (IResourceInconsistency i : l) {
				System.out.println("   " + i.getClass().getSimpleName() + " | " + i.getMessage() + " | pred=" + i.getPredicate());
			}
		} catch (Throwable t) {
			System.out.println("== " + label + ": THROWS");
			t.printStackTrace(System.out);
		}
	}

	@Test
	public void probe() throws Exception {
		java.io.File f = fFolder.getRoot();
		write(f, X1, lit(guid(CorePackage.NamedResource_name), "untyped"));
		write(f, X2, instance(PERSON, "badage", lit(AGE, "abc")));
		write(f, X3, instance(PERSON, "twoages", lit(AGE, "1") + lit(AGE, "2")));
		write(f, X4, instance(DOG, "dogwithage", lit(AGE, "3")));
		write(f, X5, instance(PERSON, "alice", lit(AGE, "5")));
		write(f, X6, instance(PERSON, "owned", lit(AGE, "5") + "<predicate guid=\"" + FRIEND + "\"><object statement-guid=\"" + java.util.UUID.randomUUID() + "\"><resource guid=\"9a1c0000-0000-4000-8000-000000000027\">" + instance(PERSON, "inner", lit(AGE, "1")) + "</resource></object></predicate>\n"));
		write(f, X1.replace("21", "31"), cls("Pal", "<predicate guid=\"" + guid(CorePackage.Class_property) + "\">\n"
				+ property(X1.replace("21", "32"), CorePackage.UseRelation, "bestFriend", CorePackage.UseRelation_range, PERSON,
						CorePackage.Cardinality0_aE_1, ref(CorePackage.UseRelation_extends, FRIEND) + ref(CorePackage.Relation_objectCardinality, guid(CorePackage.Cardinality0_aE_N)))
				+ "</predicate>\n") .replace(guid(CorePackage.NamedResource) + "\"", PERSON + "\""));
		DirectNotificationSession s = open(f, BOB);
		show(s, "bestFriend", X1.replace("21", "32"));
		show(s, "Pal", X1.replace("21", "31"));
		show(s, "untyped", X1);
		show(s, "badage", X2);
		show(s, "twoages", X3);
		show(s, "dogwithage", X4);
		show(s, "dup alice", X5);
		show(s, "ownedfriend", X6);
		show(s, "Shape", SHAPE);
		show(s, "Person", PERSON);
		show(s, "Dog", DOG);
		show(s, "age", AGE);
		show(s, "rex", REX);
		show(s, "core Class", CorePackage.Class.toString());
		show(s, "core Resource", CorePackage.Resource.toString());
		show(s, "core NamedResource", CorePackage.NamedResource.toString());
		int n = 0;
		for (ch.dalbenex.core.PackagedResource pr : ch.dalbenex.core.job.Select.allResourcesInScope(s, ch.dalbenex.core.job.Select.allAvailableRequiredScopes(s).iterator().next())) {
			n++;
			List<IResourceInconsistency> l = new java.util.ArrayList<>();
			for (IResourceInconsistency i : s.execute(new ValidateResourceJob(pr, new ch.dalbenex.core.validation.quickfix.InconsistencyEnablement()))) l.add(i);
			for (IResourceInconsistency i : l) {
				System.out.println("CORE " + ch.dalbenex.core.job.Select.fullName(s, pr) + " : " + i.getClass().getSimpleName() + " | " + i.getMessage() + " | pred=" + i.getPredicate());
			}
		}
		System.out.println("core resources " + n + " scopes " + ch.dalbenex.core.job.Select.allAvailableRequiredScopes(s));
		s.dispose();
	}
}
