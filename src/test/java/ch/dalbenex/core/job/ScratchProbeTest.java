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

	@Test public void probe() throws Exception {
		File folder = fTemp.newFolder("m");
		ModelJobsTest.writeModel(folder);
		DirectNotificationSession s = ModelExample.open(new ResourcePool(), folder);
		IWriteJobExecutor w = new SessionWriteExecutionWrapper(s, false);
		Resource animal = new Resource(ModelJobsTest.ANIMAL);
		Resource r = Update.createResourceNoDefaults(w, Select.mainPackage(s, animal), animal, "blocked");
		File target = new File(folder, "asrc/zoo/" + r + ".asr");
		new File(target, "inside").mkdirs();
		try { s.save(); System.out.println("save returned normally; hasChanges " + s.hasChanges()); }
		catch (Throwable t) { System.out.println("save threw " + t); t.printStackTrace(System.out); System.out.println("hasChanges " + s.hasChanges()); }
		new File(target, "inside").delete(); target.delete();
		try { s.save(); System.out.println("2nd save returned normally; hasChanges " + s.hasChanges() + " file " + target.isFile()); }
		catch (Throwable t) { System.out.println("2nd save threw " + t); }
		s.dispose();
	}
}
