package ch.dalbenex.core.job;

import ch.dalbenex.core.*;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.session.*;
import ch.dalbenex.example.ModelExample;
import java.io.File;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class ScratchProbeTest {
	@Rule public TemporaryFolder fTemp = new TemporaryFolder();

	void p(String what, Runnable r) {
		try { r.run(); } catch (Throwable t) { System.out.println(what + " THREW " + t); t.printStackTrace(System.out); }
	}

	@Test public void probe() throws Exception {
		File folder = fTemp.newFolder("m");
		ModelJobsTest.writeModel(folder);
		DirectNotificationSession s = ModelExample.open(new ResourcePool(), folder);
		IWriteJobExecutor w = new SessionWriteExecutionWrapper(s);
		Resource animal = new Resource(ModelJobsTest.ANIMAL), legs = new Resource(ModelJobsTest.LEGS), rex = new Resource(ModelJobsTest.REX);
		p("core", () -> { String fn = Select.fullName(s, Select.asPackagedResource(s, CorePackage.Class)); System.out.println("core Class full name: " + fn + " -> " + Select.resourceByFullNameOrNull(s, fn)); });
		p("typed", () -> System.out.println("by type Animal: " + Select.resourcesBySimpleName(s, animal, "rex")));
		p("namespace", () -> System.out.println("namespace legs: " + Select.namespace(s, legs)));
		p("rename", () -> { Update.setSimpleName(w, animal, "Beast"); System.out.println("after rename legs: " + Select.fullName(s, Select.asPackagedResource(s, legs)) + " lookup " + Select.resourceByFullNameOrNull(s, "zoo.Beast.legs") + " old " + Select.resourceByFullNameOrNull(s, "zoo.Animal.legs")); });
		p("move", () -> { Package pkg = Select.mainPackage(s, rex); Package pen = Package.create(pkg, "pen"); Update.moveResource(w, rex, pkg, pen);
			System.out.println("after move: " + Select.fullName(s, Select.asPackagedResource(s, rex)) + " lookup " + Select.resourceByFullNameOrNull(s, "zoo.pen.rex") + " old " + Select.resourceByFullNameOrNull(s, "zoo.rex") + " packagesByName " + Select.packagesByName(s, "zoo.pen") + " sub " + Select.subPackagesByName(s, "zoo"));
			System.out.println("file moved: " + new File(folder, "asrc/zoo/pen/" + ModelJobsTest.REX + ".asr").exists() + " old exists " + new File(folder, "asrc/zoo/" + ModelJobsTest.REX + ".asr").exists()); });
		p("owned", () -> System.out.println("owned of animal: " + Select.directlyOwnedResources(s, animal) + " root of legs " + Select.rootResource(s, legs) + " isRoot legs " + Select.isRootResource(s, legs) + " all owned " + Select.allOwnedResources(s, Select.asPackagedResource(s, animal))));
		p("subjects", () -> System.out.println("subjectsForRelation eats bone: " + Select.subjectsForRelation(s, new Resource(ModelJobsTest.EATS), new Resource(ModelJobsTest.BONE)) + " toMe " + Select.toMeStatementsForRelation(s, new Resource(ModelJobsTest.EATS), new Resource(ModelJobsTest.BONE))));
		p("attr", () -> System.out.println("legs value: " + Select.valueForAttributeOrNull(s, legs, rex) + " objectsForAttribute " + Select.objectsForAttribute(s, legs, rex) + " allowedAttributes rex " + Select.allowedAttributes(s, rex)));
		p("superclasses", () -> System.out.println("superclasses dog: " + Select.superclasses(s, new Resource(ModelJobsTest.DOG)) + " matchingSubTypes animal " + Select.matchingSubTypes(s, animal)));
		p("packagesInScope", () -> System.out.println("packagesInScope: " + Select.packagesInScope(s, Select.getScope(s)) + " allPackages " + Select.allPackages(s)));
		p("unknown", () -> System.out.println("by full name none: " + Select.resourceByFullNameOrNull(s, "zoo.nothing") + " " + Select.resourceBySimpleNameOrNull(s, "nothing")));
		s.dispose();
	}
}
